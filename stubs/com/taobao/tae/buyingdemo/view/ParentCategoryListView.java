// Stand-in for the category list of the Taobao buying demo (not served by any registry): a list of
// the adapter's rows that reports the tapped one to its item click listener, and hands out a row's
// view by its position.
package com.taobao.tae.buyingdemo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ParentCategoryListView extends ListView {

	public ParentCategoryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The row shown at a position, or a new view of it when the row is not on screen. */
	public View getViewByPosition(int position) {
		int child = position - getFirstVisiblePosition();
		if (child >= 0 && child < getChildCount()) {
			return getChildAt(child);
		}
		return getAdapter().getView(position, null, this);
	}
}
