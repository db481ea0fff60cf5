/*
 * Shows the image URLs passed in the "attach" string-array extra in a swipeable
 * AutoScrollViewPager, starting at the "currentIndex" extra, with a "current/total" counter. The
 * adapter is set to loop, so pager positions are folded back onto list indexes with a modulo, both
 * when a page is built and when the counter is updated. Tapping any image closes the screen, and
 * onDestroy removes the pager's views and drops the reference.
 */
package com.renlavex.babyplan.activity.bbs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.imageloader.ScaleListener;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.viewpage.custom.AutoScrollViewPager;
import com.renlavex.gst.common.viewpage.custom.RecyclingPagerAdapter;
import com.renlavex.gst.common.viewpage.custom.PagerCounter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 * 
 */
public class AutoScrollViewPagerDemo extends UmengActivity {

	private AutoScrollViewPager viewPager;
	private Context context;
	private int currentIndex = 0;
	private TextView pageNumberView;
	private String[] attachments;// 图片URL
	private List<String> imageList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_scroll_view_pager_demo);
		context = this;
		viewPager = (AutoScrollViewPager) findViewById(R.id.view_pager);
		pageNumberView = (TextView) findViewById(R.id.tv_num);
		imageList = new ArrayList<String>();
		// currentIndex is zero-based and the counter adds one, so index 0 of 5 images shows "1/5".
		currentIndex = getIntent().getExtras().getInt("currentIndex");
		attachments = getIntent().getExtras().getStringArray("attach");
		for (int i = 0; i < attachments.length; i++) {
			imageList.add(attachments[i]);
		}
		ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(context, imageList, screenWidth()).setLooping(true);
		viewPager.setAdapter(imagePagerAdapter);
		viewPager.setCurrentItem(currentIndex);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		pageNumberView.setText(currentIndex + 1 + "/" + imageList.size());
	}

	@Override
	protected void onDestroy() {
		if (viewPager != null) {
			viewPager.removeAllViews();
			viewPager = null;
		}
		super.onDestroy();
	}

	public class ImagePagerAdapter extends RecyclingPagerAdapter {

		private Context context;
		private List<String> imageUrls;
		/**
		 * This is the size PagerCounter reports for the URL list, used as the modulo base when
		 * looping.
		 */
		private int realCount;
		private boolean looping;
		private ImageLoader imageLoader;
		private int imageWidth;

		public ImagePagerAdapter(Context context, List<String> imageUrls, int imageWidth) {
			this.context = context;
			this.imageUrls = imageUrls;
			this.realCount = PagerCounter.getSize(imageUrls);
			this.looping = false;
			this.imageLoader = ImageLoader.getInstance();
			this.imageWidth = imageWidth;
		}

		@Override
		public int getItemCount() {
			return imageUrls.size();
		}

		@Override
		public View getView(int position, View view, ViewGroup container) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = new ImageView(context);
				holder.imageView = (ImageView) view;
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// A new listener is set on every bind, recycled views included, so each image shown
			// closes the activity when tapped.
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			imageLoader.displayImage(imageUrls.get(toRealPosition(position)), holder.imageView, new ScaleListener(imageWidth));
			return view;
		}

		private int toRealPosition(int position) {
			// With looping on, a pager position past the end wraps. For a real count of 3,
			// position 4 gives 4 % 3 = 1, the second URL. With looping off, the position is used
			// as is.
			return looping ? (position % realCount) : position;
		}

		/**
		 * Returns the adapter itself so the call can be chained onto the constructor, as onCreate
		 * does.
		 */
		public ImagePagerAdapter setLooping(boolean looping) {
			this.looping = looping;
			return this;
		}

		private class ViewHolder {
			ImageView imageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return PagerCounter.getSize(imageUrls);
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Folds the selected position onto the image list the same way toRealPosition does.
			// For a size of 3, position 5 gives index 2 and the counter shows "3/3".
			int mIndex = arg0 % PagerCounter.getSize(imageList);
			System.out.println("mIndex :" + mIndex);
			pageNumberView.setText(mIndex + 1 + "/" + imageList.size());
		}

	}

}
