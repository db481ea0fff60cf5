/*
 * Returning true from onTouch consumes each event before the chart's own touch handling sees it.
 */
package com.renlavex.babydiary.activity;

import android.view.MotionEvent;
import android.view.View;

/** Takes every touch on the height chart, so it neither pans nor zooms. */
class LeftTouchListener implements View.OnTouchListener {

	LeftTouchListener(NewstHWActivity activity) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
