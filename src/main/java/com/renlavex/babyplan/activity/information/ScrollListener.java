/*
 * Asks for more only when scrolling stops at the last row and at least one article is loaded, so
 * the empty list before the first page never starts a load.
 */
package com.renlavex.babyplan.activity.information;

import android.widget.AbsListView;

/** Loads the next page of articles when the main list comes to rest at its last row. */
public class ScrollListener implements AbsListView.OnScrollListener {

	private final Square1Activity activity;

	public ScrollListener(Square1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !activity.articles.isEmpty()
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			activity.startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
