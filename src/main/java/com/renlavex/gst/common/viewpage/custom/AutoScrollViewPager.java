/*
 * A ViewPager that advances itself on a timer driven by a main-thread Handler. The runnable
 * reschedules itself after each turn. The autoScroll flag together with removeCallbacks ends the
 * loop.
 */
package com.renlavex.gst.common.viewpage.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A ViewPager that turns to the next page by itself every interval while auto scroll is on. */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 3000;
	private boolean autoScroll;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable next = new Runnable() {
		public void run() {
			if (!autoScroll) {
				return;
			}
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			if (count > 1) {
				// Wraps from the last page to the first. With 4 pages, item 3 goes to (3 + 1) % 4
				// = 0.
				setCurrentItem((getCurrentItem() + 1) % count, true);
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Milliseconds between two turns. */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		// Removing any pending run first keeps repeated starts from queuing two loops, which would
		// turn pages twice as fast.
		stopAutoScroll();
		autoScroll = true;
		handler.postDelayed(next, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(next);
	}

	@Override
	protected void onDetachedFromWindow() {
		// This stops the loop but leaves autoScroll set. After the view is attached again,
		// startAutoScroll must be called to resume.
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
