/*
 * A Gallery whose fling moves exactly one item in the swipe's direction, whatever its speed, by
 * turning the fling into a single directional key press.
 */
package com.renlavex.babyplan.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class GalleryDemo extends Gallery {
	public GalleryDemo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryDemo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private boolean isSwipeRight(MotionEvent e1, MotionEvent e2) {
		if (e2.getX() > e1.getX()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int keyCode;
		// A rightward swipe sends DPAD_LEFT, the previous item; equal X positions count as a
		// leftward swipe.
		if (isSwipeRight(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keyCode, null);
		return true;
	}
}
