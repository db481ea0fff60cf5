/*
 * A TextView styled as a badge. A GradientDrawable gives it a rounded coloured background, and its
 * position and margins are written into the view's layout params. applyPosition does nothing while
 * the view has no layout params, so the setters only take effect once the badge has been added to
 * a parent.
 */
package com.renlavex.gst.common.viewpage.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count (or dot) on a round coloured background, laid over a corner of what it marks.
 * Positions: 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre.
 */
public class BadgeView extends TextView {

	private int position = 2;
	private int horizontalMargin;
	private int verticalMargin;
	private final GradientDrawable background = new GradientDrawable();

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Any radius of at least half the view's height makes the ends fully round. 100 px covers
		// badges up to 200 px tall.
		background.setCornerRadius(100);
		setBadgeBackgroundColor(Color.RED);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
	}

	public void setBadgeBackgroundColor(int color) {
		background.setColor(color);
		setBackgroundDrawable(background);
	}

	public void setBadgePosition(int position) {
		this.position = position;
		applyPosition();
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		horizontalMargin = horizontal;
		verticalMargin = vertical;
		applyPosition();
	}

	public void setOffset(int x, int y) {
		setBadgeMargin(x, y);
	}

	private void applyPosition() {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params instanceof FrameLayout.LayoutParams) {
			int[] gravities = { Gravity.LEFT | Gravity.TOP, Gravity.RIGHT | Gravity.TOP,
					Gravity.LEFT | Gravity.BOTTOM, Gravity.RIGHT | Gravity.BOTTOM, Gravity.CENTER };
			FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams) params;
			// Out-of-range positions are clamped: 0 or less acts as 1 (top left), and 9 acts as 5
			// (centre).
			frame.gravity = gravities[Math.max(1, Math.min(5, position)) - 1];
			frame.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
			setLayoutParams(frame);
		} else if (params instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) params).setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
			// In parents other than FrameLayout, only the margins apply and the position is
			// ignored.
			setLayoutParams(params);
		}
	}
}
