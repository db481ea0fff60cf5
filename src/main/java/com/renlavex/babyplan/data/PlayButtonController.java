/*
 * Works from MyService's static media player. togglePlay and updatePlayButton read its state to
 * pick the icon, while the service does the actual pause or resume. makeDraggable installs a touch
 * listener that moves the button vertically and turns a near-still touch into performClick. The
 * button's click listener, which calls togglePlay, therefore still fires after dragging is
 * enabled.
 */
package com.renlavex.babyplan.data;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.renlavex.babyplan.R;
import com.renlavex.gst.common.activity.MyService;

/**
 * The floating story button of a list screen: a tap pauses or resumes the story in the player
 * service, or opens the player when no story was loaded; the button can be dragged up and down.
 */
public class PlayButtonController {

	private static boolean isPlaying() {
		// A null player counts as not playing.
		return MyService.mMediaPlayer != null && MyService.mMediaPlayer.isPlaying();
	}

	public void togglePlay(Context context, ImageView button) {
		if (MyService.mMediaPlayer == null) {
			// With no player yet, opens the player screen at position 0 without starting playback.
			new BabyPlanUtils().openPlayer(context, 0, false);
			updatePlayButton(context, button);
		} else {
			// Read before the service call, because startService only queues the command. The icon
			// then shows the state the toggle leads to, not the player's current state.
			boolean willPlay = !isPlaying();
			context.startService(new Intent(context, MyService.class).putExtra("MSG", 2));
			button.setImageResource(willPlay ? R.drawable.ic_play_play_default : R.drawable.ic_play_stop_default);
		}
	}

	/** Shows whether a story plays now. */
	public void updatePlayButton(Context context, ImageView button) {
		button.setImageResource(isPlaying() ? R.drawable.ic_play_play_default : R.drawable.ic_play_stop_default);
	}

	/** Moves the button with the finger; a touch that hardly moves stays a tap. */
	public void makeDraggable(Context context, ImageView button) {
		// Movement within the system's touch slop still counts as a tap.
		final int slop = ViewConfiguration.get(context).getScaledTouchSlop();
		button.setOnTouchListener(new View.OnTouchListener() {
			private float downY;
			private float startTranslation;
			private boolean dragged;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Uses raw screen Y because the view itself moves while dragging, which would
					// shift its own coordinates.
					downY = event.getRawY();
					startTranslation = v.getTranslationY();
					dragged = false;
					return true;
				case MotionEvent.ACTION_MOVE:
					float moved = event.getRawY() - downY;
					// Once past the slop, the gesture stays a drag until the finger lifts. The
					// offset is measured from the down point, so the first slop pixels are not
					// lost.
					dragged = dragged || Math.abs(moved) > slop;
					if (dragged) {
						v.setTranslationY(startTranslation + moved);
					}
					return true;
				case MotionEvent.ACTION_UP:
					if (!dragged) {
						// A drag never clicks. ACTION_CANCEL falls to default, which neither
						// clicks nor consumes the event.
						v.performClick();
					}
					return true;
				default:
					return false;
				}
			}
		});
	}
}
