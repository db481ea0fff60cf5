/*
 * Takes the same arguments as AbsListView.OnScrollListener.onScroll. RefreshListView passes them
 * on unchanged after it records the first visible row.
 */
package com.cyvelix.listener;

import android.widget.AbsListView;

/** The scrolls of a RefreshListView, which keeps the list's own scroll listener for itself. */
public interface OnScrollListener {
	void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
