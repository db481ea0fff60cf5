/*
 * Plays a video from a path given in the Intent on a SurfaceView, with a play/pause button, a seek
 * bar and a back button. Preparation runs on a PrepareThread started whenever the surface is
 * created. Its PreparedListener sizes the surface to a 640:360 box, starts playback and starts
 * ProgressTask, which refreshes the seek bar through progressHandler once a second while the
 * playing flag is true. When the surface is destroyed during playback, the position is saved in
 * resumePosition and the player is stopped, so the next surface creation prepares again and seeks
 * to that position. Tapping the video toggles the controls.
 */
package com.renlavex.babyplan.activity.ziliao;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.renlavex.babyplan.R;
import com.renlavex.gst.common.activity.UmengActivity;

public class MediaPlayVideoActivity extends UmengActivity {

	private String videoPath;

	private SurfaceView surfaceView;
	private Button playButton;
	private RelativeLayout controlLayout;
	private MediaPlayer mediaPlayer;
	private Button backButton;
	private View loadingView;
	/**
	 * Position in milliseconds to resume from. It is set on pause and when the surface is lost,
	 * and surfaceCreated uses it and then clears it.
	 */
	private int resumePosition;

	private SeekBar seekBar;

	/**
	 * Drives the ProgressTask loop. While it is true the task reschedules itself; completion,
	 * surface loss or a null player clear it, and pressing play while it is false restarts the
	 * loop.
	 */
	private boolean playing = true;

	private ProgressTask progressTask;

	private LinearLayout playLayout;

	private void initViews() {
		mediaPlayer = new MediaPlayer();
		progressTask = new ProgressTask();
		setContentView(R.layout.mediaplayvideo);
		backButton = (Button) findViewById(R.id.back);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		playButton = (Button) findViewById(R.id.play);
		// Stays disabled until PreparedListener enables it, so play cannot be pressed before the
		// player is prepared.
		playButton.setEnabled(false);
		surfaceView = (SurfaceView) findViewById(R.id.mSurfaceView);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().setKeepScreenOn(true);
		// Preparation is driven from this callback, so playback begins only once the surface
		// exists.
		surfaceView.getHolder().addCallback(new SurfaceCallback());
		controlLayout = (RelativeLayout) findViewById(R.id.rl2);
		loadingView = findViewById(R.id.pb);
		playLayout = (LinearLayout) findViewById(R.id.playLinearLayout);
	}

