/*
 * Plays one video full screen from the "path" intent extra and resumes it at a position kept
 * through GamePrefs. The path and current position are saved on the back key, on the home key
 * (seen as a system-dialog close) and in onDestroy; completion writes position zero and finishes.
 * The videoView field doubles as a flag: the handler that stops playback sets it to null, so later
 * ones skip saving and stopping again. Resume and destroy each broadcast to one action with
 * different "name" extras.
 */
package com.renlavex.babyplan.activity.ziliao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.renlavex.babyplan.R;
import com.renlavex.common.util.GamePrefs;
import com.renlavex.gst.common.activity.MyService;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.util.TalkingDataCount;

public class VideoPlayActivity extends UmengActivity {
	private Context context;
	private VideoView videoView;
	private MediaController mediaController;
	private String videoPath;

	/**
	 * Only a non-empty path gets a source, a controller, a start call and listeners; otherwise the
	 * view is looked up but left idle.
	 */
	private void initVideo() {
		videoView = (VideoView) this.findViewById(R.id.video_play);
		if (videoPath != null && !videoPath.equals("")) {
			mediaController = new MediaController(this);
			// 设置Video视频源
			videoView.setVideoURI(Uri.parse(videoPath));
			videoView.setMediaController(mediaController);
			videoView.requestFocus();
			videoView.start();
			videoView.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer player) {
					GamePrefs.setVideoPosition(context, 0);
					videoView.stopPlayback();
					// Nulling the field before finish() makes onDestroy skip its own save, so the
					// zero just written stays in place.
					videoView = null;
					VideoPlayActivity.this.finish();
				}
			});
			videoView.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer player) {
					// A position saved for a different path is ignored, so one video never jumps
					// to another's position.
					if (videoPath.equals(GamePrefs.getVideoPath(context))) {
						int position = GamePrefs.getVideoPosition(context);
						// A saved zero is skipped, and zero is written only on completion, so an
						// old nonzero position for this path otherwise stays in place.
						if (position != 0) {
							videoView.seekTo(position);
						}
					}
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so the title and fullscreen
		// settings come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(homeKeyReceiver, homeFilter);

		setContentView(R.layout.activity_video_play);
		context = this;

		TalkingDataCount.tdExplore(context, "PlayVideo");

		videoPath = this.getIntent().getExtras().getString("path");
		initVideo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (videoView != null) {
			GamePrefs.setVideoPath(context, videoPath);
			int position = videoView.getCurrentPosition();
			if (position != 0) {
				GamePrefs.setVideoPosition(context, position);
			}
			videoView.stopPlayback();
			videoView = null;
		}
		if (homeKeyReceiver != null) {
			// Any unregister error is swallowed, so the broadcast below is still sent.
			try {
				unregisterReceiver(homeKeyReceiver);
			} catch (Exception e) {

			}
		}
		Intent intent = new Intent();
		intent.setAction("babyplan.activity.mainactivty.isnew");
		intent.putExtra("name", "打开悬浮框");
		this.sendBroadcast(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back saves and stops before finish(), and nulls the field so onDestroy does not save
		// twice; other keys go straight to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (videoView != null) {
				GamePrefs.setVideoPath(context, videoPath);
				int position = videoView.getCurrentPosition();
				if (position != 0) {
					GamePrefs.setVideoPosition(context, position);
				}
				videoView.stopPlayback();
				videoView = null;
			}
			this.finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Keep-screen-on is cleared while paused and set again in onResume along with resuming the
		// video.
		getWindow().getDecorView().setKeepScreenOn(false);
		if (videoView != null)
			videoView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.getWindow().getDecorView().setKeepScreenOn(true);
		if (videoView != null)
			videoView.resume();
		MyService.statusMediaPlay();
		Intent intent = new Intent();
		intent.setAction("babyplan.activity.mainactivty.isnew");
		intent.putExtra("name", "关闭悬浮框");
		this.sendBroadcast(intent);
	}

	/**
	 * 监听Home键
	 */
	private final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
		final String reasonKey = "reason";
		final String homeKeyValue = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(reasonKey);
				if (reason != null) {
					if (reason.equals(homeKeyValue)) {
						// The path is saved even when the view is already null, but the position
						// only for a live view with a nonzero value; playback is not stopped here.
						GamePrefs.setVideoPath(VideoPlayActivity.this.context, videoPath);
						if (videoView != null) {
							int position = videoView.getCurrentPosition();
							if (position != 0) {
								GamePrefs.setVideoPosition(VideoPlayActivity.this.context, position);
							}
						}
					}
				}
			}
		}
	};
}
