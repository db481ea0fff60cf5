/*
 * Plays the video named by the "path" extra full screen and continues it from a position saved
 * through GamePrefs when the saved path matches. Back key, home key and onDestroy write the path
 * and a nonzero current position; completion writes the path with position zero, stops and
 * finishes. The handler that stops playback sets videoView to null, and the null checks elsewhere
 * rely on that so stopping and saving happen once. onResume and onDestroy send broadcasts to one
 * action that differ only in their "name" extra.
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

public class VideoPlayAutoRotationActivity extends UmengActivity {
	private Context context;
	private VideoView videoView;
	private MediaController mediaController;
	private String videoPath;

	/**
	 * With a null or empty path the VideoView is still looked up, so later null checks pass, but
	 * no source, controller or listeners are set.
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
					// Writing the path together with zero means the next launch of this video
					// reads position zero and, since zero is never applied, starts from the
					// beginning.
					GamePrefs.setVideoPath(context, videoPath);
					GamePrefs.setVideoPosition(context, 0);
					// Same null check as the other handlers, so the view is stopped at most once.
					if (videoView != null) {
						videoView.stopPlayback();
						videoView = null;
					}
					VideoPlayAutoRotationActivity.this.finish();
				}
			});
			videoView.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer player) {
					// Restores only when the saved path matches this one; a zero position is never
					// applied.
					if (videoPath.equals(GamePrefs.getVideoPath(context))) {
						int position = GamePrefs.getVideoPosition(context);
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		// Title removal and fullscreen are set before setContentView, which window features
		// require.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Registered before the content is set; onDestroy unregisters it and ignores any exception
		// from doing so.
		registerReceiver(homeKeyReceiver, homeFilter);

		setContentView(R.layout.activity_video_play);
		context = this;
		videoPath = this.getIntent().getExtras().getString("path");
		initVideo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null means the back key or completion already saved and stopped, avoiding a second save.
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
		// Only the back key is handled: save, stop, null the field, finish; the event still goes
		// on to super.onKeyDown.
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
		// Playback and keep-screen-on follow the pause and resume cycle: both off here, both back
		// on in onResume.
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
						// The position is read only from a live view, and zero is not written, so
						// an earlier saved position is kept.
						GamePrefs.setVideoPath(VideoPlayAutoRotationActivity.this.context, videoPath);
						if (videoView != null) {
							int position = videoView.getCurrentPosition();
							if (position != 0) {
								GamePrefs.setVideoPosition(VideoPlayAutoRotationActivity.this.context, position);
							}
						}
					}
				}
			}
		}
	};
}
