/*
 * Adds a zero-height header TextView as child 0 and treats child 1 as the scrolling content.
 * onInterceptTouchEvent takes over the gesture once a downward drag passes the touch slop while
 * the content cannot scroll up. onTouchEvent then grows the header by half the drag distance and,
 * on release past the threshold, calls refresh. refreshing blocks new pulls until finishRefreshing
 * clears it.
 */
package com.renlavex.gst.common.viewpage.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull to refresh: a vertical layout around one scrolling view (a list or a scroll view). Pulled
 * down while that view is at its top, a header shows; let go far enough and the listener's
 * onRefresh runs, the header staying until finishRefreshing.
 */
public class RefreshableView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh();
	}

	private final TextView header;
	private final int touchSlop;
	/**
	 * The pull needed to refresh, 60 dp. At density 2 that is 120 px of header, or a 240 px finger
	 * drag, because the header grows at half the drag.
	 */
	private final int threshold;
	private RefreshListener listener;
	private float downY;
	private boolean pulling;
	private boolean refreshing;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		// Index 0 places the header above everything, so the view added from XML becomes child 1.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** The listener; the id that callers give is not used. */
	public void setOnRefreshListener(RefreshListener listener, int id) {
		this.listener = listener;
	}

	/** Hides the header once the data is in. */
	public void finishRefreshing() {
		refreshing = false;
		setHeaderHeight(0);
	}

	private View content() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pulling = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
			View content = content();
			// canScrollVertically(-1) is false when the content is at its top. With no content,
			// any downward drag past the slop counts.
			pulling = event.getY() - downY > touchSlop && (content == null || !content.canScrollVertically(-1));
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pulling) {
			return super.onTouchEvent(event);
		}
		// Halving the drag makes the header lag the finger. An upward drag is clamped to 0.
		int pulled = (int) Math.max(0, (event.getY() - downY) / 2);
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setHeaderHeight(pulled);
			header.setText(pulled >= threshold ? "释放立即刷新" : "下拉可以刷新");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			// A cancel never refreshes, even past the threshold.
			if (pulled >= threshold && event.getAction() == MotionEvent.ACTION_UP) {
				refresh();
			} else {
				setHeaderHeight(0);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/** Shows the header as refreshing and tells the listener. */
	private void refresh() {
		refreshing = true;
		// The header stays at threshold height until finishRefreshing sets it back to 0.
		setHeaderHeight(threshold);
		header.setText("正在刷新…");
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void setHeaderHeight(int height) {
		header.getLayoutParams().height = height;
		header.requestLayout();
	}
}
