/*
 * A plain ScrollView. When it is the refresh layout's second child, RefreshableView asks its
 * canScrollVertically(-1) to decide whether a pull may start.
 */
package com.renlavex.gst.common.viewpage.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The scroll view inside a PullToRefreshLayout, which pulls it down once it is at its top. */
public class PullableScrollView extends ScrollView {

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
