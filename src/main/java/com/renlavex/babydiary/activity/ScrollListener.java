/*
 * onScroll records the last visible position. When scrolling stops with the footer in view,
 * onScrollStateChanged advances pageIndex and calls showLoading. It does not do so when all pages
 * are loaded, a load is running or there is no adapter yet.
 */
package com.renlavex.babydiary.activity;

import android.widget.AbsListView;

/** Loads the next page of the height and weight list when it stops at its footer. */
class ScrollListener implements AbsListView.OnScrollListener {

	private final NewstHWActivity activity;
	private int lastVisible;

	ScrollListener(NewstHWActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastVisible = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer comes after the header and the rows, at position header count + rows.
		if (!activity.allLoaded && !activity.loading && activity.diaryAdapter != null && scrollState == SCROLL_STATE_IDLE
				&& lastVisible == activity.listView.getHeaderViewsCount() + activity.diaryAdapter.getCount()) {
			// Example: one header and 20 rows put the footer at position 21, so stopping with 21
			// as the last visible position moves pageIndex from 1 to 2.
			activity.pageIndex++;
			activity.showLoading();
		}
	}
}
