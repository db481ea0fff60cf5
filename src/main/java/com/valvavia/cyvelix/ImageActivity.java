/*
 * Shows the images whose URLs arrive in the intent as a swipeable pager, one ImageDetailFragment
 * per image, starting at the intent's image_index. A text indicator shows the one-based page
 * number out of the total and is refreshed on every page change. The visible page is saved across
 * recreation and takes precedence over the intent index when restoring.
 */
package com.valvavia.cyvelix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvelix.fragment.ImageDetailFragment;
import com.cyvelix.util.CommonUtils;
import com.cyvelix.util.ResourceUtils;

import java.util.List;

/**
 * Image display page, you can switch through the left and right sliding image
 */
public class ImageActivity extends FragmentActivity implements View.OnClickListener {
	private ViewPager viewPager;
	private int currentIndex;
	private TextView indicatorView;
	private List<String> imageUrls;
	private String layoutName = "image_detail_pager";
	/**
	 * Initializing controls
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ResourceUtils.init(this);
		int layoutId = ResourceUtils.getLayoutId(layoutName);
		currentIndex = getIntent().getIntExtra("image_index", 0);
		imageUrls = getIntent().getStringArrayListExtra("image_urls");
		if(layoutId > 0) {
			setContentView(layoutId);
			// Copies the URL list into the array form the adapter takes; a missing image_urls
			// extra would fail here.
			String[] array = new String[imageUrls.size()];
			for (int i = 0; i < imageUrls.size(); i++)
				array[i] = imageUrls.get(i);
			int id = ResourceUtils.getId("pager");
			if(id == 0) {
				CommonUtils.showMissingViewToast(this,layoutName,"pager","ViewPager");
				return;
			}
			viewPager = (ViewPager) findViewById(id);
			ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), array);
			viewPager.setAdapter(mAdapter);
			id = ResourceUtils.getId("indicator");
			if(id == 0) {
				CommonUtils.showMissingViewToast(this, layoutName,"indicator","TextView");
				return;
			}
			indicatorView = (TextView) findViewById(id);
			// The indicator starts at page 1; it changes when setCurrentItem below selects another
			// page, because the listener is registered first.
			String text = getString(ResourceUtils.getStringId("viewpager_indicator"), 1, viewPager.getAdapter().getCount());
			indicatorView.setText(text);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
					// Pages are zero-based, so page index 2 of 5 displays as 3 out of 5.
					String text = getString(ResourceUtils.getStringId("viewpager_indicator"), arg0 + 1,viewPager.getAdapter().getCount());
					indicatorView.setText(text);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
			// A restored position overrides the intent's starting index.
			if (savedInstanceState != null)
				currentIndex = savedInstanceState.getInt("STATE_POSITION");
			viewPager.setCurrentItem(currentIndex);
		} else {
			Toast.makeText(this,"名为："+layoutName+"的布局文件不存在!\n亲检查您的代码",Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stored under the key that onCreate reads back when the activity is recreated.
		outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
	}

	/**
	 * Builds a fresh fragment per position; the state adapter may destroy off-screen pages and
	 * rebuild them on demand.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public String[] fileList;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A null array yields zero pages instead of an exception.
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(fileList[position	]);
		}

	}
	/**
	 * Click events
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
