// Stand-in for the pull-to-refresh widget of com.github.chrisbanes.pulltorefresh (Maven Central
// serves only version 2.1.1, as an apklib, whose OnRefreshListener takes the view as argument;
// the app implements the older onRefresh() without one). A header line above the refreshable
// view: pulling the view down from its top by more than the header's threshold and letting go
// shows "refreshing" and calls the listener; onRefreshComplete hides the header again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int PULL_THRESHOLD = 120;

	private final TextView header;
	private final T refreshableView;
	private OnRefreshListener listener;
	private CharSequence lastUpdatedLabel = "";
	private boolean refreshing;
	private float downY = -1;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 16, 0, 16);
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its top, so a pull down starts a refresh. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdatedLabel = label == null ? "" : label;
	}

	public final void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = isReadyForPull() && !refreshing ? event.getY() : -1;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && downY >= 0) {
			return event.getY() - downY > 10;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (downY < 0) {
			return false;
		}
		float pulled = event.getY() - downY;
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			header.setVisibility(VISIBLE);
			header.setText((pulled > PULL_THRESHOLD ? "松开刷新" : "下拉刷新") + "\n" + lastUpdatedLabel);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			downY = -1;
			if (pulled > PULL_THRESHOLD && event.getAction() == MotionEvent.ACTION_UP) {
				refreshing = true;
				header.setText("正在刷新…\n" + lastUpdatedLabel);
				if (listener != null) {
					listener.onRefresh();
				}
			} else {
				header.setVisibility(GONE);
			}
		}
		return true;
	}
}
