/*
 * Turns PagerAdapter's instantiate and destroy calls into list-adapter-style getView calls, backed
 * by a ViewRecycler with a single view type. destroyItem hands the removed page to the recycler.
 * instantiateItem passes whatever the recycler returns to getView as convertView, so subclasses
 * only bind data.
 */
package com.renlavex.gst.common.viewpage.custom;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager adapter that builds its pages like a list adapter: a page taken off the pager is kept
 * (ViewRecycler) and handed to getView again as the view to reuse.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private static final int VIEW_TYPE = 0;
	private final ViewRecycler recycler = new ViewRecycler();

	public RecyclingPagerAdapter() {
		recycler.setViewTypeCount(1);
	}

	/** The number of distinct items (the pager may show more pages when it loops). */
	public abstract int getItemCount();

	/** The page at the position, filled into the view given when it is not null. */
	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public void notifyDataSetChanged() {
		recycler.moveActiveViewsToScrap();
		super.notifyDataSetChanged();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = getView(position, recycler.getScrapView(position, VIEW_TYPE), (ViewGroup) container);
		// A reused view may still be attached to a parent. addView throws for a view that already
		// has one, so it is detached first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		((ViewGroup) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		View view = (View) object;
		((ViewGroup) container).removeView(view);
		recycler.addScrapView(view, position, VIEW_TYPE);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so an identity check is
		// enough.
		return view == object;
	}
}
