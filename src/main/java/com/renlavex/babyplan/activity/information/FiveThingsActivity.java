/*
 * Shows a paged run of daily items, one page per FiveThings entry, each filling up to five module
 * slots with content such as articles, forum threads, stories, videos, goods, food, training
 * courses and campaigns. LoadThingsTask loads the list after the views are bound. showThings then
 * clears the slots, redraws the five planet icons around currentPage and starts one AsyncTask per
 * module, which fetches or reads cached JSON off the main thread and fills its inflated view in
 * onPostExecute. currentPage is 1-based and shared by the arrow, planet, back-key and finish
 * handlers, which move it and call uploadIntegral for the page left behind. Pull-to-refresh goes
 * through the main-thread handler to rerun the list load on the same page, and the refreshing flag
 * lets whichever caller reaches stopRefreshing first end the animation.
 */
package com.renlavex.babyplan.activity.information;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babycommon.widgets.XButton;
import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.account.GoodsHelper;
import com.renlavex.babyplan.activity.assistant.AssistantActivity;
import com.renlavex.babyplan.activity.me.MyActivity;
import com.renlavex.babyplan.add.base.Assistant;
import com.renlavex.babyplan.add.base.FiveFood;
import com.renlavex.babyplan.add.base.FiveThings;
import com.renlavex.babyplan.add.base.Goods;
import com.renlavex.babyplan.add.base.Modules;
import com.renlavex.babyplan.add.base.Stories;
import com.renlavex.babyplan.add.base.TestArticle;
import com.renlavex.babyplan.add.base.Videos;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.babyplan.imageloader.CropScaleListener;
import com.renlavex.babyplan.imageloader.ScaleListener;
import com.renlavex.babyplan.imageloader.Width250ScaleListener;
import com.renlavex.babyplan.models.ArticalAction;
import com.renlavex.babyplan.models.NewsArtical;
import com.renlavex.common.util.DateUtil;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.fm.media.playback.StoryPlayer;
import com.renlavex.gst.common.activity.OfficialActivity;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.http.UrlBuilder;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.CacheSp;
import com.renlavex.gst.common.util.TalkingDataCount;
import com.renlavex.gst.common.viewpage.custom.PullToRefreshLayout;
import com.renlavex.gst.common.viewpage.custom.PullableScrollView;
import com.renlavex.gst.common.viewpage.custom.RoundImageView;
import com.renlavex.newapi.ParseJson;
import com.renlavex.newapi.UrlValue;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the one click listener for the navigation, header and boot-page views; onClick tells
 * them apart by comparing view identity.
 */
public class FiveThingsActivity extends UmengActivity implements OnClickListener {

	/**
	 * Header text for the baby: taken from the intent, else built in updateUserInfo, and passed on
	 * to the share screen.
	 */
	private String babyInfo;
	/**
	 * Avatar URL from the intent; replaced by the stored user icon when it contains neither .jpg
	 * nor .png.
	 */
	private String userIcon;
	private Context context;
	/**
	 * Read once in initData; it selects what the list load asks for and gates the assistant button
	 * and the avatar click.
	 */
	private boolean loggedIn = false;

	private RelativeLayout rootLayout;
	private ImageView bootPageView;
	private PullableScrollView scrollView;
	private PullToRefreshLayout refreshLayout;

	private RelativeLayout homeLayout;
	private RoundImageView avatarView;
	private RelativeLayout userInfoLayout;
	private TextView babyInfoView;
	private RelativeLayout topLayout;
	private XButton backButton;
	private TextView titleView;

	private TextView thingsTitleView;
	private TextView descriptionView;

	private ImageView planetView1;
	private ImageView planetView2;
	private ImageView planetView3;
	private ImageView planetView4;
	private ImageView planetView5;
	private ImageView arrowLeftView;
	private ImageView arrowRightView;
	private TextView finishView;

	private RelativeLayout bottomLayout;

	private LinearLayout moduleLayout1;
	private LinearLayout moduleLayout2;
	private LinearLayout moduleLayout3;
	private LinearLayout moduleLayout4;
	private LinearLayout moduleLayout5;
	/**
	 * Slots in display order: index i holds the i-th module of the current page, so at most five
	 * modules are shown.
	 */
	private LinearLayout[] moduleLayouts;
	/**
	 * Icons for pages currentPage-2 to currentPage+2 from left to right, so index 2 is always the
	 * current page.
	 */
	private ImageView[] planetViews;

	private ImageLoader imageLoader;
	/**
	 * 1-based page number; the list index of the shown page is currentPage - 1.
	 */
	private int currentPage = 1;
	/**
	 * Replaced as a whole by each list load, from the background thread.
	 */
	private List<FiveThings> thingsList;
	/**
	 * Titles of all pages, rebuilt after each non-empty load and sent to the share screen.
	 */
	private ArrayList<String> titleList;

	/**
	 * Set from the share screen's result; onResume closes this screen when it is true.
	 */
	private boolean shouldFinish = false;
	/**
	 * Request code for the share screen; onActivityResult reads only results that carry this code.
	 */
	private int requestCode = 1;

	/**
	 * Intent extra: true shows the user header with the home link, false shows the plain top bar
	 * with a back button.
	 */
	private boolean firstEnterApp = false;

	/**
	 * False while the boot-page fade runs, so further taps don't restart it.
	 */
	private boolean animationIdle = true;
	private AlphaAnimation fadeAnimation;
	/**
	 * Month text from the birthday span, shown in training modules; stays "0" when no birthday is
	 * stored.
	 */
	private String babyAgeMonth = "0";

	/**
	 * Holds only the WebView of the newest article module, so onDestroy can release it.
	 */
	private WebView webView;
	/**
	 * True only between a pull-to-refresh load starting and the first stopRefreshing call after
	 * it.
	 */
	private boolean refreshing = false;
	// ---------加载数据------
	Handler handler = new Handler() {
		// Runs on the main thread because the Handler is created there as the activity is built.
		// This lets reloadData, which runs on a worker thread, start the AsyncTask on the main
		// thread, where it must be started.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Set before loading starts. stopRefreshing is called once the list load finishes,
				// which ends the pull-to-refresh animation once.
				refreshing = true;
				// A new task each time, since an AsyncTask instance can only be executed once.
				LoadThingsTask task = new LoadThingsTask();
				task.execute();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before bindViews, which uses the context, image loader, list and fade
		// animation that initData creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.five_things);
		initData();
		bindViews();
	}

