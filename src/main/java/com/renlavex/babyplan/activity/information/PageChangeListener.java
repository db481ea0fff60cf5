/*
 * Reacts only when a page is selected; scroll progress and scroll state changes are ignored.
 */
package com.renlavex.babyplan.activity.information;

import android.support.v4.view.ViewPager;

import com.renlavex.babyplan.R;

/** Marks the dot of the slide shown and shows its hot thread's subject below the slides. */
public class PageChangeListener implements ViewPager.OnPageChangeListener {

	private final Square1Activity activity;

	public PageChangeListener(Square1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// The pager can hold more pages than there are hot threads, so the position wraps: with 4
		// threads, page 9 shows thread 1 and lights dot 1.
		int index = position % activity.hotPosts.size();
		activity.slideLayout.setPageIndex(index);
		activity.slideTitle.setText(activity.hotPosts.get(index).getSubject());
		for (int i = 0; i < activity.circleImages.length; i++) {
			activity.circleImages[i].setBackgroundResource(i == index ? R.drawable.dot_selected : R.drawable.dot_none1);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
