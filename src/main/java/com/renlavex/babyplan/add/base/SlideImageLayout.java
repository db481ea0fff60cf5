/*
 * Builds the views for a sliding image strip: one indicator dot per page, and one image page per
 * URL whose tid is stored in build order. setCircleImageLayout(count) must run before any
 * getCircleImageLayout call, because the dots are stored in the array it creates. A click on any
 * page opens a forum search for the tid at pageIndex. The caller must keep pageIndex current
 * through setPageIndex, because the tapped view itself is ignored.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.tae.buyingdemo.widget.autoscrollpager.ScreenshotImageLoaderListener;

import java.util.ArrayList;
import java.util.List;

public class SlideImageLayout {
	private List<ImageView> mImageList = null;
	/**
	 * Tids in the order their pages were built, so entry i belongs to page i; clearTid empties it
	 * but leaves mImageList as it is.
	 */
	private List<String> mTid = null;
	private Context mContext = null;
	private ImageView[] mImageViews = null;
	private ImageView mImageView = null;
	/**
	 * Set only through setPageIndex; the click listener reads it to pick the tid.
	 */
	private int pageIndex = 0;

	public SlideImageLayout(Context ctx) {
		mContext = ctx;
		mImageList = new ArrayList<ImageView>();
		mTid = new ArrayList<String>();
	}

	public void clearTid() {
		if (mTid != null && mTid.size() > 0)
			mTid.clear();
	}

	/**
	 * 滚动条上的点
	 * 
	 * @param index
	 */
	public ImageView getCircleImageLayout(int index) {
		// Precondition: setCircleImageLayout(count) ran with count > index, otherwise the array is
		// null or the index is out of range. Dot 0 starts selected and every other dot starts
		// unselected.
		mImageView = new ImageView(mContext);
		mImageViews[index] = mImageView;
		if (index == 0) {
			mImageViews[index].setBackgroundResource(R.drawable.dot_selected);
		} else {
			mImageViews[index].setBackgroundResource(R.drawable.dot_none1);
		}
		return mImageViews[index];
	}

	/**
	 * Wraps v in a LinearLayout with 10 px side padding; the weight of 1.0 lets sibling wrappers
	 * share the width evenly.
	 */
	public View getLinearLayout(View v, int width, int height) {
		LinearLayout linearLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height, 1.0f);
		linearLayout.setPadding(10, 0, 10, 0);
		linearLayout.addView(v, layoutParams);
		return linearLayout;
	}

	/**
	 * 获取滚动条，一张图片
	 * 
	 * @param url
	 * @param tid
	 * @param imageLoader
	 * @param scaleWidth
	 * @param scale
	 */
	public View getSlideImageLayout(String url, String tid, ImageLoader imageLoader,
			int scaleWidth, float scale) {
		LinearLayout linearLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

		ImageView v = new ImageView(mContext);
		v.setScaleType(ImageView.ScaleType.CENTER);
		v.setAdjustViewBounds(true);
		// The image loads asynchronously into v; the view is added and returned before the image
		// arrives.
		imageLoader.displayImage(url, v, new ScreenshotImageLoaderListener(scaleWidth, scale, 150));

		v.setOnClickListener(new ImageOnClickListener());
		linearLayout.addView(v, layoutParams);
		mImageList.add(v);
		// Appended in the same order as the page, which keeps the index of the tid equal to the
		// page position that setPageIndex reports.
		mTid.add(tid);
		return linearLayout;
	}

	/** As above, at the screen's density. */
	public View getSlideImageLayout(String url, String tid, ImageLoader imageLoader, int scaleWidth) {
		// Uses the display density as the scale, for example 2.0 on a screen at twice the baseline
		// density.
		return getSlideImageLayout(url, tid, imageLoader, scaleWidth, mContext.getResources().getDisplayMetrics().density);
	}

	public void setCircleImageLayout(int count) {
		mImageViews = new ImageView[count];
	}

	public void setPageIndex(int index) {
		pageIndex = index;
	}

	private class ImageOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Reads the tid at pageIndex, not the tid of the clicked view; if pageIndex is not
			// below the tid count, for example after clearTid, get throws
			// IndexOutOfBoundsException.
			new BabyPlanUtils().openBbsSearch(mContext, mTid.get(pageIndex), 0);
		}
	}

}