	private void initData() {
		context = this;
		loggedIn = User.isLogin(context);
		imageLoader = ImageLoader.getInstance();
		thingsList = new ArrayList<FiveThings>();
		titleList = new ArrayList<String>();

		// Requires extras on the starting intent; all three values are read from that bundle.
		firstEnterApp = getIntent().getExtras().getBoolean("firstEnterApp");
		userIcon = getIntent().getExtras().getString("userIcon");
		babyInfo = getIntent().getExtras().getString("babyInfo");

		// Fades from fully opaque to transparent over 1000 ms, once per accepted tap on the boot
		// page.
		fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeAnimation.setDuration(1000);
	}

	private void bindViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.rl_view);
		bootPageView = (ImageView) findViewById(R.id.iv_pic);

		refreshLayout = (PullToRefreshLayout) findViewById(R.id.rl_layout);
		scrollView = (PullableScrollView) findViewById(R.id.sl_view);

		userInfoLayout = (RelativeLayout) findViewById(R.id.rl_user_info);
		avatarView = (RoundImageView) userInfoLayout
				.findViewById(R.id.iv_avatar);
		babyInfoView = (TextView) userInfoLayout
				.findViewById(R.id.tv_baby_info);
		homeLayout = (RelativeLayout) userInfoLayout.findViewById(R.id.rl_home);

		topLayout = (RelativeLayout) findViewById(R.id.rl_top_view);
		backButton = (XButton) topLayout.findViewById(R.id.btn_back);
		titleView = (TextView) topLayout.findViewById(R.id.tv_title);

		thingsTitleView = (TextView) findViewById(R.id.tv_things_title);
		descriptionView = (TextView) findViewById(R.id.tv_des);

		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom_info);
		planetView1 = (ImageView) findViewById(R.id.iv_1);
		planetView2 = (ImageView) findViewById(R.id.iv_2);
		planetView3 = (ImageView) findViewById(R.id.iv_3);
		planetView4 = (ImageView) findViewById(R.id.iv_4);
		planetView5 = (ImageView) findViewById(R.id.iv_5);

		arrowLeftView = (ImageView) findViewById(R.id.iv_arrow_left);
		arrowRightView = (ImageView) findViewById(R.id.iv_arrow_right);
		finishView = (TextView) findViewById(R.id.tv_finish);

		moduleLayout1 = (LinearLayout) findViewById(R.id.ll_l1);
		moduleLayout2 = (LinearLayout) findViewById(R.id.ll_l2);
		moduleLayout3 = (LinearLayout) findViewById(R.id.ll_l3);
		moduleLayout4 = (LinearLayout) findViewById(R.id.ll_l4);
		moduleLayout5 = (LinearLayout) findViewById(R.id.ll_l5);

		// Must run before the first list load, because its onPostExecute indexes both arrays.
		initViewArrays();

		// First load. refreshing is still false here, so this task's stopRefreshing call leaves
		// the pull layout alone.
		LoadThingsTask task = new LoadThingsTask();
		task.execute();

		homeLayout.setOnClickListener(this);
		arrowLeftView.setOnClickListener(this);
		arrowRightView.setOnClickListener(this);
		planetView2.setOnClickListener(this);
		planetView4.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		babyInfoView.setOnClickListener(this);
		finishView.setOnClickListener(this);

		// The boot page is shown only once: the flag under key "five" is stored as soon as the
		// page is shown, so later launches skip it.
		if (!CacheSp.getBootPageData(context, "five")) {
			bootPageView.setVisibility(View.VISIBLE);
			bootPageView.setBackgroundResource(R.drawable.five_boot_page);
			CacheSp.setBootPageData(context, "five", true);
			bootPageView.setOnClickListener(this);
		} else {
			bootPageView.setVisibility(View.GONE);
		}
		fadeAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Re-arms the tap guard and takes the faded view out of layout.
				animationIdle = true;
				bootPageView.clearAnimation();
				bootPageView.setVisibility(View.GONE);
			}
		});
		setupRefresh();
	}

	/**
	 * Puts the numbered views in arrays so a module index or planet offset can be used as an index
	 * directly.
	 */
	private void initViewArrays() {
		moduleLayouts = new LinearLayout[5];
		moduleLayouts[0] = moduleLayout1;
		moduleLayouts[1] = moduleLayout2;
		moduleLayouts[2] = moduleLayout3;
		moduleLayouts[3] = moduleLayout4;
		moduleLayouts[4] = moduleLayout5;

		planetViews = new ImageView[5];
		planetViews[0] = planetView1;
		planetViews[1] = planetView2;
		planetViews[2] = planetView3;
		planetViews[3] = planetView4;
		planetViews[4] = planetView5;
	}

	/**
	 * Sets the bottom strip background and the five planet icons for currentPage. Slot i shows the
	 * drawable named ic_planet_small_ plus (currentPage - 2 + i), looked up by name, and an id of
	 * 0 clears that slot. With currentPage 1, slots 0 and 1 ask for _-1 and _0 and slot 2 gets _1.
	 */
	private void updatePlanetIcons() {
		// Only the first page gets bottom_1 and only the last gets bottom_3; a one-page list takes
		// the first branch. The loop below sets all five icons again, overwriting the ones set
		// here.
		if (currentPage == 1) {
			bottomLayout.setBackgroundResource(R.drawable.bottom_1);
			planetViews[2].setImageResource(R.drawable.ic_planet_small_1);
			planetViews[3].setImageResource(R.drawable.ic_planet_small_2);
			planetViews[4].setImageResource(R.drawable.ic_planet_small_3);
		} else if (currentPage == thingsList.size()) {
			bottomLayout.setBackgroundResource(R.drawable.bottom_3);

		} else {
			bottomLayout.setBackgroundResource(R.drawable.bottom_2);
		}
		int[] ids = new int[5];

		ids[0] = GoodsHelper.getDrawableId(context, "ic_planet_small_"
				+ (currentPage - 2));
		ids[1] = GoodsHelper.getDrawableId(context, "ic_planet_small_"
				+ (currentPage - 1));
		ids[2] = GoodsHelper.getDrawableId(context, "ic_planet_small_"
				+ (currentPage));

		ids[3] = GoodsHelper.getDrawableId(context, "ic_planet_small_"
				+ (currentPage + 1));
		ids[4] = GoodsHelper.getDrawableId(context, "ic_planet_small_"
				+ (currentPage + 2));

		// Nothing is shown to the right of the last page. Example: with 5 pages and currentPage 5,
		// slots 3 and 4 are cleared while slots 0 and 1 show _3 and _4.
		if (currentPage >= thingsList.size()) {
			ids[3] = 0;
			ids[4] = 0;
		}

		for (int i = 0; i < ids.length; i++) {
			if (ids[i] != 0) {
				planetViews[i].setImageResource(ids[i]);
			} else {
				// A null drawable is what onClick checks on planetView4 to refuse a move past the
				// end.
				planetViews[i].setImageDrawable(null);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the login or profile screens refreshes the
		// header.
		updateUserInfo();
		// onActivityResult runs before onResume when returning from the share screen, so its
		// status is already in shouldFinish here.
		if (shouldFinish) {
			finish();
		}
	}

	@SuppressWarnings("unused")
	private void updateUserInfo() {

		// Stays 0 without a birthday, so the month check below cannot close the screen in that
		// case.
		int months = 0;
		String entryTime = new Baby(context).getBirthday();
		// calcSpanToNow returns an array. Index 3 is used as the month text shown by training
		// modules, and index 2 as the whole months compared below.
		if (!StringUtil.isEmpty(entryTime)) {
			Object[] span = DateUtil.calcSpanToNow(DateUtil.truncateDate(entryTime));
			babyAgeMonth = span[3].toString();
			months = (Integer) span[2];
		}

		// True when compareDate gives a negative result for the stored birthday; with no birthday
		// it stays false.
		Boolean isColostrum = false;
		if (entryTime != null && !entryTime.equals("")) {
			if (new BaseCommon().compareDate(entryTime) >= 0) {
				isColostrum = false;
			} else {
				isColostrum = true;
			}
		}

		// Closes the screen in that case, or once the span holds 3 or more whole months (for
		// example 4). finish() does not return from this method, so the header below is still set
		// up.
		if (isColostrum || months >= 3) {
			finish();
		}

		if (firstEnterApp) {
			CacheSp.setRefreshUserInfo(context, true, true);
			userInfoLayout.setVisibility(View.VISIBLE);
			topLayout.setVisibility(View.GONE);

			// An icon is used only if its URL contains .jpg or .png. Otherwise the stored user
			// icon is tried, then the default drawable.
			if (StringUtil.isEmpty(userIcon)
					|| (userIcon.indexOf(".jpg") == -1 && userIcon
							.indexOf(".png") == -1)) {
				userIcon = new User(context).getIcon();
				if (StringUtil.isEmpty(userIcon)
						|| (userIcon.indexOf(".jpg") == -1 && userIcon
								.indexOf(".png") == -1)) {
					avatarView
							.setImageResource(R.drawable.iv_avatar_default);
				} else {
					// Appends a random query so each resume yields a different URL, and the loader
					// fetches the avatar again instead of reusing an image cached under the old
					// one.
					userIcon = userIcon + "?" + BaseCommon.randomNumber();
					GoodsHelper.displayImage(userIcon, avatarView, imageLoader);
				}
			} else {
				GoodsHelper.displayImage(userIcon, avatarView, imageLoader);
			}

			// Intent text wins. Otherwise the text is built from the stored baby when logged in,
			// or from the local birth date when not.
			if (!StringUtil.isEmpty(babyInfo)) {
				babyInfoView.setText(babyInfo);
			} else {
				if (loggedIn) {
					String bt = new Baby(context).getBirthday();
					String bs = new Baby(context).getB_sex();
					if (bt != null && !bt.equals("")
							&& (bs == null || !bs.equals("2"))) {
						babyInfo = "宝宝"
								+ BaseCommon.getBabyAge(entryTime);
					} else {
						babyInfo = "宝宝未出生";
					}
				} else {
					String babyBirth = new BaseCommon().getBabyBirth(context);
					if (babyBirth != null && !babyBirth.equals("")) {
						if (new BaseCommon().compareDate(babyBirth) >= 0) {
							babyInfo = BaseCommon
									.getBabyAge(babyBirth);
						} else {
							babyInfo = "未出生";
						}
					} else {
						babyInfo = "未出生";
					}
				}
				babyInfoView.setText(babyInfo);
			}
		} else {
			// Without firstEnterApp the plain bar is shown; the back button listener is attached
			// only on this path.
			userInfoLayout.setVisibility(View.GONE);
			topLayout.setVisibility(View.VISIBLE);
			titleView.setText("每日陪伴");
			backButton.setOnClickListener(this);
		}
	}

	/**
	 * Loads the page list off the main thread and renders the current page. currentPage is not
	 * reset, so a refresh redraws the same page.
	 */
	private class LoadThingsTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Assigns the field from the worker thread; onPostExecute reads it only after this
			// returns.
			thingsList = FiveThings.fiveThingsData(context, loggedIn);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// On a null or empty result, the old titles and views stay and only the refresh is
			// ended.
			if (thingsList != null && thingsList.size() > 0) {
				titleList.clear();
				for (int i = 0; i < thingsList.size(); i++) {
					FiveThings things = new FiveThings();
					things = thingsList.get(i);
					titleList.add(things.getTitle());
				}
				// Arrow state matches onClick: the first page shows only the right arrow, the last
				// shows the left arrow and finish, and any other page shows both arrows.
				showThings(currentPage - 1);
				if (currentPage == 1) {
					setNavVisibility(View.GONE, View.VISIBLE, View.GONE);
				} else if (currentPage == thingsList.size()) {
					setNavVisibility(View.VISIBLE, View.GONE, View.VISIBLE);
				} else {
					setNavVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
				}
			}
			// Called after the module tasks have been started, so this usually ends the pull
			// animation and their later calls do nothing.
			stopRefreshing();
			super.onPostExecute(result);
		}
	}

	/**
	 * Renders list entry position. It clears and sizes the slots, redraws the planets, sets title
	 * and description, then passes each typed module to addModule with its slot index. An
	 * out-of-range position or an empty list leaves the screen unchanged.
	 */
	private void showThings(int position) {
		if (thingsList != null && thingsList.size() > 0
				&& position < thingsList.size()) {
			// Scrolls back near the top whenever a page is shown.
			scrollView.smoothScrollTo(0, 20);
			resetModuleLayouts(position);
			updatePlanetIcons();
			FiveThings things = thingsList.get(position);
			List<Modules> modulesList = things.getModules();
			// With no modules, the slots are already reset but the title and description keep the
			// previous page's text.
			if (modulesList == null || modulesList.size() <= 0) {
				return;
			}
			String title = things.getTitle();
			thingsTitleView.setText(title);
			String des = things.getDescription();
			if (!StringUtil.isEmpty(des)) {
				descriptionView.setVisibility(View.VISIBLE);
				descriptionView.setText(des);
			} else {
				descriptionView.setVisibility(View.GONE);
			}

			for (int i = 0; i < modulesList.size(); i++) {
				Modules modules = modulesList.get(i);
				String type = modules.getType();
				// A module with an empty type leaves its slot visible and empty, since
				// resetModuleLayouts has already shown it.
				if (!StringUtil.isEmpty(type)) {
					String value = modules.getValue();
					String pic_url = modules.getPic_url();
					addModule(i, type, value, pic_url);
				}
			}
		}
	}

	/**
	 * Empties all five slots and shows as many as the page has modules. For example, 3 modules
	 * show slots 0 to 2 and hide slots 3 and 4.
	 */
	private void resetModuleLayouts(int position) {
		if (thingsList == null || thingsList.size() <= 0
				|| position >= thingsList.size()) {
			return;
		}
		FiveThings things = thingsList.get(position);
		List<Modules> modulesList = things.getModules();
		int size = modulesList.size();
		if (size <= 0) {
			return;
		}

		for (int i = 0; i < moduleLayouts.length; i++) {
			LinearLayout layout = moduleLayouts[i];
			// Clearing every slot first stops views from the previous page from lingering in slots
			// that are now hidden.
			layout.removeAllViews();
			if (i < size) {
				layout.removeAllViews();
				layout.setVisibility(View.VISIBLE);
			} else {
				layout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds the view for one module in slot index. value is the content id for that type, and
	 * pic_url is used only by campaigns. Indexes of 5 or more are dropped, and an unknown type
	 * adds nothing.
	 */
	private void addModule(final int index, String type, String value,
			String pic_url) {
		if (index >= moduleLayouts.length) {
			return;
		}
		LinearLayout layout = moduleLayouts[index];
		final String id = value;
		if (type.equals("assistant")) {
			addAssistantModule(layout);
		} else if (type.equals("food")) {
			addFoodModule(layout, id);
		} else if (type.equals("thread")) {
			addThreadModule(layout, id);
		} else if (type.equals("article")) {
			addArticleModule(layout, id);
		} else if (type.equals("story")) {
			addStoryModule(layout, index, id);
		} else if (type.equals("video")) {
			addVideoModule(layout, id);
		} else if (type.equals("goods")) {
			addGoodsModule(layout, id);
		} else if (type.equals("training")) {
			addTrainingModule(layout, id);
		} else if (type.equals("campaign")) {
			addCampaignModule(layout, id, pic_url);
		} else if (type.equals("single_goods")) {
			addSingleGoodsModule(layout, id);
		}
	}

	/**
	 * The go button opens the assistant only when logged in and shows a toast otherwise; the stage
	 * text arrives later from AssistantTask2.
	 */
	private void addAssistantModule(LinearLayout layout) {
		View view = View.inflate(context, R.layout.five_assistant, null);
		TextView contentView = (TextView) view
				.findViewById(R.id.tv_assistant_content);
		TextView goView = (TextView) view.findViewById(R.id.rl_assistant_go);
		goView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loggedIn) {
					startActivity(new Intent(context, AssistantActivity.class));
					TalkingDataCount.tdFiveDetailClick(context, "assistant");
				} else {
					new DeviceUtil().showToast(context, "请先登录");
				}
			}
		});
		layout.addView(view);
		AssistantTask2 task = new AssistantTask2(contentView);
		task.execute();
	}

	/**
	 * The go view opens the thread by id, and ThreadTask fills in the subject and HTML body.
	 */
	private void addThreadModule(LinearLayout layout, String value) {
		View view = View.inflate(context, R.layout.five_bbs, null);
		WebView webView = (WebView) view.findViewById(R.id.webview);
		TextView goView = (TextView) view.findViewById(R.id.rl_bbs_go);
		TextView titleView = (TextView) view.findViewById(R.id.tv_bbs_title);
		final String bbsId = value;
		goView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BabyPlanUtils bpu = new BabyPlanUtils();
				bpu.openThread(context, bbsId, "0");
				TalkingDataCount.tdFiveDetailClick(context, "thread");
			}
		});
		layout.addView(view);
		ThreadTask task = new ThreadTask(webView, titleView, "bbs");
		task.execute(bbsId);
	}

	/**
	 * Enables JavaScript and DOM storage for the article body. ArticleTask gets goView in its
	 * title slot and titleView in its source slot, so goView opens the article and titleView shows
	 * its title.
	 */
	@SuppressWarnings("unused")
	@SuppressLint("SetJavaScriptEnabled")
	private void addArticleModule(LinearLayout layout, String value) {
		View view = View.inflate(context, R.layout.five_information, null);
		ImageView picView = (ImageView) view.findViewById(R.id.iv_info_pic);
		TextView titleView = (TextView) view.findViewById(R.id.tv_info_title);
		ImageView videoPlayerView = (ImageView) view
				.findViewById(R.id.iv_video_play);
		// Overwrites the field, so only the newest article WebView is kept for onDestroy.
		webView = (WebView) view.findViewById(R.id.webview);
		TextView goView = (TextView) view.findViewById(R.id.rl_info_go);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		final String articleId = value;
		layout.addView(view);
		ArticleTask task = new ArticleTask(picView, videoPlayerView, webView,
				goView, titleView, articleId);
		task.execute(articleId);
	}

	/**
	 * Adds the story card; StoryTask later sets its name and picture and makes the whole card
	 * start playback.
	 */
	private void addStoryModule(LinearLayout layout, int position,
			final String id) {
		View view = View.inflate(context, R.layout.five_story, null);
		RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_story);
		ImageView picView = (ImageView) view.findViewById(R.id.iv_story_pic);
		TextView titleView = (TextView) view.findViewById(R.id.tv_story_title);
		layout.addView(view);
		StoryTask task = new StoryTask(picView, rl, titleView, position);
		task.execute(id);
	}

	/**
	 * GoodsTask appends one row per returned item into the inner container, not into the slot
	 * itself.
	 */
	private void addGoodsModule(LinearLayout layout, String value) {
		View view = View.inflate(context, R.layout.five_goods, null);
		LinearLayout container = (LinearLayout) view
				.findViewById(R.id.ll_goods);
		layout.addView(view);
		GoodsTask task = new GoodsTask(container);
		final String goodsId = value;
		task.execute(goodsId);
	}

	/**
	 * The go view opens the food id through openThread, the same path the forum thread module
	 * uses.
	 */
	private void addFoodModule(LinearLayout layout, String value) {
		View view = View.inflate(context, R.layout.five_food, null);
		ImageView picView = (ImageView) view.findViewById(R.id.iv_bbs_pic);
		WebView contentView = (WebView) view.findViewById(R.id.webview);
		TextView goView = (TextView) view.findViewById(R.id.rl_bbs_go);
		TextView titleView = (TextView) view.findViewById(R.id.tv_bbs_title);
		final String foodId = value;
		goView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BabyPlanUtils bpu = new BabyPlanUtils();
				bpu.openThread(context, foodId, "0");
				TalkingDataCount.tdFiveDetailClick(context, "food");
			}
		});
		layout.addView(view);
		FoodTask task = new FoodTask(picView, contentView, titleView);
		task.execute(foodId);
	}

	/**
	 * TrainingTask gets goView in its title slot and the layout's title view in its month slot. As
	 * a result, goView opens the course detail and the title view receives the course title, while
	 * monthView keeps the age text set here.
	 */
	private void addTrainingModule(LinearLayout layout, String id) {
		View view = View.inflate(context, R.layout.five_training, null);
		TextView titleView = (TextView) view
				.findViewById(R.id.tv_training_title);
		TextView monthView = (TextView) view
				.findViewById(R.id.tv_training_month);
		LinearLayout container = (LinearLayout) view
				.findViewById(R.id.ll_training_view);
		ImageView picView = (ImageView) view.findViewById(R.id.iv_training_pic);
		WebView webView = (WebView) view.findViewById(R.id.webview);
		TextView goView = (TextView) view.findViewById(R.id.rl_training_go);
		// Uses babyAgeMonth as last set by updateUserInfo, for example "2" followed by the month
		// suffix.
		monthView.setText(babyAgeMonth + "月龄");
		final String courseId = id;
		layout.addView(view);
		TrainingTask restore = new TrainingTask(container, picView, webView,
				goView, titleView, courseId);
		restore.execute(courseId);
	}

	/**
	 * Shows the campaign picture scaled to the screen width. A tap opens the URL from DialogHelper
	 * in OfficialActivity with an empty title. There is no task, so this ends a pending refresh at
	 * once.
	 */
	private void addCampaignModule(LinearLayout layout, String value,
			String pic_url) {
		View view = View.inflate(context, R.layout.five_action, null);
		ImageView picView = (ImageView) view.findViewById(R.id.iv_action_pic);
		imageLoader.displayImage(pic_url, picView, new ScaleListener(
				screenWidth()));
		final String id = value;
		picView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = new DialogHelper().getCampaignUrl(context, id);
				startActivity(new Intent(context, OfficialActivity.class)
						.putExtra("url", url).putExtra("title", ""));
				TalkingDataCount.tdFiveDetailClick(context, "campaign");
			}
		});
		stopRefreshing();
		layout.addView(view);
	}

	/**
	 * Hands loading and view building to GoodsHelper's task, which receives the slot layout
	 * directly.
	 */
	private void addSingleGoodsModule(LinearLayout layout, String value) {
		GoodsHelper goodsHelper = new GoodsHelper();
		GoodsHelper.GoodsLoadTask task = goodsHelper.new GoodsLoadTask(context,
				imageLoader, layout, value);
		final String goodsId = value;
		task.execute(goodsId);
	}

	/**
	 * VideoTask sets the cover picture and makes a tap open the player.
	 */
	private void addVideoModule(LinearLayout layout, String value) {
		View view = View.inflate(context, R.layout.five_video, null);
		ImageView picView = (ImageView) view.findViewById(R.id.iv_video_pic);
		layout.addView(view);
		VideoTask vt = new VideoTask(picView);
		final String videoId = value;
		vt.execute(videoId);
	}

	/**
	 * Loads the assistant stage data and writes it into the assistant module's text view.
	 */
	private class AssistantTask2 extends
			AsyncTask<Void, Void, Assistant> {

		TextView stageView;

		public AssistantTask2(TextView stageView) {
			this.stageView = stageView;
		}

		@Override
		protected Assistant doInBackground(Void... params) {
			return loadAssistant(params);
		}

		@Override
		protected void onPostExecute(Assistant result) {
			showAssistant(result);
		}

		/**
		 * getAssistant returns an array holding a message string in slot 1 and the Assistant in
		 * slot 0. An empty message yields the Assistant, a non-empty one yields null, and a null
		 * array yields a blank Assistant.
		 */
		protected Assistant loadAssistant(Void... params) {
			Assistant assistants = new Assistant();
			Assistant assistant = new Assistant();
			Object[] result = assistant.getAssistant(context);
			if (result != null) {
				if (StringUtil.isEmpty((String) result[1])) {
					assistant = (Assistant) result[0];
				} else {
					assistant = null;
				}
				return assistant;
			}
			return assistants;
		}

		/**
		 * Picks text by stored sex: "0" uses the boy description and "1" the girl one, and other
		 * or empty values leave it empty. Without a description, the stage title and stage
		 * description are shown on two lines only if both exist; with one, all three are shown.
		 */
		protected void showAssistant(Assistant result) {
			stopRefreshing();
			if (result != null) {
				String description = "";
				String bs = new Baby(context).getB_sex();
				if (!StringUtil.isEmpty(bs)) {
					if (bs.equals("0")) {
						description = result.getDescription_boy();
					} else if (bs.equals("1")) {
						description = result.getDescription_girl();
					}
				}
				if (StringUtil.isEmpty(description)) {
					String stage = result.getStage_title();
					String stage_description = result.getStage_description();
					if (!StringUtil.isEmpty(stage)
							&& !StringUtil.isEmpty(stage_description)) {
						stageView.setText(stage + "\n" + stage_description);
					}
				} else {
					stageView.setText(result.getStage_title() + "\n"
							+ description + "\n"
							+ result.getStage_description());
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Loads one training course and fills its card: HTML body, picture, title, click target and
	 * keyword views.
	 */
	private class TrainingTask extends
			AsyncTask<String, Void, TestArticle> {

		ImageView picView;
		WebView webView;
		TextView titleView;
		TextView monthView;
		String courseId;
		LinearLayout container;

		public TrainingTask(LinearLayout container, ImageView picView,
				WebView webView, TextView titleView, TextView monthView,
				String courseId) {
			this.picView = picView;
			this.webView = webView;
			this.titleView = titleView;
			this.courseId = courseId;
			this.container = container;
			this.monthView = monthView;
		}

		@Override
		protected TestArticle doInBackground(String... params) {
			return loadTraining(params);
		}

		@Override
		protected void onPostExecute(TestArticle result) {
			showTraining(result);
		}

		/**
		 * The cache key is training_ plus the id, so course 7 uses training_7. The network is used
		 * only when that entry is empty, so a pull-to-refresh still reads the cached text.
		 */
		protected TestArticle loadTraining(String... params) {
			String news = CacheSp.getFiveThingsData(context, "training_"
					+ params[0]);
			if (StringUtil.isEmpty(news)) {
				UrlBuilder ub = new UrlBuilder();
				// Uses the courseId field while the key uses params[0]; addTrainingModule passes
				// the same id to both.
				news = ub.getData(context, "course/show", "&course_id=" + courseId);
				CacheSp.setFiveThingsData(context, "training_" + params[0],
						news);
			}
			TestArticle testArticle = new TestArticle()
					.getResultFormJson(news);
			return testArticle;
		}

		protected void showTraining(final TestArticle result) {
			stopRefreshing();
			if (result != null) {
				String content = result.getContent();
				// Loads the HTML string straight into the WebView as UTF-8 text/html.
				webView.loadDataWithBaseURL("fake://not/needed", content,
						"text/html", "utf-8", "");

				String picUrl = result.getPictures_big();
				imageLoader.displayImage(picUrl, picView,
						new Width250ScaleListener());
				monthView.setText(result.getTitle());
				titleView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(context, SearchDetailActivity.class).putExtra("testgame_information_id", result.getArtical_id()).putExtra("type",
										"test"));
						TalkingDataCount.tdFiveDetailClick(context, "training");
					}
				});
				// Adds the course keywords as views in the container, and stores the returned
				// layout back in the field.
				container = GoodsHelper.addKeywordViews(context, container,
						result.getKeywords());
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Loads one forum thread and shows the first post's subject and HTML content.
	 */
	private class ThreadTask extends
			AsyncTask<String, Void, Object[]> {

		WebView webView;
		TextView titleView;
		String bbsType;

		public ThreadTask(WebView webView, TextView titleView, String bbsType) {
			this.webView = webView;
			this.titleView = titleView;
			this.bbsType = bbsType;
		}

		@Override
		protected Object[] doInBackground(String... params) {
			return loadThread(params);
		}

		@Override
		protected void onPostExecute(Object[] result) {
			showThread(result);
		}

		/**
		 * The cache key is bbs_ plus the thread id, and the request asks for the html form of the
		 * thread.
		 */
		protected Object[] loadThread(String... params) {
			String key = "bbs";
			String news = CacheSp.getFiveThingsData(context, key + "_"
					+ params[0]);
			if (StringUtil.isEmpty(news)) {
				news = UrlValue.getDataAccordingUrl(context, "thread", "get",
						new Object[] { params[0], "html" });
				CacheSp.setFiveThingsData(context, key + "_" + params[0], news);
			}
			Object[] result = ParseJson.parseThreadContents(news);

			return result;
		}

		protected void showThread(Object[] result) {
			stopRefreshing();
			if ((result != null)) {
				// Only the first thread in the parsed list is shown.
				List<com.renlavex.newapi.base.Thread> mThreadList = (List<com.renlavex.newapi.base.Thread>) result[0];
				if (mThreadList != null && mThreadList.size() > 0) {
					com.renlavex.newapi.base.Thread temp = mThreadList.get(0);
					webView.loadDataWithBaseURL("fake://not/needed",
							temp.getContent(), "text/html", "utf-8", "");
					titleView.setText(temp.getSubject());
				}
			}
			super.onPostExecute(result);
		}

	}

	private class VideoTask extends
			AsyncTask<String, Void, Videos> {

		ImageView picView;

		public VideoTask(ImageView picView) {
			this.picView = picView;
		}

		@Override
		protected Videos doInBackground(String... params) {
			return loadVideo(params);
		}

		@Override
		protected void onPostExecute(Videos result) {
			showVideo(result);
		}

		/**
		 * Same cache pattern under key video_ plus the id; Videos.parseVideos turns the text into
		 * the item.
		 */
		protected Videos loadVideo(String... params) {
			String key = "video";
			String news = CacheSp.getFiveThingsData(context, key + "_"
					+ params[0]);
			if (StringUtil.isEmpty(news)) {
				UrlBuilder ub = new UrlBuilder();
				news = ub.getData(context, "videos/item_show", "&id=" + params[0]);
				CacheSp.setFiveThingsData(context, key + "_" + params[0], news);
			}
			return Videos.parseVideos(news);
		}

		protected void showVideo(Videos result) {
			stopRefreshing();
			if ((result != null)) {
				String url = result.getPic_url();
				imageLoader.displayImage(url, picView, new CropScaleListener(
						screenWidth()));
				// The tap hands only youku_id to VideoPlayWebViewActivity.
				final String youku_id = result.getYouku_id();
				picView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(context,
								VideoPlayWebViewActivity.class).putExtra(
								"youku_id", youku_id));
						TalkingDataCount.tdFiveDetailClick(context, "video");
					}
				});
			}
			super.onPostExecute(result);
		}
	}

	private class StoryTask extends
			AsyncTask<String, Void, Stories> {

		ImageView picView;
		RelativeLayout layout;
		TextView titleView;

		public StoryTask(ImageView picView, RelativeLayout layout,
				TextView titleView, int position) {
			this.picView = picView;
			this.layout = layout;
			this.titleView = titleView;
		}

		@Override
		protected Stories doInBackground(String... params) {
			return loadStory(params);
		}

		@Override
		protected void onPostExecute(Stories result) {
			showStory(result);
		}

		/**
		 * Cache key story_ plus the id, fetched from stories/item_show when that entry is empty.
		 */
		@SuppressWarnings("unused")
		protected Stories loadStory(String... params) {
			String key = "story";
			String news = CacheSp.getFiveThingsData(context, key + "_"
					+ params[0]);
			if (StringUtil.isEmpty(news)) {
				UrlBuilder ub = new UrlBuilder();
				news = ub.getData(context, "stories/item_show", "&id=" + params[0]);
				CacheSp.setFiveThingsData(context, key + "_" + params[0], news);
			}
			return Stories.parseStories(news);
		}

		protected void showStory(final Stories result) {
			stopRefreshing();
			if ((result != null)) {
				String url = result.getPic_url();
				titleView.setText(result.getName());
				imageLoader.displayImage(url, picView, new CropScaleListener(
						screenWidth()));
				layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						StoryPlayer sp = new StoryPlayer();
						// Plays a list built from this one story, starting at index 0.
						sp.play(context, Stories.storyList(result), 0, true);
						TalkingDataCount.tdFiveDetailClick(context, "story");
					}
				});
			}
			super.onPostExecute(result);
		}
	}

	private class ArticleTask extends
			AsyncTask<String, Void, NewsArtical> {

		ImageView picView;
		WebView webView;
		TextView titleView;
		TextView sourceView;
		ImageView playView;
		String articleId;

		public ArticleTask(ImageView picView, ImageView playView,
				WebView webView, TextView titleView, TextView sourceView,
				String articleId) {
			this.picView = picView;
			this.webView = webView;
			this.titleView = titleView;
			this.sourceView = sourceView;
			this.playView = playView;
			this.articleId = articleId;
		}

		@Override
		protected NewsArtical doInBackground(String... params) {
			return loadArticle(params);
		}

		@Override
		protected void onPostExecute(NewsArtical result) {
			showArticle(result);
		}

		/**
		 * Cache key article_ plus the id, fetched from article/show when that entry is empty.
		 */
		protected NewsArtical loadArticle(String... params) {
			String key = "article";
			String news = CacheSp.getFiveThingsData(context, key + "_"
					+ params[0]);
			if (StringUtil.isEmpty(news)) {
				UrlBuilder ub = new UrlBuilder();
				news = ub.getData(context, "article/show", "&article_id=" + params[0]);
				CacheSp.setFiveThingsData(context, key + "_" + params[0], news);
			}
			ArticalAction action = new ArticalAction();
			// mAticalOnly on the parsed result carries the content, big picture, title and
			// youku_id used below.
			NewsArtical newsArtical = action.getRelatedReadingData(news);
			return newsArtical;
		}

		protected void showArticle(NewsArtical result) {
			stopRefreshing();
			if (result != null) {
				String content = result.mAticalOnly.content;
				webView.loadDataWithBaseURL("fake://not/needed", content,
						"text/html", "utf-8", "");
				final String big = result.mAticalOnly.big;
				imageLoader.displayImage(big, picView);
				titleView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						BabyPlanUtils bpu = new BabyPlanUtils();
						bpu.openArticle(context, articleId, big, "");
						TalkingDataCount.tdFiveDetailClick(context, "article");
					}
				});
				final String youku_id = result.mAticalOnly.youku_id;
				sourceView.setText(result.mAticalOnly.title);
				// A youku_id marks a video article: the play badge shows and a tap on the picture
				// opens the player. Otherwise the badge is hidden and the picture gets no click.
				if (!StringUtil.isEmpty(youku_id)) {
					playView.setVisibility(View.VISIBLE);
					picView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(new Intent(context,
									VideoPlayWebViewActivity.class).putExtra(
									"youku_id", youku_id));
						}
					});
				} else {
					playView.setVisibility(View.GONE);
				}
			}
			super.onPostExecute(result);
		}
	}

	private class GoodsTask extends
			AsyncTask<String, Void, List<Goods>> {

		LinearLayout container;

		public GoodsTask(LinearLayout container) {
			this.container = container;
		}

		@Override
		protected List<Goods> doInBackground(String... params) {
			return loadGoods(params);
		}

		@Override
		protected void onPostExecute(List<Goods> result) {
			showGoods(result);
		}

		/**
		 * Goods come from Goods.fiveGoodsData; this class applies no cache check for them.
		 */
		protected List<Goods> loadGoods(String... params) {
			String news = Goods.fiveGoodsData(context, params[0]);
			List<Goods> goods = Goods.parseGoods(news);
			return goods;
		}

		protected void showGoods(List<Goods> result) {
			stopRefreshing();
			if ((result != null) && (result.size() > 0)) {
				for (int i = 0; i < result.size(); i++) {
					final Goods goods = result.get(i);
					View view = View.inflate(context, R.layout.item_goods, null);
					RelativeLayout layout = (RelativeLayout) view
							.findViewById(R.id.rl_goods_layout);
					ImageView picView = (ImageView) view
							.findViewById(R.id.iv_goods_pic);
					TextView titleView = (TextView) view
							.findViewById(R.id.tv_goods_title);
					TextView oriPriceView = (TextView) view
							.findViewById(R.id.tv_original_price_value);
					TextView priceView = (TextView) view
							.findViewById(R.id.tv_present_price_value);
					// setFlags replaces all of the paint's flags, so anti-alias is set again
					// alongside the strike-through on the original price.
					oriPriceView.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					String url = goods.getPic_url();
					imageLoader.displayImage(url, picView,
							new CropScaleListener(screenWidth()));
					final String name = goods.getName();
					titleView.setText(name);
					// Both prices are shown as the raw value with the yuan suffix appended.
					oriPriceView.setText(goods.getOriginal_price() + "元");
					priceView.setText(goods.getPrice() + "元");
					layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(new Intent(context,
									OfficialActivity.class).putExtra("url",
									goods.getGoods_url()).putExtra("title",
									name).putExtra("picurl", ""));
							TalkingDataCount.tdFiveDetailClick(context, "goods");
						}
					});
					container.addView(view);
				}
			}
			super.onPostExecute(result);
		}
	}

	private class FoodTask extends
			AsyncTask<String, Void, FiveFood> {

		ImageView picView;
		WebView contentView;
		TextView titleView;

		public FoodTask(ImageView picView, WebView contentView,
				TextView titleView) {
			this.picView = picView;
			this.contentView = contentView;
			this.titleView = titleView;
		}

		@Override
		protected FiveFood doInBackground(String... params) {
			return loadFood(params);
		}

		@Override
		protected void onPostExecute(FiveFood result) {
			showFood(result);
		}

		/**
		 * Cache key food_ plus the id; FiveFood.fiveFoodData supplies the text when that entry is
		 * empty.
		 */
		protected FiveFood loadFood(String... params) {
			String key = "food";
			String news = CacheSp.getFiveThingsData(context, key + "_"
					+ params[0]);
			if (StringUtil.isEmpty(news)) {
				news = FiveFood.fiveFoodData(context, params[0]);
				CacheSp.setFiveThingsData(context, key + "_" + params[0], news);
			}
			FiveFood food = FiveFood.parseFood(news);
			return food;
		}

		protected void showFood(FiveFood result) {
			stopRefreshing();
			if (result != null) {
				String title = result.getTitle();
				String pic_url = result.getPic_url();
				String content = result.getContent();
				// Each field is applied only when present, so an empty title or body leaves the
				// layout's own content.
				if (!StringUtil.isEmpty(content)) {
					contentView.loadDataWithBaseURL("fake://not/needed",
							content, "text/html", "utf-8", "");
				}

				if (!StringUtil.isEmpty(title)) {
					titleView.setText(title);
				}

				// Without a picture URL, the image view is taken out of layout.
				if (!StringUtil.isEmpty(pic_url)) {
					GoodsHelper.displayImage(pic_url, picView, imageLoader);
				} else {
					picView.setVisibility(View.GONE);
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Only pull-down refresh does anything; load-more is left empty.
	 */
	private void setupRefresh() {
		refreshLayout
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

					@Override
					public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

					}

					@Override
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
						reloadData();
					}
				});

	}

	/**
	 * Sets the left arrow, right arrow and finish button in that order, as View visibility
	 * constants.
	 */
	private void setNavVisibility(int left, int right, int finish) {
		arrowLeftView.setVisibility(left);
		arrowRightView.setVisibility(right);
		finishView.setVisibility(finish);
	}

	/**
	 * Calls FiveThings.UploadIntegral with the page id and type only when a network is available;
	 * otherwise nothing is sent or queued here.
	 */
	private void uploadIntegral(String thingsId, String thingsType) {
		if (new DeviceUtil().isNetworkAvailable(context)) {
			FiveThings.UploadIntegral(context, thingsId, thingsType);
		}
	}

	/**
	 * Posts message 0 from a new thread; the handler then starts LoadThingsTask on the main
	 * thread.
	 */
	private void reloadData() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				handler.sendMessage(handler.obtainMessage(0));

			}
		}).start();
	}

	/**
	 * The flag is cleared before refreshFinish, so only the first of the many tasks calling this
	 * after a refresh acts.
	 */
	private void stopRefreshing() {
		if (refreshing) {
			refreshing = false;
			refreshLayout.refreshFinish(0);
		}
	}

	@Override
	protected void onDestroy() {
		// After the superclass teardown, detaches the five slots from the root layout and destroys
		// the stored article WebView.
		super.onDestroy();
		rootLayout.removeView(moduleLayout1);
		rootLayout.removeView(moduleLayout2);
		rootLayout.removeView(moduleLayout3);
		rootLayout.removeView(moduleLayout4);
		rootLayout.removeView(moduleLayout5);
		if (webView != null) {
			webView.destroy();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads only results with this request code and non-null data; the "status" extra, read as
		// a Boolean, sets shouldFinish for onResume.
		if (requestCode == this.requestCode && data != null) {
			Bundle bundle = data.getExtras();
			shouldFinish = (Boolean) bundle.get("status");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == avatarView || v == babyInfoView) {
			// Leads to login when logged out, else to the profile screen; loggedIn is the value
			// read in onCreate.
			if (!loggedIn) {
				BaseCommon.jumpLoginActivity(context);
			} else {
				GoodsHelper.openActivity(context, MyActivity.class);
			}
		} else if (v == homeLayout) {
			// Records via setTimesStatus and logs the current page number before closing.
			CacheSp.setTimesStatus(context);
			TalkingDataCount.tdFiveHomeClick(context, "第" + currentPage + "页");
			finish();
		} else if (v == arrowLeftView || v == planetView2) {
			// Does nothing on the first page or before the list has loaded.
			if (currentPage == 1 || thingsList == null || thingsList.size() <= 0) {
				return;
			}
			currentPage--;
			if (currentPage == 1) {
				arrowLeftView.setVisibility(View.GONE);
			}
			arrowRightView.setVisibility(View.VISIBLE);
			finishView.setVisibility(View.GONE);
			showThings(currentPage - 1);

		} else if (v == arrowRightView || v == planetView4) {

			// Slot 3 shows the next page; a cleared icon there, as on the last page, blocks the
			// move.
			if (v == planetView4 && planetView4.getDrawable() == null) {
				return;
			}

			if (thingsList == null || thingsList.size() <= 0
					|| currentPage > thingsList.size()) {
				return;
			}
			if (thingsList != null && thingsList.size() > 0) {
				currentPage++;
				arrowLeftView.setVisibility(View.VISIBLE);

				if (currentPage == thingsList.size()) {
					arrowRightView.setVisibility(View.GONE);
					finishView.setVisibility(View.VISIBLE);
				} else {
					arrowRightView.setVisibility(View.VISIBLE);
					finishView.setVisibility(View.GONE);
				}

				// After moving forward, the page just left is reported. Going from page 2 to 3
				// makes currentPage 3 and reports list index 1, which is page 2's item.
				// currentPage never drops below 1, so after the increment this test always holds.
				if (currentPage >= 2) {
					uploadIntegral(thingsList.get(currentPage - 2).getId(),
							thingsList.get(currentPage - 2).getThing_type());
				}
				showThings(currentPage - 1);
			}
		} else if (v == finishView) {
			// Passes the last entry's id, type and share URL, plus all titles and the header text,
			// to the share screen; its result can close this screen through shouldFinish.
			if (thingsList == null || thingsList.size() <= 0) {
				return;
			}
			currentPage = thingsList.size();
			Bundle bundle = new Bundle();
			bundle.putString("babyInfo", babyInfo);
			bundle.putStringArrayList("list", titleList);
			bundle.putString("thingsId", thingsList.get(thingsList.size() - 1)
					.getId());
			bundle.putString("thingsType",
					thingsList.get(thingsList.size() - 1).getThing_type());
			bundle.putString("shareUrl", thingsList.get(thingsList.size() - 1)
					.getShare_url());
			Intent intent = new Intent(context, FiveThingsShareActivity.class)
					.putExtras(bundle);
			startActivityForResult(intent, requestCode);

		} else if (v == bootPageView) {
			// Taps during a running fade are ignored until onAnimationEnd sets animationIdle
			// again.
			if (animationIdle) {
				animationIdle = false;
				bootPageView.startAnimation(fadeAnimation);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back event of a press. It reports the current page unless that is
		// the last page, then closes, and returning true stops the default back handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (thingsList != null && thingsList.size() > 0
					&& currentPage < thingsList.size()) {
				uploadIntegral(thingsList.get(currentPage - 1).getId(),
						thingsList.get(currentPage - 1).getThing_type());
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
