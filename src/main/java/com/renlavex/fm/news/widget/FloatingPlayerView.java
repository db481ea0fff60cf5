/*
 * Shows a small draggable player button as a system-alert window that lets the user pause, resume
 * or open the player. getInstance creates one shared view. The constructor fills the application's
 * layout params with window type, flags, a start position partly past the left edge and a fixed
 * size, and show adds the view with them. onTouchEvent records the press point and moves the
 * window during a drag through updatePosition. On release it either toggles the shared media
 * player for a tap, or snaps the button back to the edge and, after a long rightward drag, opens
 * the player. getDisplayHeight supplies the screen height used for the start position and the
 * vertical drag limits.
 */
package com.renlavex.fm.news.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.InitApplication;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.fm.util.DensityUtil;
import com.renlavex.gst.common.activity.MyService;
import com.renlavex.gst.common.activity.PlayMP3Activity;
import com.renlavex.gst.common.util.BaseCommon;

public class FloatingPlayerView extends ImageView {

	private Context context;
	/**
	 * Passed to openPlayer when a rightward drag opens the player. The other context is used for
	 * everything else.
	 */
	private Context playerContext;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private WindowManager appWindowManager;
	private WindowManager.LayoutParams appLayoutParams;
	private boolean dragging = false;
	/**
	 * Holds the single view built by getInstance. It is volatile so the double-checked creation
	 * publishes a fully built object to other threads.
	 */
	private static volatile FloatingPlayerView instance = null;
	/**
	 * These start values are set on ACTION_DOWN. The raw ones are screen coordinates, and the
	 * others are the touch offsets inside the view.
	 */
	private float mTouchStartY, mTouchStartX;
	private float mTouchStartRawY, mTouchStartRawX;
	/**
	 * The current raw touch point, refreshed on every event, which updatePosition turns into the
	 * window position.
	 */
	private float mTouchCurrentY, mTouchCurrentX;

	@SuppressWarnings("deprecation")
	public FloatingPlayerView(Context context, Context playerContext) {
		super(context);
		this.context = context;
		this.playerContext = playerContext;
		appWindowManager = (WindowManager) getContext().getApplicationContext()
				.getSystemService("window");
		appLayoutParams = ((InitApplication) getContext()
				.getApplicationContext()).getMywmParams();
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = ((InitApplication) context).getMywmParams();

		layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.flags |= LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		layoutParams.flags |= LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		layoutParams.alpha = 1.0f;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// 设置位置
		layoutParams.x = -DensityUtil.dip2px(context, 40);
		layoutParams.y = getDisplayHeight() * 3 / 6;
		// 设置大小
		layoutParams.width = DensityUtil.dip2px(context, 84);
		layoutParams.height = DensityUtil.dip2px(context, 45);
	}

