/*
 * Binds video entries to list rows with a thumbnail and a title. Tapping a row pauses the shared
 * MyService media player if it is playing, then opens the auto-rotating player with the video's
 * URL as the "path" extra.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.ziliao.VideoPlayAutoRotationActivity;
import com.renlavex.gst.common.activity.MyService;
import com.renlavex.newapi.base.TestVideo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class VideoAdapter extends BaseAdapter {

	private Context context;
	private List<TestVideo> videos;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	/**
	 * Caches a row's thumbnail and title views, stored in the row's tag.
	 */
	class VideoViewHolder {
		ImageView thumbIcon;
		TextView titleText;
	};

	public VideoAdapter(Context context, List<TestVideo> videos) {
		this.context = context;
		this.videos = videos;
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int i) {
		return videos.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		final VideoViewHolder holder;
		// Recycled rows reuse their holder; new rows inflate test_video once.
		if (view != null) {
			holder = (VideoViewHolder) view.getTag();
		} else {
			holder = new VideoViewHolder();
			view = inflater.inflate(R.layout.test_video, null);
			holder.thumbIcon = (ImageView) view
					.findViewById(R.id.iv_video_icon2);
			holder.titleText = (TextView) view.findViewById(R.id.tv_title);
			view.setTag(holder);
		}
		
		System.out.println("position :"+position);
		
		// 加载图片
		String url = videos.get(position).getPic_url();
		// Rows without a thumbnail URL skip loading entirely.
		if (url != null && !url.equals("")) {
			holder.thumbIcon.setVisibility(View.VISIBLE);
			// 配置图片加载及显示选项
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true).cacheOnDisk(true)
					.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();
			// resetViewBeforeLoading blanks a recycled thumbnail before the new image arrives.
			// Images are cached in memory and on disk and decoded as RGB_565.
			imageLoader.displayImage(url, holder.thumbIcon, options);
		}

		// 标题
		String title = videos.get(position).getTitle();
		// An empty title clears the previous row's text on a recycled view.
		if (title != null && !title.equals("")) {
			holder.titleText.setText(title);
		} else {
			holder.titleText.setText("");
		}

		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The isPlaying check means only a player that is currently playing gets paused
				// before the video opens.
				if (MyService.mMediaPlayer != null && MyService.mMediaPlayer.isPlaying()) {
					MyService.mMediaPlayer.pause();
				}
				
				// The URL is read at tap time, using the list position captured when this row was
				// last bound.
				String path = videos.get(position).getUrl();
				context.startActivity(new Intent(context, VideoPlayAutoRotationActivity.class).putExtra("path", path));
			}
		});
		return view;
	}
}
