/*
 * Builds the recipe screen, which has four parts. There is a list of today's foods with the
 * current period marked, and one section per period built by hand into recipeContainer. There is
 * also a grid of recipe shelves and two ad banners. onCreate runs initState, getData, initViews,
 * loadBooks and loadData in that order: the URL needs birthDate, and the ad layouts need the ad
 * lists. Food data is parsed on worker threads, first from cache and then from the server. Each
 * parse posts messages to uiHandler, which rebuilds the views on the main thread. onResume
 * rebuilds the list when the user has become VIP since the screen was first shown.
 */
package com.renlavex.babyplan.activity.plaza;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.account.GoodsHelper;
import com.renlavex.babyplan.adapter.FoodRecipeAdapter;
import com.renlavex.babyplan.adapter.RecipeAdapter;
import com.renlavex.babyplan.add.base.Advertising;
import com.renlavex.babyplan.add.base.Shelf;
import com.renlavex.babyplan.add.base.plist;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.babyplan.imageloader.ImageDisplayOptions;
import com.renlavex.babyplan.models.Food;
import com.renlavex.babyplan.models.Json;
import com.renlavex.babyplan.models.ParseJson;
import com.renlavex.common.util.ContentCache;
import com.renlavex.common.util.DateUtil;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.webservice.ArticleApi;
import com.renlavex.common.views.LoadingView;
import com.renlavex.gst.common.activity.TopicActivity;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.SpUtil;
import com.renlavex.gst.common.util.TalkingDataCount;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日食谱，包括橱窗里的菜谱和每日推荐的食谱。
 *
 */
public class RecipeActivity extends TopicActivity implements View.OnClickListener {
	
	private Context context;
	private LinearLayout recipeContainer;
	private DeviceUtil networkChecker;
	
	private ListView recipeList; // 每日食谱
	private FoodRecipeAdapter recipeAdapter;
	
	private GridView bookGrid; // 推荐食谱
	private RecipeAdapter bookAdapter;
	
	private String requestUrl, birthDate;
	private List<Food> foods = new ArrayList<Food>();
	/**
	 * Foods grouped by period, as read from index 1 of the parsed array; renderFoods builds one
	 * section from each inner list.
	 */
	private List<List<Food>> list; // 所有时间段的食物数据
	private List<Shelf> bookShelves;

	private boolean isPregnant = false;
	private boolean isVip = false;
	/**
	 * Counts onResume calls, so that the first one, which follows onCreate, can be told apart from
	 * returns to the screen.
	 */
	private int resumeCount = 0;
	
	private ImageLoader imageLoader;
	private LoadingView loadingView;
	private RelativeLayout adLayout1, adLayout2;
	private ImageView adImage1, adImage2;
	private List<Advertising> adList1, adList2;
	/**
	 * Cached JSON read in loadData; fetchRemote compares the server response against it to skip a
	 * re-parse and to decide whether to show failure.
	 */
	private String cachedJson;
	
	/**
	 * Title of the current period from findCurrentTitle, kept so that onResume can rebuild the
	 * adapter with it.
	 */
	private String currnt = "";
	/**
	 * Set on the main thread when server shelves arrive, so a later cached result is dropped.
	 */
	private boolean shelvesFromServer = false;
	/**
	 * Section views added by the last renderFoods call, kept so the next call can remove them.
	 */
	private List<View> sectionViews = new ArrayList<View>();
	
