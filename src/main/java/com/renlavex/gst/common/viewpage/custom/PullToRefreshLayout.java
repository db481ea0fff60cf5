/*
 * Adapts RefreshableView to a two-method listener that receives this layout, so callers can end
 * the refresh through it. A refresh started by a pull stays on, blocking new pulls, until
 * refreshFinish or finishRefreshing is called.
 */
package com.renlavex.gst.common.viewpage.custom;

import android.content.Context;
import android.util.AttributeSet;

/** Pull to refresh around a PullableScrollView: RefreshableView with a listener that gets the layout. */
public class PullToRefreshLayout extends RefreshableView {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		// RefreshableView ignores the id 0.
		setOnRefreshListener(new RefreshListener() {
			public void onRefresh() {
				listener.onRefresh(PullToRefreshLayout.this);
			}
		}, 0);
	}

	/** Ends the refresh; the result code (0 for success) is not shown. */
	public void refreshFinish(int result) {
		finishRefreshing();
	}
}
