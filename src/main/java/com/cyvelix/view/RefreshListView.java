/*
 * The touch handler drives a small state machine. A pull starting at the top row moves the
 * header's top padding, and letting go either starts a refresh or hides the header again.
 * REFRESHING blocks new pulls until completeRefresh, so a caller must call it after onRefresh or
 * the header stays open. onScroll records the first visible row that the touch handler checks.
 */
package com.cyvelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvelix.listener.OnScrollStateListener;
import com.cyvelix.util.ResourceUtils;

/**
 * A list that refreshes when pulled down from its top: its first row is a hidden header that the
 * pull reveals; let go past the header's height, the list tells its OnRefreshListener and shows
 * the header until completeRefresh. The list keeps its own scroll listener and hands the scrolls
 * on to the listeners set with setOnScrollChange and setOnScrollState.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * DONE: header hidden. PULLING: shown but not yet full height. RELEASE_TO_REFRESH: pulled past
	 * its height. REFRESHING: waiting for completeRefresh.
	 */
	private static final int DONE = 0, PULLING = 1, RELEASE_TO_REFRESH = 2, REFRESHING = 3;

	private View header;
	private ProgressBar headerProgress;
	private TextView headerTips;
	/**
	 * Measured once with unspecified specs. It is both the distance a pull must reach and the
	 * negative padding that hides the header.
	 */
	private int headerHeight;
	private int state = DONE;
	/**
	 * -1 means no pull is being tracked. Tracking starts only while row 0, the header, is the
	 * first visible row.
	 */
	private float startY = -1;
	private int firstVisibleItem;
	private OnRefreshListener refreshListener;
	/** Named in full: inside a list, OnScrollListener alone names AbsListView's own. */
	private com.cyvelix.listener.OnScrollListener scrollListener;
	private OnScrollStateListener scrollStateListener;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		ResourceUtils.init(context);
		header = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("list_head"), this, false);
		headerProgress = (ProgressBar) header.findViewById(ResourceUtils.getId("head_progressBar"));
		headerTips = (TextView) header.findViewById(ResourceUtils.getId("head_tipsTextView"));
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		// A top padding of minus the header's height pushes it fully out of view.
		showHeader(-headerHeight);
		// null data and false make the header unselectable, so taps on it are not list item
		// clicks.
		addHeaderView(header, null, false);
		// The list listens to itself to keep firstVisibleItem current. An outside
		// setOnScrollListener would replace this, which is why the two forwarding setters exist.
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnScrollChange(com.cyvelix.listener.OnScrollListener listener) {
		scrollListener = listener;
	}

	public void setOnScrollState(OnScrollStateListener listener) {
		scrollStateListener = listener;
	}

	/** Hides the header again once the refresh's data has come. */
	public void completeRefresh() {
		state = DONE;
		showHeader(-headerHeight);
	}

	private void showHeader(int top) {
		header.setPadding(0, top, 0, 0);
		headerProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		// The hint follows the state: one text while refreshing, one once releasing would refresh,
		// and the pull hint otherwise.
		headerTips.setText(state == REFRESHING ? "正在刷新..." : state == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press below the top row is not tracked, so ordinary scrolling never opens the
			// header.
			startY = firstVisibleItem == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began lower starts tracking once the list reaches its top row.
			if (startY < 0 && firstVisibleItem == 0) {
				startY = event.getY();
			}
			if (startY >= 0 && state != REFRESHING) {
				// The finger's travel is halved for a heavier pull. With a 100 px header, 300 px
				// gives 150 (RELEASE_TO_REFRESH, padding 50), and 120 px gives 60 (PULLING,
				// padding -40).
				int pulled = (int) (event.getY() - startY) / 2;
				// Moving back above the start point leaves the state and header as last set.
				if (pulled > 0) {
					state = pulled >= headerHeight ? RELEASE_TO_REFRESH : PULLING;
					showHeader(pulled - headerHeight);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// The header snaps to padding 0, its full height, and stays there until
			// completeRefresh.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				showHeader(0);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULLING) {
				// Released short of the threshold: the header hides with no refresh.
				completeRefresh();
			}
			break;
		}
		// Every event still goes to ListView, so normal scrolling and clicks keep working during a
		// pull.
		return super.onTouchEvent(event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Read by onTouchEvent to decide whether a pull may start.
		this.firstVisibleItem = firstVisibleItem;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollStateListener != null) {
			scrollStateListener.onScrollStateChanged(view, scrollState);
		}
	}
}