	/**
	 * Message 1 rebuilds the daily list adapter with the current period title, 2 shows the shelf
	 * grid, 3 shows the load-failed state and 4 rebuilds the period sections. These messages are
	 * sent from worker threads, so the view changes run here on the main thread.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadingView.hideLoading();
				currnt = findCurrentTitle();
				
				recipeAdapter = new FoodRecipeAdapter(context, foods, currnt);
				recipeList.setAdapter(recipeAdapter);
				break;

			case 2:	
				// The grid keeps its earlier adapter when the shelf list is null or empty.
				if (bookShelves != null && !bookShelves.equals("") && bookShelves.size() != 0) {
					bookAdapter = new RecipeAdapter(context, bookShelves);
					bookGrid.setAdapter(bookAdapter);
				}
				break;
				
			case 3:
				loadingView.showLoadFailed();
				break;
				
			case 4:
				renderFoods();
				break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	};
	
	private void initState() {
		context = this;		
		// birthDate ends up as the baby's age in months from DateUtil.getTotalMonths. The birthday
		// comes from the Baby record when logged in, and from BaseCommon's stored birth otherwise.
		// The age keys the recipe cache and goes into the request URL.
		isVip = new BaseCommon().JudgeIsVip(context);
		
		networkChecker = new DeviceUtil();
		boolean isLogin = User.isLogin(context);
		String baby_birth = null; // 保存 baby_age
		if (isLogin) {
			Baby b=new Baby(context);
			baby_birth = DateUtil.getTotalMonths(b.getBirthday());
		} else {
			baby_birth =DateUtil.getTotalMonths(new BaseCommon().getBabyBirth(context));
		}
		birthDate = baby_birth;
		
		// 推荐的食谱
		bookShelves = new ArrayList<Shelf>();
		
		// 每日推荐的食谱数据
		list = new ArrayList<List<Food>>();
		imageLoader = ImageLoader.getInstance();
		
		// 广告数据
		adList1 = new ArrayList<Advertising>();
		// Both ad lists must be set before initViews, which reads them through
		// refreshAdVisibility.
		adList1 = new Advertising().parseAdInfo(context, "food");
		adList2 = new ArrayList<Advertising>();
		adList2 = new Advertising().parseAdInfo(context, "foodbottom");
	}
	
	private void setContainerVisible(int visibility) {
		recipeContainer.setVisibility(visibility);
	}
	/**
	 * 
	 * @param food 当前的数据
	 */
	private void onFoodClick(Food food) {
		// The click is counted before any check, so taps on foods without a picture are also
		// recorded.
		TalkingDataCount.tdRecipesClick(context, "今日食谱", "");
		
		String pic = food.getPic_url();
		if (pic == null || pic.equals("")) { // 有可能为空
			return;
		}
		
		// If reading or comparing the VIP flag throws, the trace is printed and the click goes on
		// to open the food.
		try {
			String vipShow = food.getVip_show(); // 是否是vip会员，若是非vip，不能点击
			if (vipShow.equals("1") && !isVip) {
				DialogHelper helper = new DialogHelper();
				helper.showBuyVipDialog(context, "VIP会员娱乐部专享\n是否加入?", "取消", "我要加入", 1, "food");
				return;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String title = food.getContent();
		String imgUrl = food.getPic_url();
		// The article id must parse as an int or valueOf throws NumberFormatException. The parsed
		// value is turned back into a string for openFoodSearch.
		int articalId = Integer.valueOf(food.getArtical_id());
		BabyPlanUtils buttonClick = new BabyPlanUtils();
		buttonClick.openFoodSearch(context, articalId + "", title, imgUrl);
	}
	
	/**
	 * Runs on worker threads, for both the cached and the remote JSON. A parsed result is saved to
	 * the cache under today's formatted date and birthDate. Each field is assigned before its
	 * message is sent, so the handler reads the new data. Unparseable input shows the failure
	 * state, and null input does nothing.
	 */
	private void parseAndShow(String result) {
		if(result != null ) {
			Object[] obj = ParseJson.parseFood(result);
			if(obj != null) {
				ContentCache cache = new ContentCache();
				cache.saveCache(context, "cache_recipe", DateUtil2.getFormateCreatedDate3(), result, birthDate);
				foods = (List<Food>) obj[2]; // 获取所有时间段的数据
				
				uiHandler.sendMessage(uiHandler.obtainMessage(1));
				list = (List<List<Food>>) obj[1]; // 获取不同时间段的数据
				uiHandler.sendMessage(uiHandler.obtainMessage(4));
			}else {
				uiHandler.sendMessage(uiHandler.obtainMessage(3));	
			}
		}
	}

	
	/**
	 * Only the first ad is shown and opened on click, and callers check that the list is
	 * non-empty. A null first entry leaves the layout visible with no image and no listener.
	 */
	private void bindAd(final List<Advertising> adList ,ImageView adImage, RelativeLayout adLayout1) {
		Advertising adver1 = adList.get(0);
		if (adver1 != null) {
			GoodsHelper.displayRoundedImage(adver1.getPic_url(), adImage, imageLoader, width);
			
			adLayout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Advertising adver = adList.get(0);
					DialogHelper helper = new DialogHelper();
					helper.handleAdClick(context, adver);
				}
			});
		}
	}
	/**
	 * 获取推荐的食谱数据
	 */
	private void loadBooks() {
		// 获得缓存的数据
		SpUtil su = new SpUtil();
		// Cached and server shelves load on two threads that may finish in either order. Both
		// assign bookShelves inside uiHandler.post, so the writes run on the main thread.
		// shelvesFromServer lets a cached result that lands after the server one be dropped rather
		// than replace it.
		final String value = su.getFoodBook(context);
		if (value != null && !value.equals("")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					plist p = new plist();
					final List<Shelf> cached = p.parseRecipeBook(value);
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							if (!shelvesFromServer) {
								bookShelves = cached;
								uiHandler.sendMessage(uiHandler.obtainMessage(2));
							}
						}
					});
				}
			}).start();
		}
		
		
		new Thread(new Runnable() {
			@Override
			public void run() {	
				Shelf s = new Shelf();
				final List<Shelf> current = s.getRecipeBook(context, "3");
				// A null or empty server result leaves any cached shelves on screen.
				if (current != null && current.size() > 0) {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							shelvesFromServer = true;
							bookShelves = current;
							uiHandler.sendMessage(uiHandler.obtainMessage(2));
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews() {
		setTopView();
		
		adLayout1 = (RelativeLayout) findViewById(R.id.rl_advertising_1);
		adLayout2 = (RelativeLayout) findViewById(R.id.rl_advertising_2);
		adImage1 = (ImageView) findViewById(R.id.iv_advertising_1);
		adImage2 = (ImageView) findViewById(R.id.iv_advertising_2);
		
		refreshAdVisibility();
		recipeList = (ListView) findViewById(R.id.list);
		bookGrid = (GridView) findViewById(R.id.gridview_vedio);
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		recipeContainer = (LinearLayout) findViewById(R.id.ll_receipe);
		
		tvTitle.setText("食谱");
		
		// When logged in, the period container is hidden only for a pregnant user. When not logged
		// in, it shows when BaseCommon.compareDate on the stored birth returns zero or more.
		if (User.isLogin(context)) {
			isPregnant = new BaseCommon().isPregnant(context);
			if (isPregnant) {
				setContainerVisible(View.GONE);
			} else {
				setContainerVisible(View.VISIBLE);
			}
		} else {
			BaseCommon base = new BaseCommon();
			String babt_birth = base.getBabyBirth(context);
			int compare = base.compareDate(babt_birth);
			if (compare >= 0) {
				setContainerVisible(View.VISIBLE);
			} else {
				setContainerVisible(View.GONE);
			}
		}
		
		// Reload only fetches from the server again; the cached JSON is not parsed a second time.
		loadingView.setReLoadListener(new LoadingView.ReLoadListener() {	
			@Override
			public void onReload() {
				loadingView.showLoading();
				fetchRemote();
			}
		});
		
	}

	/**
	 * A null or empty ad list hides its layout; otherwise the layout shows and its first ad is
	 * bound.
	 */
	private void refreshAdVisibility(){
		if (null != adList1 && adList1.size() > 0) {
			adLayout1.setVisibility(View.VISIBLE);
			bindAd(adList1, adImage1, adLayout1);
		} else {
			adLayout1.setVisibility(View.GONE);
		}
		if (null != adList2 && adList2.size() > 0) {
			adLayout2.setVisibility(View.VISIBLE);
			bindAd(adList2, adImage2, adLayout2);
		} else {
			adLayout2.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Cached JSON, when present, is parsed on its own thread while the remote fetch starts on
	 * another, so the screen can fill from the cache first. Without a network only a toast is
	 * shown: cached content stays if there is any, and otherwise the loading view is left as it
	 * is.
	 */
	private void loadData() {
		ContentCache cache = new ContentCache();
		cachedJson = cache.getCache(context, "cache_recipe",birthDate);
		
		// 获得本地存储数据
		if (cachedJson != null && !cachedJson.equals("")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					parseAndShow(cachedJson);
				}
			}).start();
		}
		if (!networkChecker.isNetworkConnected(context)) {
			networkChecker.showToast(context, "网络异常，请检查网络");
		} else {
			// 获取远程数据
			fetchRemote();
		}
	}
	/**
	 * 获取网络数据
	 */
	private void fetchRemote(){
		new Thread(new Runnable() {			
			@Override
			public void run() {
				String json = Json.getJSONObj(requestUrl);
				// A response equal to the cache is not parsed again. The failure view appears only
				// when both the response and the cache are empty, so a null response with cached
				// data leaves the cached screen as it is.
				if (json != null && !json.equals("") && !json.equals(cachedJson)) {
					parseAndShow(json);
				} else if ((json == null || json.equals("")) && (cachedJson == null || cachedJson.equals(""))) {
					uiHandler.sendMessage(uiHandler.obtainMessage(3));
				}
			}
		}).start();
	}
	
	/**
	 * Removes the sections added by the previous call first, so rendering from the cache and then
	 * from the server does not duplicate them. Each period list must hold at least one food,
	 * because its first item supplies the heading.
	 */
	private void renderFoods() {
		for (View old : sectionViews) {
			recipeContainer.removeView(old);
		}
		sectionViews.clear();
		if (list != null && list.size() > 0) {
			for(int i = 0; i < list.size(); i++) { // 数据的每一个时间段的
				final List<Food> child = list.get(i);
				View rootView = View.inflate(context, R.layout.receipe_item, null);
				LinearLayout container = (LinearLayout) rootView.findViewById(R.id.ll_define_receipe);
				TextView title = (TextView) rootView.findViewById(R.id.tv_title);
				TextView content = (TextView) rootView.findViewById(R.id.tv_content);
				
				View view1 = rootView.findViewById(R.id.view_1);
				View view2 = rootView.findViewById(R.id.view_2);
				
				Drawable drawable = this.getResources().getDrawable(R.drawable.ic_story_time);
				// Age in months decides the layout. A birthDate of 12, an empty value or a
				// non-numeric value gives picture tiles. A value of 6 or below, such as 4, lists
				// the foods as lines of text.
				if (StringUtil.isEmpty(birthDate) || !new BaseCommon().isNumeric(birthDate) || Integer.valueOf(birthDate) > 6) {
					// 六个月以上（或月龄未知）的食谱
					view1.setVisibility(View.GONE);
					view2.setVisibility(View.VISIBLE);
					
					title.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
					content.setVisibility(View.GONE);
					container.setVisibility(View.VISIBLE);
					// The heading is the title, a space, then start and end joined by a dash:
					// title T, start S and end E read as T S-E.
					title.setText(child.get(0).getArticleTitle() + " " + child.get(0).getArticleStartDate() + "-" + child.get(0).getArticleEndDate());
					
					for (int j = 0; j < child.size(); j++) {
						final Food store = child.get(j);
						View view = View.inflate(context, R.layout.define_receipe, null);
						ImageView imgView = (ImageView) view.findViewById(R.id.iv_pic);
						ImageView vipView = (ImageView) view.findViewById(R.id.iv_pic_vip);
						TextView title_child= (TextView) view.findViewById(R.id.tv_food_title);
						
						String img_url = store.getPic_url();
						String title_text = store.getTitle();
						// The title text is set only when the food has a picture URL.
						if (!StringUtil.isEmpty(img_url)) {
							imageLoader.displayImage(img_url, imgView, new ImageDisplayOptions());
							title_child.setText(title_text);
						}
						
						// 判断是不是vip
						String isVip_child = store.getVip_show();
						// The VIP badge shows only for foods flagged 1 while the user is not VIP.
						// Tapping the badge opens the purchase page only for a logged-in user.
						if (!StringUtil.isEmpty(isVip_child) && isVip_child.equals("1") && !isVip) {
							vipView.setVisibility(View.VISIBLE);
						} else {
							vipView.setVisibility(View.GONE);
						}
						
						// 点击升级
						vipView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (User.isLogin(context)) {
									BaseCommon base = new BaseCommon();
									base.gotoBuyVip(context, "food");
								}
							}
						});
						
						imgView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onFoodClick(store);
							}
						});
						container.addView(view);
					}
				} else {
					// 六个月及以下的宝宝
					title.setText(child.get(0).getArticleTitle());
					title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					view1.setVisibility(View.VISIBLE);
					view2.setVisibility(View.GONE);
					
					content.setVisibility(View.VISIBLE);
					container.setVisibility(View.GONE);
					// Each food's content goes on its own line, with a newline after the last one
					// as well.
					StringBuffer buffer = new StringBuffer();
					for(int j = 0; j < child.size(); j++) {
						Food store = child.get(j);
						String content_text = store.getContent();
						buffer.append(content_text + "\n");
					}
					content.setText(buffer.toString());
				}
				
				recipeContainer.addView(rootView);
				sectionViews.add(rootView);
			}
		}
	}
	
	private void getData() {
		StringBuilder url = new StringBuilder();
		// birthDate is appended right after the base URL from ArticleApi, followed by a fixed
		// parameter. This must run after initState has set birthDate, and before any fetchRemote
		// call reads requestUrl.
		url.append(ArticleApi.getTodayFoodUrl(context)).append(birthDate).append("&v=3.71");
		requestUrl = url.toString();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recipe);
		initState();
		getData();
		initViews();
		loadBooks();
		loadData();
	}
	
	/**
	 * 获取当前属于哪个区间段
	 * */
	private String findCurrentTitle() {
		String currentTime = "";
		if (foods != null && foods.size() > 0) {
			for (int i = 0; i < foods.size(); i++) {
				Food f = foods.get(i);
				String endDate = f.getArticleEndDate().toString();
				if (endDate != null && !endDate.equals("")) {
					boolean isCurrentTime = new BaseCommon().compareTime(endDate + ":00") < 0;
					if (isCurrentTime) {
						currentTime = foods.get(i).getArticleTitle();
						break;
					}
				}
			}
		}
		return currentTime;
	}
	
	/**
	 * On later resumes, a user who was not VIP is checked again. If that user has become VIP, the
	 * daily list adapter is rebuilt from the saved foods and period title.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 用全局变量判断是不是VIP，用 resumeCount 来做标识，若之前不是vip，不是第一次显示，判断是不是vip
		if (!isVip && resumeCount > 0) {
			// 判断是不是vip
			BaseCommon baseCommon = new BaseCommon();
			boolean vip_return = baseCommon.JudgeIsVip(context);
			if (vip_return) {
				isVip = vip_return;
				recipeAdapter = new FoodRecipeAdapter(context, foods, currnt);
				recipeList.setAdapter(recipeAdapter);
			}
		}
		resumeCount ++;
	}
}
