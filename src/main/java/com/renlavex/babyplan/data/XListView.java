/*
 * Extends ListView with a pull-down header and a load-more footer, both driven from onTouchEvent.
 * Pulling at the top grows the header by half the finger's travel, and releasing past the
 * threshold calls onRefresh. A release while the last row is visible calls onLoadMore. The
 * refreshing and loading flags block repeat calls until the listener calls stopRefresh or
 * stopLoadMore. Header states used here are 0 at rest, 1 past the threshold and 2 while working.
 */
package com.renlavex.babyplan.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.babyplan.R;

/**
 * A list that refreshes when pulled down at its top (XListViewHeader) and loads more when its
 * footer (XListViewFooter) is pulled up or tapped; the listener does the work and calls
 * stopRefresh and stopLoadMore when it is done.
 */
public class XListView extends ListView {

	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final XListViewHeader header;
	private final XListViewFooter footer;
	/**
	 * 60 dp in pixels, the header height past which a release triggers a refresh; at density 2 it
	 * is 120 px.
	 */
	private final int threshold;
	private XListViewListener listener;
	private boolean pullLoadEnabled;
	private boolean refreshing;
	private boolean loading;
	private boolean footerAdded;
	/**
	 * -1 means no gesture in progress; every release or cancel resets it.
	 */
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new XListViewHeader(context);
		// Added in the constructor, before any adapter, so the header becomes the list's first
		// row.
		addHeaderView(header);
		footer = new XListViewFooter(context);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, on the first setAdapter, so later adapters do not add it
		// again.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	/** Shows the footer that loads more, or hides it. */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (enable) {
			footer.showContent();
			footer.setState(0);
		} else {
			footer.hideContent();
		}
	}

	public void stopRefresh() {
		refreshing = false;
		// Collapses the header at once, whatever height it had been pulled to.
		header.setState(0);
		header.setVisiableHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setState(0);
	}

	/** The time of the last refresh, shown in the header. */
	public void setRefreshTime(String time) {
		TextView timeView = (TextView) header.findViewById(R.id.xlistview_header_time);
		if (timeView != null) {
			timeView.setText(time);
		}
	}

	private void startLoadMore() {
		// A footer tap and a release at the bottom both arrive here. The loading flag keeps a
		// second call out until stopLoadMore.
		if (pullLoadEnabled && !loading && listener != null) {
			loading = true;
			footer.setState(2);
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A MOVE with no DOWN seen starts measuring from this point, so its first step is 0.
			if (lastY == -1) {
				lastY = event.getRawY();
			}
			float moved = event.getRawY() - lastY;
			lastY = event.getRawY();
			// Acts only at the top and not while refreshing. A downward move grows the header, and
			// once the header shows, any move, even upward, resizes it.
			if (!refreshing && getFirstVisiblePosition() == 0 && (moved > 0 || header.getVisiableHeight() > 0)) {
				// Half the finger's travel: 40 px down adds 20 px of header.
				int height = header.getVisiableHeight() + (int) (moved / 2);
				header.setVisiableHeight(height);
				header.setState(height > threshold ? 1 : 0);
				// Returning true keeps the list from scrolling while the header is being pulled.
				return true;
			}
			break;
		// UP, CANCEL and any other action end the gesture here.
		default:
			lastY = -1;
			// Example with threshold 120: a release at 150 px starts a refresh and leaves the
			// header shown, while a release at 100 px snaps it back to 0.
			if (!refreshing && header.getVisiableHeight() > threshold && listener != null) {
				refreshing = true;
				header.setState(2);
				listener.onRefresh();
			} else if (!refreshing) {
				header.setVisiableHeight(0);
			}
			// Load more also starts on release when the last item, which is the footer once one is
			// added, is visible.
			if (getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			break;
		}
		// Default handling still runs for downs, releases and moves the header did not take, so
		// normal scrolling and clicks keep working.
		return super.onTouchEvent(event);
	}
}
