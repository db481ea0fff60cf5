/*
 * Keeps detached child views for reuse, grouped by view type in one SparseArray per type and keyed
 * by position. setViewTypeCount must run first, because the scrap arrays stay null until it does.
 * With a single type, every call goes through defaultScrapViews; with more than one, the type
 * index picks the array. moveActiveViewsToScrap empties the active slots into scrap and then trims
 * scrap. getScrapView and addScrapView take views out of scrap and put them back.
 */
package com.renlavex.gst.common.viewpage.custom;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * 按视图类型缓存并复用子视图
 */
public class ViewRecycler {

	/**
	 * The active slots and their types run in parallel and are filled by index. Both start empty,
	 * so until they grow, trimming leaves no scrap at all.
	 */
	private View[] activeViews = new View[0];
	private int[] activeViewTypes = new int[0];
	private SparseArray<View> defaultScrapViews;
	private SparseArray<View>[] scrapViews;
	private int viewTypeCount;

	/**
	 * 取出与位置匹配的废弃视图，没有匹配时取出最后一个
	 */
	static View pollScrapView(SparseArray<View> scrapViews, int viewType) {
		int size = scrapViews.size();
		if (size > 0) {
			View v;
			for (int i = 0; i < size; ++i) {
				int key = scrapViews.keyAt(i);
				View view = scrapViews.get(key);
				if (key == viewType) {
					scrapViews.remove(key);
					return view;
				}
			}
			int lastKey = size - 1;
			v = scrapViews.valueAt(lastKey);
			scrapViews.remove(scrapViews.keyAt(lastKey));
			return v;
		}
		return null;
	}

	/**
	 * 每种类型的废弃视图数量不超过活动视图数量
	 */
	private void trimScrapViews() {
		// Each type is cut down to the number of active slots, dropping views from the highest
		// keys first. With 3 active slots and 5 scrap views, extras is 2, so indices 4 and 3 are
		// removed. When extras is zero or negative, nothing is removed.
		int activeCount = this.activeViews.length;
		int typeCount = this.viewTypeCount;
		SparseArray<View>[] arrangedScrap = this.scrapViews;
		for (int i = 0; i < typeCount; ++i) {
			SparseArray<View> scrap = arrangedScrap[i];
			int scrapSize = scrap.size();
			int extras = scrapSize - activeCount;
			scrapSize--;
			for (int j = 0; j < extras; ++j) {
				scrap.remove(scrap.keyAt(scrapSize--));
			}
		}
	}

	View getScrapView(int position, int activeViewType) {
		// For more than one type, a type index outside the scrap array range returns null instead
		// of a view.
		if (this.viewTypeCount == 1) {
			return pollScrapView(this.defaultScrapViews, position);
		} else {
			int whichScrap = activeViewType;
			if ((whichScrap >= 0) && (whichScrap < this.scrapViews.length)) {
				return pollScrapView(this.scrapViews[whichScrap], position);
			}
		}
		return null;
	}

	void moveActiveViewsToScrap() {
		View[] activeViews = this.activeViews;
		int[] activeViewTypes = this.activeViewTypes;
		boolean hasMultipleScraps = this.viewTypeCount > 1;
		SparseArray<View> scrap = this.defaultScrapViews;
		// Each slot is cleared before its type is checked. A view with a negative type is
		// therefore dropped rather than scrapped. The scrap key is the slot index i.
		for (int i = activeViews.length - 1; i >= 0; i--) {
			View victim = activeViews[i];
			if (victim != null) {
				int whichScrap = activeViewTypes[i];

				activeViews[i] = null;
				activeViewTypes[i] = -1;
				if (!(isViewTypeValid(whichScrap))) {
					continue;
				}
				if (hasMultipleScraps) {
					scrap = this.scrapViews[whichScrap];
				}

				scrap.put(i, victim);
				// setAccessibilityDelegate exists only from API 14, hence the version guard.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					victim.setAccessibilityDelegate(null);
				}
			}
		}

		trimScrapViews();
	}

	void addScrapView(View scrap, int position, int activeTypeIndex) {
		if (this.viewTypeCount == 1) {
			this.defaultScrapViews.put(position, scrap);
		} else {
			this.scrapViews[activeTypeIndex].put(position, scrap);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			scrap.setAccessibilityDelegate(null);
	}

	protected boolean isViewTypeValid(int viewType) {
		return viewType >= 0;
	}

	public void setViewTypeCount(int newViewTypeCount) {
		if (newViewTypeCount < 1)
			throw new IllegalArgumentException(
					"Can't have a viewTypeCount < 1");
		// This replaces every scrap array, so any views scrapped before the call are discarded.
		// defaultScrapViews aliases element 0.
		SparseArray[] tmpGrapViews = new SparseArray[newViewTypeCount];
		for (int i = 0; i < newViewTypeCount; i++) {
			tmpGrapViews[i] = new SparseArray<View>();
		}
		this.viewTypeCount = newViewTypeCount;
		this.defaultScrapViews = tmpGrapViews[0];
		this.scrapViews = tmpGrapViews;
	}

}