	/**
	 * Later calls return the first instance and ignore their arguments.
	 */
	static public FloatingPlayerView getInstance(Context context, Context playerContext) {
		if (instance == null) {
			synchronized (FloatingPlayerView.class) {
				if (instance == null) {
					instance = new FloatingPlayerView(context, playerContext);
				}
			}
		}
		return instance;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		mTouchCurrentX = ev.getRawX();
		// Raw y is shifted up by 25 dp before it drives the window's y in updatePosition.
		mTouchCurrentY = ev.getRawY() - DensityUtil.dip2px(context, 25);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Log.d("EtitText", "按下：" + "event.getRawX():" + ev.getRawX() + "------"
					+ "mTouchStartX:" + mTouchStartX);
			mTouchStartRawY = (int) ev.getRawY();
			mTouchStartY = ev.getY();
			mTouchStartRawX = (int) ev.getRawX();
			mTouchStartX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d("EtitText", "移动：" + "event.getRawX():" + ev.getRawX() + "------"
					+ "mTouchStartX:" + mTouchStartX);
			// 划出悬浮球范围不进行移动
			if (!(((int) ev.getRawX() - mTouchStartRawX) > DensityUtil.dip2px(context,
					40))) {
				updatePosition();
			}
			break;
		case MotionEvent.ACTION_UP:
			int x = (int) ev.getRawX(); // 获取相对于屏幕左上角的 x 坐标
			int y = (int) ev.getRawY(); // 获取相对于屏幕左上角的 y 坐标
			// A release less than 10 px horizontally and 20 px vertically from the press counts as
			// a tap. Anything farther counts as a drag.
			if (!(mTouchStartRawX > (x - 10) && mTouchStartRawX < (x + 10)
					&& mTouchStartRawY > (y - 20) && mTouchStartRawY < (y + 20))) {
				// After a drag the button goes back to x of minus 40 dp and keeps its last y.
				appLayoutParams.x = -DensityUtil.dip2px(context, 40);
				appWindowManager.updateViewLayout(this, appLayoutParams);
				// A drag ending more than 40 dp right of the press opens the player. The last
				// openPlayer flag is false only when the player is not playing and getStoryCount
				// returns zero or less. Nothing opens while the shared media player is null.
				if (((int) ev.getRawX() - mTouchStartRawX) > DensityUtil.dip2px(
						context, 40)) {
					int storyCount = new BabyPlanUtils().getStoryCount(context);
					if (MyService.mMediaPlayer != null) {
						if (!MyService.mMediaPlayer.isPlaying()
								&& storyCount <= 0) {
							new BabyPlanUtils().openPlayer(playerContext, 1, false);
							Log.d("PlayOnLineMP3Activity", "进第二个");
						} else {
							new BabyPlanUtils().openPlayer(playerContext, 1, true);
							Log.d("PlayOnLineMP3Activity", "进第一个");
						}
					}

				}

			} else {
				Log.d("EtitText", "弹起:" + "event.getRawX():" + x + "------"
						+ "mTouchStartX:" + mTouchStartX);
				// A tap toggles the shared player. It mirrors the new state in
				// PlayMP3Activity.isPlay, in the icon and through saveStoplayStatus.
				if (MyService.mMediaPlayer != null) {
					if (MyService.mMediaPlayer.isPlaying()) {
						PlayMP3Activity.isPlay = false;
						instance.setImageResource(R.drawable.play_stops);
						MyService.mMediaPlayer.pause();
						saveStoplayStatus(context, false);
					} else {
						PlayMP3Activity.isPlay = true;
						instance.setImageResource(R.drawable.play_start);
						MyService.mMediaPlayer.start();
						saveStoplayStatus(context, true);
					}
				}
			}

			// Only the x start values are cleared here; the y start values stay until the next
			// press overwrites them.
			mTouchStartX = mTouchStartRawX = 0;
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * Stores a play mode only when status is true: offline_play when PlayMP3Activity.isLoadStory
	 * is false, online_play otherwise. A pause stores nothing.
	 */
	private void saveStoplayStatus(Context context, boolean status) {
		String path;
		new BaseCommon().getStoplayStatus(context);
		if (status) {
			if (!PlayMP3Activity.isLoadStory) {
				path = "offline_play";
			} else {
				path = "online_play";
			}
			new BaseCommon().sharedStoplayStatus(context, path);
		}
	}

	private void updatePosition() {
		// x follows the finger freely, but y changes only when touchY lies strictly between one
		// fifth and four fifths of the display height. On a 1920 px display y moves only for
		// touchY from 385 to 1535, and otherwise keeps its old value.
		appLayoutParams.x = (int) (mTouchCurrentX - mTouchStartX);
		int touchY = (int) (mTouchCurrentY - mTouchStartY);
		if (touchY > getDisplayHeight() / 5
				&& touchY < getDisplayHeight() * 0.8) {
			appLayoutParams.y = touchY;
		}
		appWindowManager.updateViewLayout(this, appLayoutParams);
	}

	private int getDisplayHeight() {
		int displayHeight;
		WindowManager wm = windowManager;
		// Display.getSize exists from API level 13, so older releases read the deprecated
		// getHeight instead.
		if (Build.VERSION.SDK_INT >= 13) {
			Display display = wm.getDefaultDisplay();
			Point outSize = new Point();
			display.getSize(outSize);
			displayHeight = outSize.y;
		} else {
			displayHeight = wm.getDefaultDisplay().getHeight();
		}
		return displayHeight;
	}

	@SuppressWarnings("deprecation")
	public void show() {

		windowManager.addView(this, layoutParams);
	}

	public void hide() {
		if (instance != null) {
			windowManager.removeView(instance);
		}
	}

}
