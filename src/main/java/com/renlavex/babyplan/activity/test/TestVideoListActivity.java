/*
 * Lists training videos. onCreate loads the list with TestVideo.getMediaUrl on a worker thread and
 * posts message 0, whose handler attaches a VideoAdapter on the UI thread. Tapping a row pauses
 * MyService's player if it is playing, broadcasts a change of play icon, and opens
 * VideoPlayAutoRotationActivity with the row's url.
 */
package com.renlavex.babyplan.activity.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.ziliao.VideoPlayAutoRotationActivity;
import com.renlavex.common.util.DrawableCache;
import com.renlavex.gst.common.activity.MyService;
import com.renlavex.gst.common.activity.TopicActivity;
import com.renlavex.newapi.base.TestVideo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TestVideoListActivity extends TopicActivity{
	
	private Context context;
	private List<TestVideo> videos;
	private ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.activity_test_videolist);
		setTopView();
		listView=(ListView)this.findViewById(R.id.lv_test_videolist_lv);
		tvTitle.setText("感统训练视频");
		new Thread(
				new Runnable() {
					@Override
					public void run() {
						videos=TestVideo.getMediaUrl(context);
						// The adapter is attached only after this message, so getCount first runs
						// after the load has finished.
						handler.sendMessage(handler.obtainMessage(0));
					}
				}).start();
	}
	
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// A new adapter per message reads whatever videos now holds.
				VideoAdapter adapter = new VideoAdapter();
				listView.setAdapter(adapter);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// The list event is logged on every resume.
		MobclickAgent.onEvent(context, "testVideo", "list");
	}
	
	class VideoAdapter extends BaseAdapter{
		DrawableCache helper = new DrawableCache();
		@Override
		public int getCount() {
			// A null result from the loader shows an empty list.
			return videos!=null?videos.size():0;
		}
		@Override
		public Object getItem(int position) {
			return videos.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				VideoViewHolder hold=null;
				// A recycled row reuses its holder from the tag; a new row is inflated and tagged.
				if (convertView!=null) {
					hold=(VideoViewHolder)convertView.getTag();
				}else {
					convertView=LayoutInflater.from(context).inflate(R.layout.item_test_video, null, false);
					hold=new VideoViewHolder();
					hold.iconView=(ImageView)convertView.findViewById(R.id.iv_video_icon);
					hold.titleView=(TextView)convertView.findViewById(R.id.iv_video_title);
					convertView.setTag(hold);
				}
				try {
					hold.titleView.setText(videos.get(position).getTitle());
					ImageLoader.getInstance().displayImage(videos.get(position).getPic_url(),hold.iconView);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				// Errors while filling a row are printed, and the row is still returned.
				e.printStackTrace();
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The shared player is paused first so its audio does not play over the video;
					// the broadcast asks listeners of that action to switch their play icon to
					// stopped.
					if (MyService.mMediaPlayer != null&&MyService.mMediaPlayer.isPlaying()) {
						Intent intent =new Intent();
						intent.setAction("babyplan.activity.mainactivty.isnew");
						intent.putExtra("name", "改变播放图标");
						intent.putExtra("state", "停止");
						sendBroadcast(intent);
						MyService.mMediaPlayer.pause();
					}
					// The clicked row's position picks the url passed as "path".
					startActivity(new Intent(context, VideoPlayAutoRotationActivity.class)
					.putExtra("path", videos.get(position).getUrl()));
				}
			});
			return convertView;
		}
		
	}
	
	class VideoViewHolder{
		public ImageView iconView;
		public TextView titleView;
	}
}
