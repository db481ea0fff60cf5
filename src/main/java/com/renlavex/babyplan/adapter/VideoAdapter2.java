/*
 * Shows videos in a grid where each cell has a name, a picture loaded through ImageHelper and a
 * corner tag chosen from the video's status. Tapping a cell opens VideoItemActivity with the
 * video's name, id, description and picture url, and records an analytics event.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.ziliao.VideoItemActivity;
import com.renlavex.common.util.ImageHelper;
import com.renlavex.oauth.videos.VideoList;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class VideoAdapter2 extends BaseAdapter {

	private List<VideoList> videos;
	private Context context;
	private ImageLoader imageLoader;

	public VideoAdapter2(Context context, List<VideoList> videos) {
		this.videos = videos;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Sends a fixed type of "shipin" and passes the video id under the key categoryId.
	 */
	private void openVideo(VideoList video) {
		String name = video.getName();
		String categoryId = video.getId();
		String posOrDesctext = video.getDescription();
		String picPath = video.getPic_url();
		Intent it = new Intent(context, VideoItemActivity.class);
		it.putExtra("type", "shipin");
		it.putExtra("name", name);
		it.putExtra("categoryId", categoryId);
		it.putExtra("posOrDesctext", posOrDesctext);
		it.putExtra("picPath", picPath);
		MobclickAgent.onEvent(context, "open_book", "视频");
		context.startActivity(it);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the grid simply shows no cells.
		return videos == null ? 0 : videos.size();
	}

	@Override
	public Object getItem(int arg0) {
		return videos.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		VideoViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new VideoViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_gv_vedio, null);
			viewHolder.picView = (ImageView) convertView
					.findViewById(R.id.iv_pic);
			viewHolder.newTag = (ImageView) convertView
					.findViewById(R.id.iv_new_recommend);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (VideoViewHolder) convertView.getTag();
		}
		final VideoList video = (VideoList) getItem(pos);
		String status = video.getStatus();
		// A non-empty status is expected to be numeric: "1" shows the new triangle, "2" the
		// recommend triangle, and any other number hides the tag.
		if (status != null && !status.equals("")) {

			int sta = Integer.valueOf(status);
			if (sta == 1) {
				viewHolder.newTag.setVisibility(View.VISIBLE);
				viewHolder.newTag.setImageResource(R.drawable.triangle_new);

			} else if (sta == 2) {
				viewHolder.newTag.setVisibility(View.VISIBLE);

				viewHolder.newTag
						.setImageResource(R.drawable.triangle_recommend);

			} else {
				// Every branch sets the tag's visibility, so a recycled cell never keeps an
				// earlier video's tag.
				viewHolder.newTag.setVisibility(View.GONE);
			}
		} else {
			viewHolder.newTag.setVisibility(View.GONE);
		}

		viewHolder.nameView.setText(video.getName());
		ImageHelper.displayImageWithFlag(context, video.getPic_url(),
				viewHolder.picView, null, null);

		// Set again on every bind, so a recycled cell opens the video captured for its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openVideo(video);
			}
		});

		return convertView;
	}

	/**
	 * Caches the cell's view lookups; it is stored as the cell's tag and read back when the view
	 * is recycled.
	 */
	class VideoViewHolder {
		ImageView picView;
		ImageView newTag;
		TextView nameView;
	}
}
