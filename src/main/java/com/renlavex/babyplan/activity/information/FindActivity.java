/*
 * Shows the discovery feed: a looping, auto-scrolling carousel in the list header, and a paged
 * list grouped under parent categories with a loading footer. Each load starts a cache thread and
 * a network thread, and both post to handler. In handler, what 0 rebuilds the carousel, what 1
 * replaces the categories, what 2 appends a page of items, and what 3 restarts everything for
 * pull-to-refresh. pageIndex drives paging; it is advanced when the footer scrolls into view and
 * stepped back when offline. refreshReady and refreshing keep refreshes from stacking and decide
 * when the refresh view is closed.
 */
package com.renlavex.babyplan.activity.information;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.account.GoodsHelper;
import com.renlavex.gst.common.viewpage.custom.RefreshableView;
import com.renlavex.babyplan.activity.stickylistheaders.StickyListHeadersListView;
import com.renlavex.babyplan.adapter.SlideImageAdapter;
import com.renlavex.babyplan.adapter.StickyPicAdapter;
import com.renlavex.babyplan.add.base.SlideViewPageLayout;
import com.renlavex.gst.common.activity.Topic2Activity;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.CacheSp;
import com.renlavex.gst.common.viewpage.custom.AutoScrollViewPager;
import com.renlavex.gst.common.viewpage.custom.PagerCounter;
import com.renlavex.tea.b.ContentApi;
import com.renlavex.tea.e.DisplayItem;
import com.renlavex.tea.e.ItemInfo;
import com.renlavex.tea.f.ResponseParser;
import com.renlavex.tea.g.NetworkUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FindActivity extends Topic2Activity {

	// ui
	private StickyListHeadersListView listView;
	private View headView;
	private AutoScrollViewPager viewPager;
	private ViewGroup circleLayout;
	private ImageView[] circleImages;
	private SlideViewPageLayout slideLayout;
	private List<View> slideViews;
	private ImageLoader imageLoader;

	private View footerView;

	private TextView loadingText;
	private TextView clickRefreshText;
	private ProgressBar loadingBar;

	private RefreshableView refreshView;

	private StickyPicAdapter adapter;

	// common
	private Context context;

	/**
	 * Shared with the adapter created for page 1, so case 1 refills it in place instead of
	 * replacing the list object.
	 */
	private List<DisplayItem> parentCategories;

	/**
	 * 1-based; page 1 builds a new adapter, while higher pages append to the existing one.
	 */
	private int pageIndex = 1;

	private List<DisplayItem> dataList;
	private List<DisplayItem> slideList;

	@Override
	protected void onPause() {

		super.onPause();
		// Stopped while hidden; onResume restarts it only when there is more than one slide.
		viewPager.stopAutoScroll();
	}

	private Date lastDate;

	@Override
	protected void onResume() {
		super.onResume();
		if (slideList.size() > 1) {
			viewPager.startAutoScroll();
		} else {
			viewPager.stopAutoScroll();
		}
	}

	private void initData() {
		context = this;
		slideViews = new ArrayList<View>();
		imageLoader = ImageLoader.getInstance();
		parentCategories = new ArrayList<DisplayItem>();
		dataList = new ArrayList<DisplayItem>();
		slideList = new ArrayList<DisplayItem>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_activity);
		// initData must run first, because initViews inflates with context and the loaders post
		// into lists that initData creates.
		initData();
		initViews();
		loadCarousel();
		getParentCategories();
		// Type 1 is the only list type this screen requests.
		loadPage(pageIndex, 1);
	}

	private void showSlides(List<DisplayItem> displayItems) {
		// Slides are rebuilt from scratch each time, since the cached and network carousels arrive
		// as separate what 0 messages.
		slideList.clear();
		slideList.addAll(displayItems);
		int size = displayItems.size();
		// One dot per slide; DotPageListener indexes into circleImages.
		circleImages = new ImageView[size];
		slideLayout.setCircleImageLayout(size);
		slideViews.clear();
		circleLayout.removeAllViews();
		viewPager.removeAllViews();
		System.out.println("itemDataObjectList.size() :" + displayItems.size());
		for (int i = 0; i < size; i++) {
			DisplayItem displayItem = displayItems.get(i);
			ItemInfo itemInfo = (ItemInfo) displayItem.getData();
			slideViews.add(slideLayout.getSlideImageLayout(context,
					itemInfo.getPicUrl(), "", imageLoader, screenWidth(), true,
					displayItem));
			// 圆点
			circleImages[i] = slideLayout.getCircleImageLayout(i);
			circleLayout.addView(slideLayout.getLinearLayout(circleImages[i],
					15, 15));
		}

		// A single slide, or none, does not auto-scroll.
		if (size > 1) {
			viewPager.startAutoScroll();
		} else {
			viewPager.stopAutoScroll();
		}
		// The adapter loops, so pager positions can run past the slide count; DotPageListener maps
		// them back with a modulo.
		viewPager.setAdapter(new SlideImageAdapter(slideViews).setLoop(true));
		viewPager.setOnPageChangeListener(new DotPageListener());
	}

	private void initViews() {
		setTopView();
		headView = View.inflate(context, R.layout.find_headview, null);
		viewPager = (AutoScrollViewPager) headView.findViewById(R.id.view_pager);
		circleLayout = (ViewGroup) headView.findViewById(R.id.layout_circle_images);

		footerView = View.inflate(context, R.layout.footer_loading, null);
		loadingBar = (ProgressBar) footerView.findViewById(R.id.pb_loading);
		loadingText = (TextView) footerView.findViewById(R.id.tv_loading);
		clickRefreshText = (TextView) footerView.findViewById(R.id.tv_click_to_refresh);

		refreshView = (RefreshableView) findViewById(R.id.pull_down_refresh_left);
		listView = (StickyListHeadersListView) findViewById(R.id.list_view_action);
		// With one header and one footer, list positions run from the header at 0 to the footer at
		// adapter count plus one, which setupScrollListener relies on.
		listView.addHeaderView(headView);
		listView.addFooterView(footerView);
		listView.setDivider(null);
		slideLayout = new SlideViewPageLayout(context);
		// Slides advance every 5000 ms; showSlides and onResume later decide whether scrolling
		// stays on.
		viewPager.setInterval(5000L);
		viewPager.startAutoScroll();
		viewPager.setCurrentItem(0);
		tvTitle.setText("发现");
		btnBack.setVisibility(View.GONE);
		btnRight.setVisibility(View.VISIBLE);
		setupRefresh();
		setupScrollListener();
	}

	private void setupScrollListener() {
		AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

			private int lastVisibleItem;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the last row on screen, kept for onScrollStateChanged, which only
				// receives the state.
				this.lastVisibleItem = firstVisibleItem + visibleItemCount - 1;

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (adapter != null) {
					// Example: with 20 items the footer sits at position 21, so the next page
					// loads once scrolling stops with the footer as the last visible row.
					int itemsCount = adapter.getCount() + 1;
					if (lastVisibleItem == itemsCount
							&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						showFooterLoading();
						// pageIndex is advanced before the request; loadPage steps it back if the
						// network is down.
						loadPage(++pageIndex, 1);

					}
				}

			}

		};
		listView.setOnScrollListener(onScrollListener);
	}

	private void loadCarousel() {
		// Offline, nothing is loaded, not even the cached carousel.
		if (NetworkUtil.isNetworkUnavailable(context)) {
			GoodsHelper.showToast(context, "亲，你的网络不给力哟");
		} else {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Nothing is posted when the cache is empty; otherwise both threads post what
					// 0, and whichever message is handled last decides the slides shown.
					String cacheString = CacheSp.getFindData(context, "carousel_figure");
					if (!StringUtil.isEmpty(cacheString)) {
						List<DisplayItem> displayItems = new ResponseParser()
								.parseProducts(context, cacheString);
						handler.sendMessage(handler.obtainMessage(0, displayItems));
					}
				}
			}).start();
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					List<DisplayItem> carousels = new ContentApi().loadCarousels(context);
					handler.sendMessage(handler.obtainMessage(0, carousels));
				}
			}).start();
		}

	}

	/**
	 * Blocks a second pull while a refresh is pending; it is set back only when page data arrives
	 * as what 2 or when loadPage finds no network.
	 */
	private boolean refreshReady = true;

	private void setupRefresh() {

		refreshView.setOnRefreshListener(new RefreshableView.RefreshListener() {

			@Override
			public void onRefresh() {
				if (refreshReady) {
					refreshReady = false;
					sendRefreshMessage();
				}
			}
		}, 0);
	}

	/**
	 * True only between a refresh restart (what 3) and the next page result, so stopRefresh closes
	 * the refresh view only once.
	 */
	private boolean refreshing = false;

	private void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			refreshView.finishRefreshing();
		}
	}

	Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 发现轮播
				List<DisplayItem> displayItems = (List<DisplayItem>) msg.obj;
				showSlides(displayItems);
				break;
			case 1:
				// 第一层目录
				List<DisplayItem> categories = (List<DisplayItem>) msg.obj;
				// A null or empty list keeps the previous categories.
				if (categories != null && categories.size() > 0) {
					parentCategories.clear();
					for (int i = 0; i < categories.size(); i++) {
						DisplayItem category = categories.get(i);
						parentCategories.add(category);
					}
				}
				break;
			case 2:
				// 数据
				stopRefresh();
				hideFooter();
				refreshReady = true;
				Bundle bundle = (Bundle) msg.obj;
				List<DisplayItem> dataObjects = (List<DisplayItem>) bundle
						.get("object");

				// Every what 2 message is appended, including both the cached and the network copy
				// of page 1.
				if (dataObjects != null && dataObjects.size() > 0) {
					dataList.addAll(dataObjects);
					// On page 1, a new adapter is built over dataList and parentCategories; later
					// pages only notify the existing one.
					if (pageIndex == 1) {
						adapter = new StickyPicAdapter(context, dataList,
								screenWidth(), parentCategories);
						listView.setAdapter(adapter);
					} else {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					// An empty page hides the footer and pulls it up by its own height so no gap
					// remains; a refresh (what 3) gives it back.
					footerView.setPadding(0, -1 * footerView.getHeight(), 0, 0); // 不显示footerview
					footerView.setVisibility(View.GONE);
				}
				break;

			case 3:
				// dataList is cleared before reloading, so page 1 starts from an empty list.
				refreshing = true;
				dataList.clear();
				loadCarousel();
				getParentCategories();
				footerView.setPadding(0, footerView.getHeight(), 0, 0); // 显示footerview
				footerView.setVisibility(View.VISIBLE);
				pageIndex = 1;
				loadPage(pageIndex, 1);
				break;
			}

		}
	};

	private void sendRefreshMessage() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				// The thread only posts what 3, so the restart itself runs on the main thread in
				// the handler.
				handler.sendMessage(handler.obtainMessage(3));

			}
		}).start();

	}

	private class DotPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Example: with 4 slides, looped position 9 maps to dot 1.
			int index = arg0 % PagerCounter.getCount(slideViews);
			slideLayout.setPageIndex(index);
			// The selected dot is set on every pass and every other dot is reset, so exactly one
			// dot stays highlighted.
			for (int i = 0; i < circleImages.length; i++) {
				circleImages[index].setBackgroundResource(R.drawable.dot_selected);
				if (index != i) {
					circleImages[i].setBackgroundResource(R.drawable.dot_none1);
				}
			}
		}

	}

	private void hideFooter() {
		footerView.setVisibility(View.GONE);
	}

	private void showFooterLoading() {
		footerView.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.VISIBLE);
		clickRefreshText.setVisibility(View.INVISIBLE);

	}


	protected void loadPage(final int page, final int type) {
		if (NetworkUtil.isNetworkUnavailable(context)) {
			GoodsHelper.showToast(context, "亲，你的网络不给力哟");
			// Undoes the scroll listener's increment, so a failed request for page 3 leaves
			// pageIndex at 2 and the same page is requested next time.
			if (page > 1) {
				pageIndex--;
			}
			stopRefresh();
			hideFooter();
			// Re-enables pull-to-refresh, since no what 2 message will come to do it.
			refreshReady = true;
		} else {
			if (page == 1) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Cached data is read only for page 1; later pages come from the network
						// alone.
						String data = CacheSp.getFindData(context, "hot_data");
						if (!StringUtil.isEmpty(data)) {
							List<DisplayItem> displayItems = new ResponseParser()
									.parseNestedProducts(context, data);
							Bundle bundle = new Bundle();
							bundle.putSerializable("object", (Serializable) displayItems);
							handler.sendMessage(handler.obtainMessage(2, bundle));
						}
						
					}
				}).start();
			}
			
			new Thread(new Runnable() {

				@Override
				public void run() {

					List<DisplayItem> indexItems = new ContentApi().loadIndexItems(context, page, type, lastDate);
					// The items go under "object", the key case 2 reads; "type" is stored but not
					// read there.
					Bundle bundle = new Bundle();
					bundle.putInt("type", type);
					bundle.putSerializable("object", (Serializable) indexItems);
					handler.sendMessage(handler.obtainMessage(2, bundle));
				}
			}).start();
		}

	}

	protected void getParentCategories() {
		if (NetworkUtil.isNetworkUnavailable(context)) {
			GoodsHelper.showToast(context, "亲，你的网络不给力哟");
		} else {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String jsonString = CacheSp.getFindData(context, "parent_category");
					if (!StringUtil.isEmpty(jsonString)) {
						List<DisplayItem> categories = new ResponseParser()
								.parseCategories(context, jsonString);
						handler.sendMessage(handler.obtainMessage(1, categories));
					}
				}
			}).start();
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The network result is posted even when null or empty, in which case case 1
					// keeps the cached categories.
					List<DisplayItem> parentCategories = new ContentApi().loadParentCategories(context);
					handler.sendMessage(handler.obtainMessage(1, parentCategories));
				}
			}).start();
		}

	}

}
