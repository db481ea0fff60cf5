/*
 * Builds the views for the home carousel: indicator dots, one inflated page per image, and the
 * click handling for those pages. A page built with isShowGoodsDetailView hands its own
 * DisplayItem to GoodsHelper. Every other page shares one listener that reads the Carousels entry
 * at pageIndex from the list loaded by setValue, and acts on that entry's source. The caller must
 * update pageIndex through setPageIndex as pages change, and must call setCircleImageLayout before
 * getCircleImageLayout.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.account.GoodsHelper;
import com.renlavex.babyplan.activity.information.NewsDetailActivity;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.babyplan.imageloader.CropScaleListener;
import com.renlavex.gst.common.activity.OfficialActivity;
import com.renlavex.gst.common.util.TalkingDataCount;
import com.renlavex.tea.e.DisplayItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动广告部分
 * 
 */
public class SlideViewPageLayout {
	private List<ImageView> mImageList = null;
	private Context mContext = null;
	private ImageView[] mImageViews = null;
	private ImageView mImageView = null;
	private int pageIndex = 0;
	/**
	 * Holds its own copy of the list passed to setValue; the shared listener indexes it with
	 * pageIndex.
	 */
	private List<Carousels> mListCarousels;
	
	public SlideViewPageLayout(Context ctx) {
		mContext = ctx;
		mImageList = new ArrayList<ImageView>();
		mListCarousels = new ArrayList<Carousels>();
	}
	
	/**
	 * 滚动条上的点
	 * 
	 * @param index
	 */
	public ImageView getCircleImageLayout(int index) {
		// Precondition: setCircleImageLayout(count) ran with count > index. Dot 0 starts selected
		// and the rest start unselected.
		mImageView = new ImageView(mContext);
		mImageViews[index] = mImageView;
		if (index == 0) {
			mImageViews[index].setBackgroundResource(R.drawable.dot_selected);
		} else {
			mImageViews[index].setBackgroundResource(R.drawable.dot_none1);
		}
		return mImageViews[index];
	}

	public View getLinearLayout(View v, int width, int height) {
		LinearLayout linearLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height, 1.0f);
		// Padding here is 5 px on each side; the weight of 1.0 makes wrappers share the width.
		linearLayout.setPadding(5, 0, 5, 0);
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
	 */
	public View getSlideImageLayout(Context context, String url, String tid,
			ImageLoader imageLoader, int scaleWidth, boolean isShowGoodsDetailView, final DisplayItem displayItem) {
		// The img_view layout must contain an iv_pic ImageView, or the cast and the calls below
		// fail on null.
		View view = View.inflate(context, R.layout.img_view, null);
		ImageView iv_pic = (ImageView)view.findViewById(R.id.iv_pic);
		// A goods page captures displayItem in its own closure, so its click does not depend on
		// pageIndex. Other pages depend on setValue and setPageIndex.
		if(isShowGoodsDetailView){
			iv_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new GoodsHelper().dispatchItemData(mContext, displayItem);
				}
			});
		}else{
			iv_pic.setOnClickListener(new ImageOnClickListener());
		}
		imageLoader.displayImage(url, iv_pic, new CropScaleListener(scaleWidth));
		mImageList.add(iv_pic);
		// Returns the inflated root, not the ImageView; the ImageView goes into mImageList.
		return view;
	}

	public void setCircleImageLayout(int count) {
		mImageViews = new ImageView[count];
	}

	public void setPageIndex(int index) {
		pageIndex = index;
	}
	
	public void setValue(List<Carousels> listCarousels){
		// Clear then addAll replaces the contents, so the shared listener sees only the newest
		// list. Later adds or removes on the caller's list do not reach this copy, and a null
		// argument makes addAll throw.
		mListCarousels.clear();
		mListCarousels.addAll(listCarousels);
	}

	private class ImageOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A pageIndex past the end of the list makes the click do nothing, which covers clicks
			// made before setValue runs.
			if (pageIndex < mListCarousels.size()) {
				// Both counting calls run before the source is checked, so they record a click
				// even when the source is empty or unknown.
				TalkingDataCount.tdHomeClick(mContext, "轮播图", "");
				TalkingDataCount.tdExplore(mContext, "HomePageCarousel");
				Carousels carousel = mListCarousels.get(pageIndex);
				String source = carousel.getSource();
				// A null, empty or unrecognized source falls through every branch and opens
				// nothing.
				if (source != null && !source.equals("")) {
					if (source.equals("article")) {
						// For an article, source_id goes in as the extra "tid" with type "news".
						mContext.startActivity(new Intent(mContext, NewsDetailActivity.class).putExtra("tid", carousel.getSource_id()).putExtra("type", "news"));
					} else if (source.equals("thread")) {
						new BabyPlanUtils().openBbsSearch(mContext, carousel.getSource_id(), 0);
					} else if (source.equals("link")) {
						// The link and campaign branches do the same thing: they append the access
						// token to the URL and open it in OfficialActivity with the title.
						String title = carousel.getTitle();
						String url = carousel.getUrl();
						url =  new DialogHelper().appendAccessToken(mContext, url);
						mContext.startActivity(new Intent(mContext, OfficialActivity.class).putExtra("url", url).putExtra("title", title));
					} else if (source.equals("video")) {
						// The video and story branches pass source_id and the title, with two
						// empty strings for the remaining arguments.
						new DialogHelper().openVideoItem(mContext, carousel.getSource_id(), carousel.getTitle(), "", "");
					} else if (source.equals("campaign")) {
						String url = carousel.getUrl();
						url =  new DialogHelper().appendAccessToken(mContext, url);
						mContext.startActivity(new Intent(mContext, OfficialActivity.class).putExtra("url", url).putExtra("title", carousel.getTitle()));
					} else if (source.equals("story")) {
						new DialogHelper().openStory(mContext, carousel.getSource_id(), carousel.getTitle(), "", "");
					} else if (source.equals("game")) {
						new BabyPlanUtils().openGameSearch(mContext, carousel.getSource_id(), "", "");
					}
				}
			}
		}
	}

}