	private void setListeners() {

		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {

			}
		});

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Clearing playing ends ProgressTask after its next run; the play button then
				// finds it false and restarts the loop on the next start.
				playing = false;
				playButton.setBackgroundResource(R.drawable.movie_play_bt);

			}
		});
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

			}
		});

		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mediaPlayer.isPlaying()) {
					playButton.setBackgroundResource(R.drawable.movie_play_bt);
					mediaPlayer.pause();
					// Saved so that, if the surface is destroyed while paused, surfaceCreated can
					// prepare again from this point.
					resumePosition = mediaPlayer.getCurrentPosition();

				} else {
					if (!playing) {
						playing = true;
						new Thread(progressTask).start();
					}
					mediaPlayer.start();
					playButton.setBackgroundResource(R.drawable.movie_stop_bt);

				}

			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Maps the thumb back to milliseconds: with max 100, progress 25 and a 200000 ms
				// video, 25 * 200000 / 100 = 50000 ms.
				int pp = MediaPlayVideoActivity.this.seekBar.getProgress() * mediaPlayer.getDuration()
						/ MediaPlayVideoActivity.this.seekBar.getMax();
				mediaPlayer.seekTo(pp);

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		surfaceView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (controlsVisible) {
					playButton.setVisibility(View.GONE);
					controlLayout.setVisibility(View.GONE);
					controlsVisible = false;
				} else {
					controlLayout.setVisibility(View.VISIBLE);
					playButton.setVisibility(View.VISIBLE);
					surfaceView.setVisibility(View.VISIBLE);
					// Showing the controls also stretches the surface to fill its parent,
					// replacing the 640:360 size that PreparedListener set.
					ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
					lp.height = ViewGroup.LayoutParams.FILL_PARENT;// 自动适配
					lp.width = ViewGroup.LayoutParams.FILL_PARENT;
					surfaceView.setLayoutParams(lp);
					controlsVisible = true;
				}
			}

		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				// The player is stopped only when it is playing and is always released. Setting
				// the field to null stops onDestroy from releasing it again.
				MediaPlayVideoActivity.this.mediaPlayer = null;
				MediaPlayVideoActivity.this.finish();

			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initViews, because a window feature has to be requested before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initViews();
		// Read after the surface callback is registered; PrepareThread reads it only once the
		// surface is created, which happens after onCreate returns.
		videoPath = this.getIntent().getExtras().getString("path");
		setListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null player here means the back button has already released it.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		System.gc();
	}

	class PrepareThread extends Thread {
		int seekPosition = 0;

		public PrepareThread(int seekPosition) {
			this.seekPosition = seekPosition;
		}

		public void run() {
			Message msg = Message.obtain();
			try {
				Log.i("hck", "runrun  " + videoPath);
				// reset lets the same player be prepared again after surfaceDestroyed stopped it;
				// prepare() blocks this worker thread, not the UI, until the source is ready.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(videoPath);
				mediaPlayer.setDisplay(surfaceView.getHolder());
				// The listener carries the resume position so it can seek once playback starts.
				mediaPlayer.setOnPreparedListener(new PreparedListener(seekPosition));
				mediaPlayer.prepare();
			} catch (Exception e) {
				msg.what = 2;
				Log.e("hck", e.toString());
			}
			super.run();
		}
	};

	class PreparedListener implements MediaPlayer.OnPreparedListener {
		int seekPosition;

		public PreparedListener(int seekPosition) {
			this.seekPosition = seekPosition;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			Log.i("hck", "play");
			Log.i("hck", "post " + seekPosition);
			loadingView.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
			controlLayout.setVisibility(View.GONE);
			playButton.setEnabled(true);
			controlsVisible = false;

			if (mediaPlayer != null) {
				int width = playLayout.getWidth();
				int height = playLayout.getHeight();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
				// Fits a 640:360 box into playLayout. For 1080x1920, 640*1920 > 1080*360, so the
				// height becomes 1080*360/640 = 607. For 2000x1000 the width becomes 1000*640/360
				// = 1777. For 1920x1080 the sides match and are kept.
				if (640 * height > width * 360) {
					params.height = width * 360 / 640;
				} else if (640 * height < width * 360) {
					params.width = height * 640 / 360;
				} else {
					params.width = width;
					params.height = height;
				}

				surfaceView.setLayoutParams(params);
				surfaceView.getHolder().setFixedSize(params.width, params.height);
				mediaPlayer.start();
				// 按照初始位置播放
				if (seekPosition > 0) {
					Log.i("hck", "seekTo ");
					mediaPlayer.seekTo(seekPosition);
				}
				new Thread(progressTask).start();
			}

		}
	};
	/**
	 * Created with the activity on its main thread, so this handler's messages and ProgressTask's
	 * delayed reruns are handled there.
	 */
	Handler progressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (mediaPlayer == null) {
				playing = false;
			} else if (mediaPlayer.isPlaying()) {
				playing = true;
				int position = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();
				int max = seekBar.getMax();

				// duration is checked before dividing. For example, max 100, position 50000 and
				// duration 200000 give 100 * 50000 / 200000 = 25.
				if (duration > 0) {
					// 计算进度（获取进度条最大刻度*当前唱放的位置／歌曲总长度）
					long pos = max * position / duration;
					seekBar.setProgress((int) pos);
				}
			}

		}

	};

	private boolean controlsVisible;

	/**
	 * The first run happens on a new Thread and later runs are posted to progressHandler, so one
	 * chain ticks every 1000 ms until playing is false.
	 */
	class ProgressTask implements Runnable {
		@Override
		public void run() {
			progressHandler.sendMessage(Message.obtain());
			if (playing)
				progressHandler.postDelayed(progressTask, 1000);
		}
	}

	private class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

			// A saved position with a known path means resume: prepare from that position and set
			// the seek bar to the matching fraction before preparation ends; otherwise prepare
			// from the start.
			if (resumePosition > 0 && videoPath != null) {

				new PrepareThread(resumePosition).start();
				playing = true;
				int max = seekBar.getMax();
				int duration = mediaPlayer.getDuration();
				seekBar.setProgress(max * resumePosition / duration);
				// Cleared so that a later surface creation starts fresh unless surfaceDestroyed
				// saves a new position.
				resumePosition = 0;
				loadingView.setVisibility(View.GONE);
			} else {
				new PrepareThread(0).start();
			}

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {

			// Only a playing player saves its position here; a paused one keeps the value the play
			// button saved.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				resumePosition = mediaPlayer.getCurrentPosition();
				mediaPlayer.stop();
				playing = false;
				loadingView.setVisibility(View.VISIBLE);
			}

		}

	}
}
