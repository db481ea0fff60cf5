/*
 * Runs a community screen: a looping image slider of hot posts and a three-tab bar sit in the list
 * header, and each tab shows a paged thread list for one forum, with ad slots mixed in. Background
 * threads read cache and database, then post results to the main-thread handler, which applies
 * forums (message 1), hot posts (2) and thread pages (3). Each tab keeps its own list, page
 * offset, top-thread count and saved scroll position. Loading forums starts tab 0's first page,
 * and scrolling to the footer fetches the next page. Pulling to refresh, or a successful post,
 * reloads the current tab via messages 4–6. When the header scrolls away, a pinned copy of the tab
 * bar is shown.
 */
package com.renlavex.babyplan.activity.bbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.information.PostingActivity;
import com.renlavex.babyplan.adapter.SlideImageAdapter;
import com.renlavex.babyplan.adapter.EmptyListAdapter;
import com.renlavex.babyplan.adapter.ThreadsAdapter;
import com.renlavex.babyplan.add.base.Advertising;
import com.renlavex.babyplan.add.base.SlideImageLayout;
import com.renlavex.common.util.ContentCache;
import com.renlavex.common.util.ShareHelper;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.views.LoadingView;
import com.renlavex.gst.common.activity.Topic2Activity;
import com.renlavex.gst.common.viewpage.custom.AutoScrollViewPager;
import com.renlavex.gst.common.viewpage.custom.RefreshableView;
import com.renlavex.gst.common.viewpage.custom.PagerCounter;
import com.renlavex.newapi.ParseJson;
import com.renlavex.newapi.base.Forum;
import com.renlavex.newapi.base.HotPosts;
import com.renlavex.newapi.base.Level;
import com.renlavex.newapi.base.Threads;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BBSCommunityActivity extends Topic2Activity implements View.OnClickListener{

	private TextView leftTabText;
	private TextView centerTabText;
	private TextView rightTabText;
	/**
	 * Shows getForumadmin() of the selected forum; setTabVisibility updates it together with
	 * hideBanzhuNameText.
	 */
	private TextView banzhuNameText;
	/**
	 * The hide* views are a second copy of the tab bar in the activity layout (inside
	 * hideTopView), set alongside the header copy so both always show the same titles and
	 * selection.
	 */
	private TextView hideLeftTabText;
	private TextView hideCenterTabText;
	private TextView hideRightTabText;
	private TextView hideBanzhuNameText;
	private ImageView leftTabImage;
	private ImageView centerTabImage;
	private ImageView rightTabImage;
	private ImageView hideLeftTabImage;
	private ImageView hideCenterTabImage;
	private ImageView hideRightTabImage;
	
	/**
	 * Pull-to-refresh container; finishRefreshing is called from message 3 once the refreshed page
	 * arrives.
	 */
	private RefreshableView refreshView;
	private RelativeLayout topView;
	private RelativeLayout hideTopView;
	private View headView;
	private View footerView;
	
	private ListView listView;
	/**
	 * Adapter for the tab currently shown; it is replaced on each showThreadList, and it is null
	 * before the first page of a newly opened tab, which makes fetchMoreThreads start at index 0.
	 */
	private ThreadsAdapter threadAdapter;
	
	private FrameLayout slideContainer;
	private AutoScrollViewPager slideViewPager;
	private LoadingView loadingView;
	private TextView slideTitleText;
	private ViewGroup circleContainer = null;
	private ImageView[] circleDots;
	private ImageLoader imageLoader;
	private SlideImageLayout slideLayout;
	private List<View> slideViews;
	
	private DeviceUtil networkHelper = new DeviceUtil();
	private Context context;
	private List<HotPosts> hotPosts;
	private List<Forum> forums;
	/**
	 * Each tab list holds its threads plus ad placeholders (tid "-1") inserted into the first page
	 * by mixAdsIntoThreads.
	 */
	protected List<Threads> tab0Threads;
	protected List<Threads> tab1Threads;
	protected List<Threads> tab2Threads;
	private List<Level> levels;
	private String cachedJson;
	
	/**
	 * Counts failed forum or hot-post loads; a nonzero count makes onResume load again, and a
	 * successful load sets it back to 0.
	 */
	private int forumLoadRetries = 0;
	private int hotLoadRetries = 0;
	/**
	 * Ratios of the inherited width and height to a 720x1280 screen, used to size the slider's
	 * dots.
	 */
	private float widthScale = 1.0f;
	private float heightScale = 1.0f;
	/**
	 * Selected tab, 0 to 2; it indexes both forums and the per-tab fields, so forums needs at
	 * least currentTab + 1 entries.
	 */
	private int currentTab = 0;
	/**
	 * slideHeight and topViewHeight are measured by the layout listeners in initViews and set the
	 * threshold for showing the pinned tab bar.
	 */
	private int slideHeight = 0;
	private int topViewHeight = 0;
	/**
	 * First visible list position from the last onScroll, which saveTabPosition stores when the
	 * tab changes.
	 */
	private int firstVisibleItem = 0;
	
	/**
	 * Scroll position saved for each tab when leaving it and restored through clampTabPosition
	 * when it is shown again.
	 */
	private int tab0Position = 0;
	private int tab1Position = 0;
	private int tab2Position = 0;
	
	// paging state per tab: pages loaded so far and count of top threads
	private int tab0Offset = 0;
	private int tab1Offset = 0;
	private int tab2Offset = 0;
	private int tab0Total = 0;
	private int tab1Total = 0;
	private int tab2Total = 0;
	
	private List<Advertising> tab0Ads;
	private List<Advertising> tab1Ads;
	private List<Advertising> tab2Ads;
	
	/**
	 * True while the pinned tab bar is visible; clampTabPosition uses it to decide whether a
	 * restored list skips past the header.
	 */
	private boolean hideTopShown = false;
	/**
	 * refreshing marks a pull-to-refresh in progress, canRefresh blocks a second refresh until a
	 * page arrives, and loading blocks footer-triggered fetches while a page request is running.
	 */
	private boolean refreshing = false;
	private boolean canRefresh = true;
	private boolean loading = false;
	
	/**
	 * Levels and both data sets load at once; the hot-post and forum loads run on their own
	 * threads, and whichever finishes first is applied first.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community);
		initData();
		initViews();
		loadLevels();
		loadData("cache_bbs_hot");
		loadData("cache_bbs");
	}
	
	/**
	 * Created on the main thread, so every message runs there: background threads only post
	 * results, and all list and view changes happen here. Codes: 0 network error, 1 forums, 2 hot
	 * posts, 3 a thread page, 4–6 refresh tab 0, 1 or 2.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					networkHelper.showToast(context, "网络异常，请检查网络");
					break;
					
				case 1:
					// obj is null when the load returned nothing, which is handled by the else
					// branch.
					List<Forum> loadedForums = (List<Forum>) msg.obj;
					if (loadedForums != null && loadedForums.size() > 0) {
						forums.clear();
						forums.addAll(loadedForums);
						try {
							forumLoadRetries = 0;
							String banzhu = forums.get(0).getForumadmin();
							banzhuNameText.setText(banzhu);
							updateTabTitles();
							setTabVisibility(View.VISIBLE, View.GONE, View.GONE, 0);
							tab0Threads.clear();
							// A null list sends fetchMoreThreads down its first-page path, which
							// reloads the top-thread count and resets tab 0's offset.
							fetchMoreThreads(null, forums.get(0).getFid(), 0, 0);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					} else if (forums.size() <= 0) {
						forumLoadRetries++;
						if (networkHelper.isNetworkConnected(context)) {
							networkHelper.showToast(context, "服务器异常，请耐心等待并稍后重试。给您带来不便，敬请谅解");
						} else {
							networkHelper.showToast(context, "读取数据异常，请检查网络");
						}
					}
					break;
					
				case 2:
					List<HotPosts> loadedHotPosts = (List<HotPosts>) msg.obj;
					if(loadedHotPosts != null && loadedHotPosts.size() > 0){
						hotPosts.clear();
						hotPosts.addAll(loadedHotPosts);
						hotLoadRetries = 0;
						showHotSlides();
					} else if (hotPosts.size() <= 0) {
						listView.setVisibility(View.GONE);
						slideContainer.setVisibility(View.GONE);
						loadingView.showLoadFailed();
						hotLoadRetries++;
					}
					break;
					
				case 3:
					// These flags are reset before the tab check, so a dropped page still ends the
					// refresh and allows new fetches.
					loading = false;
					if(refreshing){
						refreshing = false;
						refreshView.finishRefreshing();
					}
					canRefresh = true;
					// A page is dropped when the tab that requested it (arg1) is no longer
					// selected.
					List<Threads> threads = (List<Threads>) msg.obj;
					if (msg.arg1 != currentTab) {
						break;
					}
					
					if(currentTab == 0){
						onTab0ThreadsLoaded(threads);
					} else if(currentTab == 1){
						onTab1ThreadsLoaded(threads);
					} else if(currentTab == 2){
						onTab2ThreadsLoaded(threads);
					}
					break;
					
				case 4:
					// Cases 4–6 clear the tab's list on the main thread so the next fetch takes
					// the first-page path; reloadAll has already reset that tab's offset and total
					// to 0.
					tab0Threads.clear();
					refreshThreadList(tab0Threads, forums.get(0).getFid(), tab0Offset, tab0Total);
					break;
					
				case 5:
					tab1Threads.clear();
					refreshThreadList(tab1Threads, forums.get(1).getFid(), tab1Offset, tab1Total);
					break;
					
				case 6:
					tab2Threads.clear();
					refreshThreadList(tab2Threads, forums.get(2).getFid(), tab2Offset, tab2Total);
					break;
					
				default:
					break;
			}
		}
	};	
	
	/**
	 * Must run before initViews and any load, because the handler and the views use these lists
	 * unconditionally; width and height come from the parent activity.
	 */
	private void initData(){
		context = this;
		tab0Threads = new ArrayList<Threads>();
		tab1Threads = new ArrayList<Threads>();
		tab2Threads = new ArrayList<Threads>();
		levels = new ArrayList<Level>();
		hotPosts = new ArrayList<HotPosts>();
		forums = new ArrayList<Forum>();
		widthScale = (width / 720f);
		heightScale = (height / 1280f);
		tab0Ads = new ArrayList<Advertising>();
		// Each tab gets its own ad list, selected by key; the empty ArrayList assigned just before
		// is replaced by the parsed result.
		tab0Ads = new Advertising().parseAdInfo(context, "bbsa");
		tab1Ads = new ArrayList<Advertising>();
		tab1Ads = new Advertising().parseAdInfo(context, "bbsb");
		tab2Ads = new ArrayList<Advertising>();
		tab2Ads = new Advertising().parseAdInfo(context, "bbsc");
	}
	
	/**
	 * Shows the selection image under one tab in both tab bars, and updates the name texts only
	 * when forums has an entry at tabIndex.
	 */
	private void setTabVisibility(int leftVisible, int centerVisible, int rightVisible, int tabIndex){
		leftTabImage.setVisibility(leftVisible);
		hideLeftTabImage.setVisibility(leftVisible);
		centerTabImage.setVisibility(centerVisible);
		hideCenterTabImage.setVisibility(centerVisible);
		rightTabImage.setVisibility(rightVisible);
		hideRightTabImage.setVisibility(rightVisible);
		
		if(forums!=null&&forums.size()>0&&forums.size()>tabIndex){
			String banzhu = forums.get(tabIndex).getForumadmin();
			banzhuNameText.setText(banzhu);
			hideBanzhuNameText.setText(banzhu);
		}
	}
	
	/**
	 * With no network, only the error toast is posted and nothing is read; otherwise the cache and
	 * the database are both read, each posting its own result to the handler.
	 */
	private void loadData(String cacheKey){
		if(getApplication() != null && !networkHelper.isNetworkConnected(context)){
			handler.sendMessage(handler.obtainMessage(0));
		} else {
			loadCacheInBackground(cacheKey);
			loadCachedFromDb(cacheKey);
		}
	}
	
	private void onHotPostsLoaded(List<HotPosts> hotPosts) {
		// The list is applied on the main thread in message 2. Empty or null results are ignored
		// there once slides exist, so the previous slides stay on screen.
		if ((hotPosts != null) && (!hotPosts.equals("")) && (hotPosts.size() > 0)) {
			handler.sendMessage(handler.obtainMessage(2, hotPosts));
		} else {
			handler.sendMessage(handler.obtainMessage(2));
		} 
	}
	
	/**
	 * Rebuilds the slider from hotPosts: one slide and one dot per post, with dots 13 px scaled by
	 * screen size (a 1080-wide screen gives 13 × 1.5 = 19 px). Requires at least one post, since
	 * the title is read from entry 0. Only the handler calls it, and only after a non-empty load.
	 */
	private void showHotSlides() {
		loadingView.hideLoading();
		listView.setVisibility(View.VISIBLE);
		slideContainer.setVisibility(View.VISIBLE);
		int slideCount = hotPosts.size();
		if (circleContainer != null) {
			circleContainer.removeAllViews();
		}
		circleDots = new ImageView[slideCount];
		imageLoader = ImageLoader.getInstance();
		slideLayout.setCircleImageLayout(slideCount);
		slideLayout.clearTid();
		slideViews = new ArrayList<View>();
		slideViewPager.removeAllViews();
		
		for (int i = 0; i < slideCount; i++) {
			slideViews.add(slideLayout.getSlideImageLayout(hotPosts.get(i).getAttachurl(), hotPosts.get(i).getTid(), imageLoader, screenWidth(), getScreenDensity()));
			circleDots[i] = slideLayout.getCircleImageLayout(i);
			circleContainer.addView(slideLayout.getLinearLayout(circleDots[i], Float.valueOf(13.0f * widthScale).intValue(), Float.valueOf(13.0f * heightScale).intValue()));
		}
		// One slide is not auto-scrolled; with two or more the pager cycles at the 5000 ms
		// interval set in initViews.
		if(slideCount>1){
			slideViewPager.startAutoScroll();
		}else{
			slideViewPager.stopAutoScroll();
		}
		slideTitleText.setText(hotPosts.get(0).getSubject().toString());
		// The looping adapter reports positions beyond the slide count, which PageChangeListener
		// maps back with a modulo.
		slideViewPager.setAdapter(new SlideImageAdapter(slideViews).setLoop(true));
		slideViewPager.setOnPageChangeListener(new PageChangeListener());
	}
	
	/**
	 * Runs on its own thread; a non-null result from Level.getLevel replaces the list parsed from
	 * the stored JSON. showThreadList hands ThreadsAdapter whatever list levels refers to at that
	 * moment.
	 */
	private void loadLevels(){
		new Thread(new Runnable(){
			public void run() {
				String json = new ShareHelper().getLevelJson(context);
				if (json != null) {
					levels = ParseJson.parseLevel(json);
				}
				List<Level> levels = new Level().getLevel(context);
				if ((levels != null) ) {
					BBSCommunityActivity.this.levels = levels;
				}
			}
		}).start();
	}
	
	/**
	 * Keeps the slide title, the dot highlight and slideLayout's page index in step with the
	 * looping pager.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		
		public void onPageScrollStateChanged(int state) {}
		
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		
		public void onPageSelected(int position) {
			// Example: with 3 slides, pager position 7 gives 7 % 3 = 1, the second post.
			int realPosition = position % PagerCounter.count(slideViews);
			slideLayout.setPageIndex(realPosition);
			if(hotPosts != null && hotPosts.size() > realPosition){
				slideTitleText.setText(hotPosts.get(realPosition).getSubject().toString());
			}
			// Every dot except realPosition is reset to dot_none1, and the selected one is set to
			// dot_selected.
			for ( int j = 0; j < circleDots.length; j++) {
				circleDots[realPosition].setBackgroundResource(R.drawable.dot_selected);
				if (realPosition != j) {
					circleDots[j].setBackgroundResource(R.drawable.dot_none1);
				}
			}
		}
	}
	
	/**
	 * The slider and the first tab bar live in the list header, so they scroll with the threads;
	 * hideTopView is the fixed copy, hidden until updateHideTopVisibility shows it.
	 */
	private void initViews(){
		setTopView();
		hideTopView = (RelativeLayout) findViewById(R.id.rl_hide_view);
		hideTopView.setVisibility(View.GONE);
		
		headView = View.inflate(context, R.layout.bbs_headview, null);
		slideContainer = (FrameLayout) headView.findViewById(R.id.linearlayout_images_slide);
		slideViewPager = (AutoScrollViewPager) headView.findViewById(R.id.image_slide_page);
		circleContainer = (ViewGroup) headView.findViewById(R.id.layout_circle_images);
		slideTitleText = (TextView) headView.findViewById(R.id.tvSlideTitle);
		leftTabText = (TextView) headView.findViewById(R.id.tv_left);
		centerTabText = (TextView) headView.findViewById(R.id.tv_center);
		rightTabText = (TextView) headView.findViewById(R.id.tv_right);
		banzhuNameText = (TextView) headView.findViewById(R.id.tv_banzhu_name);
		topView = (RelativeLayout) headView.findViewById(R.id.rl_top_view);
		leftTabImage = (ImageView) headView.findViewById(R.id.iv_left);
		centerTabImage = (ImageView) headView.findViewById(R.id.iv_center);
		rightTabImage = (ImageView) headView.findViewById(R.id.iv_right);
		
		footerView = View.inflate(context, R.layout.footer_loading, null);
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		
		hideLeftTabText = (TextView) findViewById(R.id.tv_hide_left);
		hideCenterTabText = (TextView) findViewById(R.id.tv_hide_center);
		hideRightTabText = (TextView) findViewById(R.id.tv_hide_right);
		hideBanzhuNameText = (TextView) findViewById(R.id.tv_hide_banzhu_name);
		hideLeftTabImage = (ImageView)findViewById(R.id.iv_hide_left);
		hideCenterTabImage = (ImageView)findViewById(R.id.iv_hide_center);
		hideRightTabImage = (ImageView)findViewById(R.id.iv_hide_right);
		
		refreshView = (RefreshableView) findViewById(R.id.pull_down_refresh_left);
		listView = (ListView) findViewById(R.id.list_view_left);
		listView.addHeaderView(headView);
		listView.addFooterView(footerView);
		// An empty adapter lets the header and footer show before any threads arrive.
		listView.setAdapter(new EmptyListAdapter());
		
		slideLayout = new SlideImageLayout(context);
		
		tvTitle.setText("社区");
		btnBack.setVisibility(View.GONE);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("发帖");
		btnRight.setOnClickListener(this);
		// The reload button retries only the hot posts, from the database; forums are retried
		// through onResume.
		loadingView.setReLoadListener(new LoadingView.ReLoadListener() {
			public void onReload() {
				loadingView.showLoading();
				loadCachedFromDb("cache_bbs_hot");
			}
		});
		// Both layout listeners update the stored heights on every layout pass, so the pinned-bar
		// threshold follows later size changes.
		slideContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int height = slideContainer.getHeight();
				slideHeight = height;
			}
		});
		topView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int height = topView.getHeight();
				topViewHeight = height;
			}
		});
		initPullRefresh();
		initScrollListener();
		leftTabText.setOnClickListener(this);
		centerTabText.setOnClickListener(this);
		rightTabText.setOnClickListener(this);
		hideLeftTabText.setOnClickListener(this);
		hideCenterTabText.setOnClickListener(this);
		hideRightTabText.setOnClickListener(this);
		slideViewPager.setInterval(5000l);
		slideViewPager.startAutoScroll();
		slideViewPager.setCurrentItem(0);
	}
	
	/**
	 * Detects when the footer comes into view to load the next page, and passes the scroll offset
	 * on to the pinned-bar logic.
	 */
	private void initScrollListener(){
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastVisibleItem;
			
			@Override
			public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
				// The list is header + threads + footer, so with n items in the tab list the
				// footer sits at index n + 1 and this value equals n exactly when the footer is
				// the last visible row. Example: 20 items, first 14, 8 visible → last index 21,
				// value 20. Ad placeholders count toward n, because they are in the tab lists.
				lastVisibleItem = firstVisible + visibleCount - 2;
				firstVisibleItem = firstVisible;
				int offset = computeListOffset(listView);
				updateHideTopVisibility(offset);
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int threadsCount = 0;
				if (currentTab == 0) {
					threadsCount = tab0Threads.size();
				} else if (currentTab == 1) {
					threadsCount = tab1Threads.size();
				} else if (currentTab == 2) {
					threadsCount = tab2Threads.size();
				}
				// More threads are loaded only when the list is idle at the footer, not during a
				// fling, and no page is still loading.
				if ((lastVisibleItem == threadsCount) && (scrollState == SCROLL_STATE_IDLE) && !loading) {
					if (currentTab == 0) {
						fetchMoreThreads(tab0Threads, forums.get(0).getFid(), tab0Offset, tab0Total);
					} else if (currentTab == 1) {
						fetchMoreThreads(tab1Threads, forums.get(1).getFid(), tab1Offset, tab1Total);
					} else if (currentTab == 2) {
						fetchMoreThreads(tab2Threads, forums.get(2).getFid(), tab2Offset, tab2Total);
					}
				}
			}
		});
	}
	
	/**
	 * canRefresh is cleared here and set again in message 3, so repeated pulls during a load start
	 * only one reload.
	 */
	private void initPullRefresh(){
		refreshView.setOnRefreshListener(new RefreshableView.RefreshListener() {
			@Override
			public void onRefresh() {
				if(canRefresh){
					canRefresh = false;
					reloadAll();
				}
			}
		}, 0);
	}
		
	/**
	 * The cache is read on the calling thread, and only parsing runs in the background. An empty
	 * cache reports nothing: only the server's load shows a failure.
	 */
	private void loadCacheInBackground(final String cacheKey) {
		cachedJson = new ContentCache().getCache(context, cacheKey);
		final String json = cachedJson;
		new Thread(new Runnable() {
			public void run() {
				// Only the two known keys are parsed; any other key reads the cache and does
				// nothing.
				if ((cacheKey != null) && (cacheKey.equals("cache_bbs"))) {
					List<Forum> forums = Forum.parseForum(json);//forum list from json
					if (forums != null && forums.size() > 0) {
						onForumsLoaded(forums);
					}
				} else if ((cacheKey != null) && (cacheKey.equals("cache_bbs_hot"))) {
					List<HotPosts> hotPosts = HotPosts.parseValue(json);//hot slides from json
					if (hotPosts != null && hotPosts.size() > 0) {
						onHotPostsLoaded(hotPosts);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Unlike the cache path, null or empty results are posted too, so the handler can show the
	 * failure and count a retry. Forum.getForums and HotPosts.getHotPosts run on this worker
	 * thread.
	 */
	private void loadCachedFromDb(final String cacheKey) {
		new Thread(new Runnable() {
			public void run() {
				if ((cacheKey != null) && (cacheKey.equals("cache_bbs"))) {
					List<Forum> forums = Forum.getForums(context, 4);
					onForumsLoaded(forums);
				} else if (cacheKey != null && cacheKey.equals("cache_bbs_hot")) {
					List<HotPosts> hotPosts = HotPosts.getHotPosts(context);
					onHotPostsLoaded(hotPosts);
				}
			}
		}).start();
	}
	
	private void onForumsLoaded(List<Forum> forums) {
		// The list is applied on the main thread in message 1. An empty result keeps the current
		// forums.
		if ((forums != null) && (!forums.equals("")) && (forums.size() > 0)) {
			handler.sendMessage(handler.obtainMessage(1, forums));
		} else {
			handler.sendMessage(handler.obtainMessage(1));
		}
	}
	
	/**
	 * The three handlers work alike: at offset 0 (a first page) the list is replaced, ads are
	 * mixed in and a new adapter is built at the clamped position; at a later offset the page is
	 * appended without ads to the existing adapter. An empty page changes nothing.
	 */
	private void onTab0ThreadsLoaded(List<Threads> threads){
		if (threads != null && threads.size() > 0) {
			if (tab0Offset == 0) {
				tab0Threads.clear();
				tab0Threads.addAll(mixAdsIntoThreads(threads, tab0Ads));
				tab0Position = clampTabPosition(tab0Position);
				showThreadList(tab0Threads, tab0Position, tab0Ads);
			} else {
				tab0Threads.addAll(threads);
				threadAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void onTab1ThreadsLoaded(List<Threads> threads){
		if (threads != null && threads.size() > 0) {
			if (tab1Offset == 0) {
				tab1Threads.clear();
				tab1Threads.addAll(mixAdsIntoThreads(threads, tab1Ads));
				threadAdapter = null;
				tab1Position = clampTabPosition(tab1Position);
				showThreadList(tab1Threads, tab1Position, tab1Ads);
			} else {
				tab1Threads.addAll(threads);
				threadAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void onTab2ThreadsLoaded(List<Threads> threads){
		if (threads != null && threads.size() > 0) {
			if (tab2Offset == 0) {
				tab2Threads.clear();
				tab2Threads.addAll(mixAdsIntoThreads(threads, tab2Ads));
				tab2Position = clampTabPosition(tab2Position);
				showThreadList(tab2Threads, tab2Position, tab2Ads);
			} else {
				tab2Threads.addAll(threads);
				threadAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Must run before currentTab changes, since it files firstVisibleItem under the tab being
	 * left.
	 */
	private void saveTabPosition() {
		if (currentTab == 0) {
			tab0Position = firstVisibleItem;
		} else if (currentTab == 1) {
			tab1Position = firstVisibleItem;
		} else if (currentTab == 2) {
			tab2Position = firstVisibleItem;
		}
	}

	/**
	 * A new adapter is built on each call, and setSelection restores the given position; position
	 * 0 means the header is visible, so the pinned bar is hidden.
	 */
	private void showThreadList(List<Threads> threads, int position, List<Advertising> ads){
		if(position == 0){
			hideTopView.setVisibility(View.GONE);
		}
		threadAdapter = new ThreadsAdapter(context, threads, levels, ads, width);
		listView.setAdapter(threadAdapter);
		listView.setSelection(position);
	}
	
	/**
	 * Starts loading the first page, then empties the visible adapter so the old rows disappear
	 * while it loads.
	 */
	private void refreshThreadList(List<Threads> threads, String fid, int offset, int total){
		fetchMoreThreads(threads, fid, offset, total);
		if(threadAdapter != null){
			threadAdapter.clearThreads();
			threadAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Loads one page of 20 threads off the main thread and posts it as message 3, with the
	 * requesting tab in arg1. A non-empty list means a follow-up page and advances that tab's
	 * offset; a null or empty list means a first page, which reloads the top-thread count into the
	 * tab's total and sets its offset to 0. The offset and total passed in are the values from
	 * before this call.
	 */
	private void fetchMoreThreads(final List<Threads> threads, final String fid, final int offset, final int total){
		// Captured on the caller's thread so the page is tagged with the tab that asked for it,
		// even if the user switches tabs during the load.
		final int tab = currentTab;
		loading = true;
		new Thread(new Runnable() {
			public void run() {
				int totalRecord = 0;
				if ((threads != null) && (threads.size() > 0) && (!threads.isEmpty())) {
					if (tab == 0) {
						tab0Offset++;
					} else if (tab == 1) {
						tab1Offset++;
					} else if (tab == 2) {
						tab2Offset++;
					}
				} else {
					List<Threads> topList = Threads.getTopThreads(context, fid);
					if ((topList != null) && (topList.size() > 0)) {
						totalRecord = topList.size();
					}
					if (tab == 0) {
						tab0Offset = 0;
						tab0Total = totalRecord;
					} else if (tab == 1) {
						tab1Offset = 0;
						tab1Total = totalRecord;
					} else if (tab == 2) {
						tab2Offset = 0;
						tab2Total = totalRecord;
					}
				}
				// The start index is the adapter's current count, reduced by the top-thread total
				// when a later page is requested; with no adapter it is 0. Example: adapter count
				// 45, offset 1, total 5 → start index "40".
				int count = 0;
				if (threadAdapter != null) {
					count = threadAdapter.getCount();
					if (offset != 0) {
						count = count - total;
					}
				}
				List<Threads> threads = Threads.getForumOrdinaryList(context, fid, count + "", 20, 1, "0");
				handler.sendMessage(handler.obtainMessage(3, tab, 0, threads));
			}
		}).start();
	}
	
	/**
	 * Runs a pull-to-refresh or an after-posting reload: the slider is reloaded, and the current
	 * tab's paging counters are reset before its list is cleared through message 4, 5 or 6.
	 */
	private void reloadAll(){
		refreshing = true;
		loadData("cache_bbs_hot");
		if (currentTab == 0) {
			tab0Offset = 0;
			tab0Total = 0;
			handler.sendMessage(handler.obtainMessage(4));
		} else if (currentTab == 1) {
			tab1Offset = 0;
			tab1Total = 0;
			handler.sendMessage(handler.obtainMessage(5));
		} else if (currentTab == 2) {
			tab2Offset = 0;
			tab2Total = 0;
			handler.sendMessage(handler.obtainMessage(6));
		}
	}
	
	// a placeholder thread with tid "-1" marks an ad slot after every third thread
	private List<Threads> mixAdsIntoThreads(List<Threads> threads, List<Advertising> ads) {
		// Each block i copies threads 3i up to 3i + 3 (the last block copies through the end), and
		// an ad placeholder follows thread 3i + 2 only if there is an ad i. Example: 20 threads, 2
		// ads → threads 0–2, ad, 3–5, ad, 6–19, which is 22 entries. With 4 or more ads, the last
		// placeholder comes after thread 11, and no later thread gets one.
		List<Threads> threadsWithAds = new ArrayList<Threads>();
		int[] positions = {3, 6, 9, 12};
		for (int i = 0; i < positions.length; i++) {
			int from = i * 3;
			if (from < threads.size()) {
				int to = (i < positions.length - 1) ? Math.min(positions[i], threads.size()) : threads.size();
				for(int id = from; id < to; id++) {
					threadsWithAds.add(threads.get(id));
					if(i < ads.size() && id == positions[i] - 1) {
						Threads threadAd = new Threads();
						threadAd.setTid("-1");
						threadsWithAds.add(threadAd);
					}
				}
			}
		}
		return threadsWithAds;
	}
	
	private float getScreenDensity() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.density;
	}
	
	/**
	 * Decides where a tab's list opens: if the pinned bar is showing, the saved position is kept
	 * but never 0, so the header stays scrolled away (0 becomes 1); otherwise the list opens at
	 * the top. Example: saved 7 → 7 with the pinned bar, 0 without.
	 */
	private int clampTabPosition(int position) {
		if(hideTopShown){
			if(position == 0){
				position = 1;
			}
		} else {
			position = 0;
		}
		return position;
	}
	
	/**
	 * Estimates scroll distance as the first visible position times the first child's height, plus
	 * how far that child is scrolled off the top. Example: position 0, top -300 → 300. Once the
	 * header is off-screen (position ≥ 1), the list height is added as well, so the value then
	 * exceeds any header-sized threshold.
	 */
	public int computeListOffset(ListView listView) {
		int totalOffset = 0;
		View firstChild = listView.getChildAt(0);
		if (firstChild != null) {
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			int firstChildTop = firstChild.getTop();
			int bottom = firstVisiblePosition >= 1 ? listView.getHeight() : 0;
			totalOffset = (firstVisiblePosition * firstChild.getHeight() + (-firstChildTop)) + bottom;
		}
		return totalOffset;
	}
	
	/**
	 * The threshold depends on the bar's current state. Example: slider 400, tab bar 100: a hidden
	 * bar appears once the offset passes 400, and a visible bar hides once the offset drops to 500
	 * or below.
	 */
	private void updateHideTopVisibility(int offset) {
		int theOffset = hideTopView.getVisibility() == View.VISIBLE ? (slideHeight + topViewHeight) : slideHeight;
		if (offset > theOffset) {
			hideTopShown = true;
			hideTopView.setVisibility(View.VISIBLE);
		} else {
			hideTopShown = false;
			hideTopView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
				// Request 1 is the posting screen started from onClick; a successful post reloads
				// the current tab so the new thread appears.
				case 1:
					reloadAll();
					break;
					
				default:
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Leaving a tab saves its position. A tab never loaded (offset 0 and no items) drops the
		// adapter so the fetch starts at index 0 and loads its first page. Otherwise the stored
		// list is shown again under a new adapter. Tabs 1 and 2 read forums.get(1) and
		// forums.get(2), so those forums must exist.
		if (v == leftTabText || v == hideLeftTabText) {
			if (currentTab != 0) {
				// 记录滑动位置
				saveTabPosition();
				
				currentTab = 0;
				setTabVisibility(View.VISIBLE, View.GONE, View.GONE, 0);
				if ((tab0Offset == 0) && (tab0Threads.size() <= 0)) {
					hideTopView.setVisibility(View.GONE);
					threadAdapter = null;
					fetchMoreThreads(tab0Threads, forums.get(0).getFid(), tab0Offset, tab0Total);
				} else {
					tab0Position = clampTabPosition(tab0Position);
					showThreadList(tab0Threads, tab0Position, tab0Ads);
				}
			}
		} else if (v == centerTabText || v == hideCenterTabText) {
			if (currentTab != 1) {
				saveTabPosition();
				currentTab = 1;
				setTabVisibility(View.GONE, View.VISIBLE, View.GONE, 1);
				if ((tab1Offset == 0) && (tab1Threads.size() <= 0)) {
					hideTopView.setVisibility(View.GONE);
					threadAdapter = null;
					fetchMoreThreads(tab1Threads, forums.get(1).getFid(), tab1Offset, tab1Total);
				} else {
					tab1Position = clampTabPosition(tab1Position);
					showThreadList(tab1Threads, tab1Position, tab1Ads);
				}
			}
		} else if (v == rightTabText || v == hideRightTabText) {
			if (currentTab != 2) {
				saveTabPosition();
				currentTab = 2;
				setTabVisibility(View.GONE, View.GONE, View.VISIBLE, 2);
				if ((tab2Offset == 0) && (tab2Threads.size() <= 0)) {
					hideTopView.setVisibility(View.GONE);
					threadAdapter = null;
					fetchMoreThreads(tab2Threads, forums.get(2).getFid(), tab2Offset, tab2Total);
				} else {
					tab2Position = clampTabPosition(tab2Position);
					showThreadList(tab2Threads, tab2Position, tab2Ads);
				}
			}
		} else if (v == btnRight) {
			// Posts into the selected tab's forum; the request code 1 brings the result back to
			// onActivityResult.
			Intent intent = new Intent(context, PostingActivity.class);
			intent.putExtra("fid", forums.get(currentTab).getFid());
			intent.putExtra("title","");
			intent.putExtra("tag", (Serializable) forums.get(currentTab).getPtype());
			startActivityForResult(intent, 1);
		}
	}
	
	/**
	 * Names as many tabs as there are forums, up to three; forums beyond the third get no tab.
	 */
	private void updateTabTitles() {
		if (forums != null) {
			if (forums.size() >= 1) {
				leftTabText.setText(forums.get(0).getName());
				hideLeftTabText.setText(forums.get(0).getName());
			}
			if (forums.size() >= 2) {
				centerTabText.setText(forums.get(1).getName());
				hideCenterTabText.setText(forums.get(1).getName());
			}
			if (forums.size() >= 3) {
				rightTabText.setText(forums.get(2).getName());
				hideRightTabText.setText(forums.get(2).getName());
			}
		}
	}
	
	/**
	 * Retries only the loads that failed before, and restarts auto-scroll only when there is more
	 * than one slide.
	 */
	protected void onResume() {
		super.onResume();
		if(forumLoadRetries > 0){
			loadData("cache_bbs");
		}
		if(hotLoadRetries > 0){
			loadData("cache_bbs_hot");
		}
		if(hotPosts.size()>1){
			slideViewPager.startAutoScroll();
		}else{
			slideViewPager.stopAutoScroll();
		}
	}
	
	/**
	 * Auto-scroll stops while the screen is not in the foreground; onResume starts it again.
	 */
	protected void onPause() {
		super.onPause();
		slideViewPager.stopAutoScroll();
	}
}
