/*
 * Plays the current story track in a background service and keeps the PlayMP3Activity screen in
 * step with it through that activity's static fields. Start commands either restart the track at
 * PlayMP3Activity.mCurrent or toggle pause and resume. Completion picks the next index from the
 * loop mode in NextPlay, updates titles and download icons, then calls playMusic again. A watcher
 * thread polls the top task each second and broadcasts open or close for the floating window. A
 * progress thread pushes position text to the handler, which writes it on the service's main
 * looper. The player is static, so only one exists across service instances.
 */
package com.renlavex.gst.common.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;
import java.util.Random;

public class MyService extends Service implements OnCompletionListener, Runnable {

	public static MediaPlayer mMediaPlayer = null;// 媒体播放器
	private int currentTime;// 播放的当前时间
	private int duration;// 播放的长度
	/**
	 * Set to 1 by playMusic; the handler built in init broadcasts the current position only while
	 * it is 1.
	 */
	private int flag;// 判断是否无播放
	/**
	 * Start command code: 1 restarts the current track, 2 toggles pause and resume; any other
	 * value only refreshes the watcher setup.
	 */
	private int MSG = 0;
	private static final String MUSIC_CURRENT = "com.alex.currentTime";
	private static final String MUSIC_DURATION = "com.alex.duration";
	private boolean isStop = false;
	/**
	 * isSend and isOpen make the watcher broadcast once per change rather than every second: close
	 * is sent once on leaving the foreground, and open is sent only after a close was sent.
	 */
	private boolean isSend = true;
	private boolean isOpen = false;
	private boolean isWatching = false;
	private Thread progressThread;
	private ActivityManager activityManager;
	private String packageName;
	private String activtyName;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Returns false while the top activity is PlayMP3Activity, so the player screen counts as
	 * background. It relies on activtyName having been set by the watcher thread first. Otherwise
	 * it is true only when this package's process reports IMPORTANCE_FOREGROUND.
	 */
	public boolean isAppOnForeground() {
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null || activtyName.equals("com.renlavex.gst.common.activity.PlayMP3Activity"))
			return false;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent returns 0 at once, and no player or watcher is set up.
		if (intent == null)
			return 0;
		// A missing extra yields the default 1, so a bare start intent replays the current track.
		if (Integer.valueOf(intent.getIntExtra("MSG", 1)) != null && !Integer.valueOf(intent.getIntExtra("MSG", 1)).equals("")) {
			MSG = intent.getIntExtra("MSG", 1);
		} else {
			MSG = 1;
		}
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
		}
		if (MSG == 1) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			}
			playMusic();
		}
		if (MSG == 2) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				PlayMP3Activity.btn_play.setBackgroundResource(R.drawable.ic_play_stop_default);
			} else {
				mMediaPlayer.start();
				if (PlayMP3Activity.btn_play != null) {
					PlayMP3Activity.btn_play.setBackgroundResource(R.drawable.ic_play_play_default);
				}
			}
		}
		// Assigned on every start command, and before the watcher thread starts, because that
		// thread and isAppOnForeground read both fields.
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		packageName = getPackageName();
		Log.d("EtitText", "启动服务...................................." + packageName);
		// One watcher thread starts on the first start command and runs until isStop, which
		// onDestroy sets.
		if (!isWatching) {
		isWatching = true;
		new Thread() {
			public void run() {
				try {
					while (!isStop) {

						// Only the single top task is asked for; its top activity class decides
						// whether the player screen is showing.
						RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
						activtyName = runningTaskInfo.topActivity.getClassName();
						sleep(1000);
						if (isAppOnForeground()) {
							isSend = true;
							if (isOpen) {
								Intent intent = new Intent();
								intent.setAction("babyplan.activity.mainactivty.isnew");
								intent.putExtra("name", "打开悬浮框");
								sendBroadcast(intent);
								isOpen = false;
							}
						} else {
							if (isSend) {
								Intent intent = new Intent();
								intent.setAction("babyplan.activity.mainactivty.isnew");
								intent.putExtra("name", "关闭悬浮框");
								sendBroadcast(intent);
								isSend = false;
								isOpen = true;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	// 接收回调——定时的动作
	Handler handler = new Handler() {
		// Runs on the looper of the thread that built the service, so the progress thread posts
		// text here instead of touching the TextView itself.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Case 2 compares the position with the limit in msg.obj and advances the seek bar
				// and clock only below it. It then sends another empty 2 straight away, and any
				// exception is only printed.
				case 2:
					// 获取进度条上目前的当前有效值，如果当前进度小于进度条上的值，
					// 则自动向前走
					try {
						int miss = (Integer) msg.obj;
						int currentPosition = mMediaPlayer.getCurrentPosition();
						if (currentPosition < miss) {
							PlayMP3Activity.mSeekBar.setProgress(currentPosition);
							PlayMP3Activity.mSeekBar.invalidate();
							// Milliseconds become mm:ss; for 125000 ms, sec is 125, c is 2 and s
							// is 5, giving "02:05". c % 60 drops whole hours, so 3725000 ms also
							// shows "02:05".
							int sec = currentPosition / 1000;
							int c = sec / 60;
							int s = sec % 60;
							String now_time = "";
							c = c % 60;
							now_time = String.format("%02d:%02d", c, s);
							PlayMP3Activity.txt_start_time.setText(now_time);
						}
						sendEmptyMessage(2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 3:
					String now_time = (String) msg.obj;
					PlayMP3Activity.txt_start_time.setText(now_time);
					break;
			}

		}

	};

	/**
	 * Only when handler is null does this install a handler that, on message 1, broadcasts
	 * currentTime under MUSIC_CURRENT and reschedules itself every 600 ms. Otherwise it does
	 * nothing.
	 */
	private void init() {
		final Intent intent = new Intent();
		intent.setAction(MUSIC_CURRENT);
		if (handler == null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 1) {
						if (flag == 1) {
							currentTime = mMediaPlayer.getCurrentPosition();
							intent.putExtra("currentTime", currentTime);
							sendBroadcast(intent);
						}
						handler.sendEmptyMessageDelayed(1, 600);
					}
				};
			};
		}
	}

	// 准备播放器并广播歌曲时长
	private void setup() {
		final Intent intent = new Intent();
		intent.setAction(MUSIC_DURATION);
		try {
			// prepare() runs synchronously and only when the player is not playing. Afterwards
			// getDuration is broadcast as "duration" under MUSIC_DURATION, even if preparing
			// threw.
			if (!mMediaPlayer.isPlaying()) {
				mMediaPlayer.prepare();
			}
			mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					handler.sendEmptyMessage(1);
				}
			});
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		duration = mMediaPlayer.getDuration();
		intent.putExtra("duration", duration);
		sendBroadcast(intent);
	}

	/**
	 * Static, so other classes can pause playback without an instance; it does nothing when no
	 * player exists or nothing is playing.
	 */
	public static void statusMediaPlay() {

		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	// 初始化回调函数
	private OnPreparedListener prepareListener = new OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			int time = mMediaPlayer.getDuration();
			PlayMP3Activity.mSeekBar.setMax(time);// 把当前歌曲的总时间传给进度条
			try {
				mp.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 当前媒体歌曲播放完毕 mp --MediaPlayer
	 */
	@Override
	public void onCompletion(MediaPlayer arg0) {
		NextPlay();
	}

	/**
	 * 根据不同的递循类型播放下一条
	 */

	private void NextPlay() {
		// The loop mode comes from ischeck_recycle: 0 is sequential, 2 is random and 1 keeps the
		// same index. For 0 with five tracks, index 4 wraps to 0.
		CommonUtils commonUtils = new CommonUtils();
		int listSize = PlayMP3Activity.mMusiclist.size();
		int nextCurrent = PlayMP3Activity.mCurrent;
		if (PlayMP3Activity.ischeck_recycle == 0) {
			// 顺序播放
			if (++nextCurrent >= listSize) {
				nextCurrent = 0;
			}
		} else if (PlayMP3Activity.ischeck_recycle == 2) {
			// 随机播放
			Random rand = new Random();
			nextCurrent = rand.nextInt(listSize);

		} else if (PlayMP3Activity.ischeck_recycle == 1) {
			// 单曲播放

		}
		PlayMP3Activity.mCurrent = nextCurrent;
		// A track counts as offline only when it has a name, the local store has entries, and
		// mAllMp3Name holds it. The download icon turns checked only if queryIsAlready returns
		// "true". All other tracks log an online listen and show the default icon.
		if (PlayMP3Activity.story_name[nextCurrent] != null && PlayMP3Activity.mld_story.queryLocalId().size() > 0 && PlayMP3Activity.mAllMp3Name.contains(PlayMP3Activity.story_name[nextCurrent])) {
			String status = PlayMP3Activity.mld_story.queryIsAlready(PlayMP3Activity.story_name[nextCurrent].toString());
			if (status.equals("true")) {
				MobclickAgent.onEvent(this, "offline_listen_a_story", PlayMP3Activity.story_name[nextCurrent]);
				PlayMP3Activity.btnDownload.setBackgroundResource(R.drawable.ic_play_download_checked);
			}
		} else {

			MobclickAgent.onEvent(this, "online_listen_a_story", PlayMP3Activity.story_name[nextCurrent]);
			PlayMP3Activity.btnDownload.setBackgroundResource(R.drawable.ic_play_download_default);
		}
		// The seek bar max is set to 0 when the new index is the last one; with five tracks, index
		// 4 becomes 5, which is not below the size.
		nextCurrent++;
		if (nextCurrent >= PlayMP3Activity.mMusiclist.size()) {
			PlayMP3Activity.mSeekBar.setMax(0);
		}
		String _album = PlayMP3Activity.album[PlayMP3Activity.mCurrent];
		String _name = PlayMP3Activity.story_name[PlayMP3Activity.mCurrent].toString();
		// Empty, null or "暂未找到" albums fall back to a fixed title; the others are wrapped in 《》.
		if (_album != null && !_album.equals("") && !_album.equals("暂未找到")) {
			_album = "《" + _album + "》";
		} else {
			_album = "《故事童谣》";
		}
		PlayMP3Activity.txt_all_time.setText(commonUtils.formatTime(PlayMP3Activity.time[PlayMP3Activity.mCurrent]));

		PlayMP3Activity.tvName.setText(_name);
		PlayMP3Activity.tvTitle.setText(_album);

		String pic = PlayMP3Activity.pic_all[PlayMP3Activity.mCurrent];
		// setup, then init, then playMusic: playMusic resets the player and loads mp3_all at the
		// index already stored in mCurrent above.
		setup();
		init();
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		playMusic();
		if (PlayMP3Activity.isLoadStory)
			MobclickAgent.onEvent(PlayMP3Activity.context, "open_a_story");
		else
			MobclickAgent.onEvent(PlayMP3Activity.context, "open_downloaded_story");

	}

	// 初始化错误回调函数
	private OnErrorListener errorListener = new OnErrorListener() {

		// Returning true marks the error handled, so the player does not then call onCompletion
		// and NextPlay does not run.
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if (mp.isPlaying()) {
				mp.stop();
			}
			return true;
		}
	};

	/**
	 * 启动service时的调用方法 启动服务->调用onCreate();创建音频播放源 onCreate()->报错监听函数
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// 创建一个新的MediaPlay
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;

		} else if (mMediaPlayer == null) {
			Intent intent = new Intent();
			intent.setAction("babyplan.activity.mainactivty.isnew");
			intent.putExtra("name", "第一次打开悬浮框");
			MyService.this.sendBroadcast(intent);
		}
		mMediaPlayer = new MediaPlayer();
		// 绑定歌曲播放完毕的事件监听器
		mMediaPlayer.setOnCompletionListener(this);
		// 绑定出现错误的事件监听器
		mMediaPlayer.setOnErrorListener(errorListener);
		// playMusic later swaps this listener for its own after each prepareAsync.
		mMediaPlayer.setOnPreparedListener(prepareListener);

	}

	/**
	 * 启动service时的调用方法 启动服务->调用onCreate() onStart()->开始记时
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// 开始记时
		init();
	}

	/**
	 * 停止服务 *
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting isStop ends the watcher loop after its current sleep. The interrupt makes run
		// break out through InterruptedException.
		isStop = true;
		if (progressThread != null) {
			progressThread.interrupt();
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			// Nulling the static player also ends run's loop and makes statusMediaPlay a no-op.
			mMediaPlayer = null;
		}
		Intent intent = new Intent();
		intent.setAction("babyplan.activity.mainactivty.isnew");
		intent.putExtra("name", "关闭悬浮框");
		MyService.this.sendBroadcast(intent); // 关闭悬浮框

	}

	// 播放音乐文件
	public void playMusic() {
		try {
			flag = 1;
			// A missing URL array or entry shows a toast and returns, leaving any playing track
			// running.
			if (PlayMP3Activity.mp3_all == null || PlayMP3Activity.mp3_all[PlayMP3Activity.mCurrent] == null) {
				new DeviceUtil().showToast(PlayMP3Activity.context, "获取数据异常，请重试");
				return;
			}
			String path = PlayMP3Activity.mp3_all[PlayMP3Activity.mCurrent];
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			// reset is needed before setDataSource, since the player may hold the previous track.
			mMediaPlayer.reset();// 重置音频
			mMediaPlayer.setDataSource(path);// 加载音频资源

			mMediaPlayer.prepareAsync();// 异步准备

			mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mMediaPlayer.start();
					mMediaPlayer.setLooping(false);
					PlayMP3Activity.mSeekBar.setMax(mMediaPlayer.getDuration());
					// The new track reuses a live progress thread; a new one starts only when none
					// exists or the last one has ended.
					if (progressThread == null || !progressThread.isAlive()) {
						progressThread = new Thread(MyService.this);
						progressThread.start();
					}
				}
			});

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The progress thread is started once the first track is prepared, so it reads a valid
		// duration.
	}

	@Override
	public void run() {
		// The loop starts only if the duration is positive when the thread begins. It then
		// refreshes total on each pass and exits once the player is nulled or the thread is
		// interrupted.
		int total = 0;
		int cur = 0;
		String now_time = "";
		if (mMediaPlayer != null) {
			total = mMediaPlayer.getDuration();
			System.out.println("total :" + total);
		}
		while (mMediaPlayer != null && total > 0) {
			try {
				Thread.sleep(1000);
				if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
					total = mMediaPlayer.getDuration();
					cur = mMediaPlayer.getCurrentPosition();
					// Position updates are posted only while cur is below total. The seek bar is
					// set again after that with a fresh position, even at the end.
					if (cur < total) {
						PlayMP3Activity.mSeekBar.setProgress(cur);
						int sec = cur / 1000;
						int c = sec / 60;
						int s = sec % 60;
						c = c % 60;
						now_time = String.format("%02d:%02d", c, s);
						handler.sendMessage(handler.obtainMessage(3, now_time));
					}
					if (mMediaPlayer != null) {
						cur = mMediaPlayer.getCurrentPosition();
					}
					PlayMP3Activity.mSeekBar.setProgress(cur);
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
	}
}
