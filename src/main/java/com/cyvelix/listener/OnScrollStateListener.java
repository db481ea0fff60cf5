/*
 * Gets the AbsListView scroll-state constants, passed on unchanged.
 */
package com.cyvelix.listener;

import android.widget.AbsListView;

/** The scroll state changes of a RefreshListView. */
public interface OnScrollStateListener {
	void onScrollStateChanged(AbsListView view, int scrollState);
}
