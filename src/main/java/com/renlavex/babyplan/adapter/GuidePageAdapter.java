/*
 * Pages a fixed list of prebuilt views in a ViewPager: each position adds the view at that index
 * to the container and returns it as the page key, and destroying the page removes that view
 * again.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class GuidePageAdapter extends PagerAdapter {

	// 界面列表
	private List<View> pageViews;
	private Context context;

	public GuidePageAdapter(Context context, List<View> pageViews) {
		super();
		this.context = context;
		this.pageViews = pageViews;

	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pageViews.get(position));
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pageViews.get(position));
		return pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the page view itself as its key.
		return view == (object);
	}

}
