// Stand-in for the goods list view of the Taobao buying demo (not served by any registry): the
// demo's pull-to-refresh list (MultiColumnPullToRefreshListView) under a banner. The banner holds
// no slides here: the screens that use this view only hide it.
package com.taobao.tae.buyingdemo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.tae.buyingdemo.widget.pinterest.MultiColumnPullToRefreshListView;

public class IndexDefaultFragemtView extends MultiColumnPullToRefreshListView {

	private final View banner;

	public IndexDefaultFragemtView(Context context, AttributeSet attrs) {
		super(context, attrs);
		banner = new FrameLayout(context);
		addHeaderView(banner, null, false);
	}

	public View getBannerView() {
		return banner;
	}
}
