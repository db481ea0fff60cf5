/*
 * Returning true from onTouch consumes each event, so the weight chart's own touch handling never
 * runs.
 */
package com.renlavex.babydiary.activity;

import android.view.MotionEvent;
import android.view.View;

/** Takes every touch on the weight chart, so it neither pans nor zooms. */
class RightTouchListener implements View.OnTouchListener {

	RightTouchListener(NewstHWActivity activity) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
