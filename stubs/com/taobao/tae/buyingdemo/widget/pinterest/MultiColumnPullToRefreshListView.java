// Stand-in for the pull-to-refresh list of the Taobao buying demo (not served by any registry): a
// plain list of the adapter's rows. A pull down at its top asks the listener to refresh, and
// reaching its last row asks it for more, while loading more is enabled; each request waits until
// the screen stops it.
package com.taobao.tae.buyingdemo.widget.pinterest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class MultiColumnPullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** What the list asks of its screen. */
	public interface IPinterestListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** How far, in pixels, a pull at the top must go to ask for a refresh. */
	private static final int PULL_DISTANCE = 100;

	private IPinterestListViewListener listener;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loadingMore;
	private float downY = -1;

	public MultiColumnPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IPinterestListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
	}

	public void stopRefresh() {
		refreshing = false;
	}

	public void stopLoadMore() {
		loadingMore = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
			boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
			if (atTop && event.getY() - downY > PULL_DISTANCE && !refreshing && listener != null) {
				refreshing = true;
				listener.onRefresh();
			}
			downY = -1;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		boolean atEnd = visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		if (atEnd && getAdapter() != null && getAdapter().getCount() > getHeaderViewsCount()
				&& pullLoadEnable && !loadingMore && !refreshing && listener != null) {
			loadingMore = true;
			listener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
