/*
 * Makes a list that claims a touch gesture only once it becomes a scroll at least as vertical as
 * it is horizontal, so sideways drags still reach its children. onInterceptTouchEvent still lets
 * ListView handle the event first to keep its own touch state, but the return value comes from a
 * GestureDetector fed by the inner YScrollDetector. A ViewPager can be attached through
 * setViewPager.
 */
package com.renlavex.babyplan.models;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class MyListView extends ListView {

	private GestureDetector mGestureDetector;
	private Context context;
	private ViewPager viewPager;

	/**
	 * Every constructor creates mGestureDetector, which onInterceptTouchEvent
	 * relies on.
	 */
	public MyListView(Context context) {
		super(context);
		this.context = context;
		mGestureDetector = new GestureDetector(new YScrollDetector());
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mGestureDetector = new GestureDetector(new YScrollDetector());
		setFadingEdgeLength(0);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// This constructor does not set context or the fading edge, unlike the other two.
		mGestureDetector = new GestureDetector(new YScrollDetector());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// ListView's own result is dropped; the call is made so that it still tracks the touch
		// sequence.
		super.onInterceptTouchEvent(ev);
		return mGestureDetector.onTouchEvent(ev);
	}

	View.OnTouchListener mGestureListener;

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Compares how far the finger moved along each axis, with ties counting as vertical.
			// distanceX 3 and distanceY 5 return true, so the list intercepts; 10 and 2 return
			// false, so the child keeps the drag.
			if (Math.abs(distanceY) >= Math.abs(distanceX)) {
				return true;
			}

			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			return super.onSingleTapUp(ev);
		}

	}

	public void setViewPager(ViewPager v) {
		viewPager = v;
	}

}
