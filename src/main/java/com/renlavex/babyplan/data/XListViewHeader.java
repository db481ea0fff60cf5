/*
 * Pull-to-refresh header of a list: its inflated container starts at height zero, and callers grow
 * it through setVisiableHeight. setState moves between normal, ready and refreshing, flipping the
 * arrow with rotation animations or swapping it for a progress bar. Bottom gravity keeps the
 * content pinned to the lower edge while the visible height changes.
 */
package com.renlavex.babyplan.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavex.babyplan.R;

public class XListViewHeader extends LinearLayout {
	private LinearLayout container;
	private ImageView arrow;
	private TextView hintView;
	private ProgressBar progressBar;

	private Animation rotateUp;
	private Animation rotateDown;

	/**
	 * Duration in milliseconds of each half-turn of the arrow.
	 */
	private final int rotateDuration = 180;

	// 0: normal, 1: ready to refresh, 2: refreshing
	private int state = 0;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// A height of 0 keeps the header hidden until a caller sets a visible height.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		container = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		addView(container, lp);
		setGravity(Gravity.BOTTOM);

		arrow = (ImageView) findViewById(R.id.xlistview_header_arrow);
		hintView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

		rotateUp = new RotateAnimation(0F, -180F, Animation.RELATIVE_TO_SELF,
				0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateUp.setDuration(rotateDuration);
		// fillAfter leaves the arrow at its end angle instead of letting it snap back.
		rotateUp.setFillAfter(true);
		rotateDown = new RotateAnimation(-180F, 0F, Animation.RELATIVE_TO_SELF,
				0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateDown.setDuration(rotateDuration);
		rotateDown.setFillAfter(true);
	}

	public void setState(int s) {
		// Repeating the current state returns early, so a repeated call does not restart the
		// animation.
		if (s == state)
			return;

		if (s == 2) {
			arrow.clearAnimation();
			arrow.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}

		switch (s) {
		case 0:
			// Going from ready back to normal turns the arrow back with rotateDown. From
			// refreshing the animation is only cleared, because the arrow was hidden and cleared
			// on entering that state.
			if (state == 1) {
				arrow.startAnimation(rotateDown);
			}
			if (state == 2) {
				arrow.clearAnimation();
			}
			hintView.setText(R.string.xlistview_header_hint_normal);
			break;
		case 1:
			if (state != 1) {
				arrow.clearAnimation();
				arrow.startAnimation(rotateUp);
				hintView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case 2:
			hintView.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
		}

		state = s;
	}

	public void setVisiableHeight(int height) {
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Returns the laid-out height, which can lag the value last passed to setVisiableHeight
		// until the next layout pass.
		return container.getHeight();
	}

}
