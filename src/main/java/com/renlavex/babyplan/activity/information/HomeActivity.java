/*
 * Drives the app's home tab. It shows a banner carousel, the mom-assistant task card, the latest
 * and recently played story and video albums, recipes, the five-things card, and the user's
 * avatar, VIP days, check-in and credit state. Each onResume reads refresh flags and binds recent
 * plays, then getHomeThread posts a cached Home from a worker thread and starts HomeDataTask for a
 * fresh one. Both reach bindHome, which fans out to the bind methods and ends in getUserInfo.
 * Worker threads never touch views; they post numbered messages to handler, which applies them on
 * the main thread, while fields such as firstLoad, pendingAd, refreshUser and signedToday carry
 * state between these callbacks.
 */
package com.renlavex.babyplan.activity.information;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babydiary.activity.NewHWActivity;
import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.MainActivity;
import com.renlavex.babyplan.activity.account.GoodsHelper;
import com.renlavex.babyplan.activity.assistant.AssistantActivity;
import com.renlavex.babyplan.activity.game.GameModuleActivity;
import com.renlavex.babyplan.activity.me.MyActivity;
import com.renlavex.babyplan.activity.plaza.RecipeActivity;
import com.renlavex.babyplan.adapter.SlideImageAdapter;
import com.renlavex.babyplan.add.base.Ad;
import com.renlavex.babyplan.add.base.Advertising;
import com.renlavex.babyplan.add.base.Assistants;
import com.renlavex.babyplan.add.base.Babies;
import com.renlavex.babyplan.add.base.Carousels;
import com.renlavex.babyplan.add.base.Food;
import com.renlavex.babyplan.add.base.Home;
import com.renlavex.babyplan.add.base.NewsInfo;
import com.renlavex.babyplan.add.base.SlideViewPageLayout;
import com.renlavex.babyplan.add.base.StoryAlbum;
import com.renlavex.babyplan.add.base.Tasks;
import com.renlavex.babyplan.add.base.Thing;
import com.renlavex.babyplan.add.base.VideoAlbum;
import com.renlavex.babyplan.clicks.BoundPhoneDialog;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.babyplan.clicks.PictureLookup;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.common.diary.DiaryDraft;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.fm.player.core.PlayerHelper;
import com.renlavex.fm.news.activity.AllActivity;
import com.renlavex.gst.common.activity.SelectStateActivity;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.gst.common.data.CommonAlternation;
import com.renlavex.gst.common.data.Register;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.CacheSp;
import com.renlavex.gst.common.util.TalkingDataCount;
import com.renlavex.gst.common.viewpage.custom.AutoScrollViewPager;
import com.renlavex.gst.common.viewpage.custom.BadgeView;
import com.renlavex.gst.common.viewpage.custom.PagerCounter;
import com.renlavex.gst.common.viewpage.custom.RoundImageView;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends UmengActivity implements View.OnClickListener {

	public static boolean isFirstRun = false;

	private Context context;
	// 首页数据类
	private Home home;
	// 轮播图片数据列表:根据新api为carousel
	private List<Carousels> carousels;
	// 宝宝信息列表
	private List<Baby> babyList;
	// 妈妈助手数据类
	private Assistants assistants;
	// 最新故事专辑
	private StoryAlbum storyAlbum;
	// 最新视频专辑
	private VideoAlbum videoAlbum;
	// 今日食谱
	private List<Food> foods;
	// 五个一件事
	private Thing thing;
	// 广告
	private Ad ad;
	// 主页Banner自动切换 
	private AutoScrollViewPager bannerPager;
	/**
	 * Holds one dot per carousel image; bindCarousel empties and refills it whenever the carousel
	 * list changes.
	 */
	private ViewGroup circleLayout = null;
	// 圆点指示图标
	private ImageView[] circleImages;
	/**
	 * Singleton from ImageLoader.getInstance() set in init; every remote picture on this screen
	 * loads through it.
	 */
	private ImageLoader imageLoader;

	// 轮播图管理器
	private SlideViewPageLayout slideLayout;
	/**
	 * Banner pages, one per carousel in the same order, so the page-change listener can index
	 * carousels and circleImages by the same position.
	 */
	private List<View> slideViews;
	// 轮播图标题
	private TextView slideTitle;
	// 功能图标模块
	private RelativeLayout functionalBlocks;
	// 资讯
	private ImageView infoIcon;
	// 听故事
	private ImageView storyIcon;
	// 看动画
	private ImageView videoIcon;
	// 爱运动
	private ImageView actionIcon;
	// 爱称重
	private ImageView weightIcon;
	// 妈妈助手界面
	private RelativeLayout momAssistantLayout;
	// 妈妈助手布局
	private RelativeLayout assistantLayout;
	// 勋章进度
	private RelativeLayout progressLayout;
	// 妈妈助手百分比
	private TextView percentText;
	// 未完成任务标识
	private ImageView redPoint;
	// 妈妈助手数量
	private TextView numText;
	// 妈妈助手任务一插图
	private ImageView assistantIcon1;
	// 妈妈助手任务二插图
	private ImageView assistantIcon2;
	// 妈妈助手任务一标题
	private TextView assistantTitle1;
	// 妈妈助手任务二标题
	private TextView assistantTitle2;
	// 妈妈助手任务一内容
	private TextView assistantContent1;
	// 妈妈助手任务二内容
	private TextView assistantContent2;
	// 已完成任务
	private RelativeLayout completeTaskLayout;
	// 未完成任务
	private RelativeLayout unfinishedTaskLayout;
	// 妈妈助手任务一
	private RelativeLayout assistantLayout1;
	// 妈妈助手任务二
	private RelativeLayout assistantLayout2;
	// 用户信息
	private RelativeLayout userInfoLayout;
	// 会员入口
	private RelativeLayout vipLayout;
	// 用户图标
	private RoundImageView avatar;
	// 宝宝信息
	private TextView babyInfoText;
	// 天数
	private TextView daysText;
	// VIP图标
	private ImageView vipIcon;
	// 右边图标
	private ImageView rightIcon;
	// 右边分数
	private TextView rightText;
	// 铃铛小红点
	private BadgeView badgeView;
	// 积分
	private RelativeLayout jifenLayout;
	// 五个一件事
	private RelativeLayout fiveThingsLayout;
	private ImageView fiveThingsPic;
	private TextView fiveThingsTitle;
	private TextView fiveThingsContent;
	// 最新食谱
	private RelativeLayout recipeLayout;
	// 食谱模块
	private RelativeLayout newRecipeLayout;
	// 进入食谱界面
	private RelativeLayout recipeClickLayout;
	// 最新故事
	private RelativeLayout newStoryLayout;
	// 最新视频
	private RelativeLayout newVideoLayout;
	// 点击最新故事
	private RelativeLayout storyClickLayout;
	// 点击最新视频
	private RelativeLayout videoClickLayout;
	// 最新食谱
	private ImageView newRecipePic;
	// 最近食谱
	private ImageView recentRecipePic;
	// 最新故事
	private ImageView newStoryPic;
	// 最新视频
	private ImageView newVideoPic;
	// 最近故事
	private ImageView recentStoryPic;
	// 最近视频
	private ImageView recentVideoPic;
	// 最新食谱
	private TextView newRecipeName;
	// 最近食谱
	private TextView recentRecipeName;
	// 最新故事
	private TextView newStoryName;
	// 最新视频
	private TextView newVideoName;
	// 最近故事
	private TextView recentStoryName;
	// 最近视频
	private TextView recentVideoName;
	// 食谱描述说明
	private TextView recipeContent;
	// 食谱标题
	private TextView recipeTag;
	// 图片区域
	private RelativeLayout recipePicLayout;
	// 描述区域
	private RelativeLayout recipeContentLayout;

	/**
	 * Used for the connectivity check and toast in getHomeThread; other methods create their own
	 * DeviceUtil.
	 */
	private DeviceUtil toast = new DeviceUtil();
	// 宝宝是否未出生
	private boolean babyNotBorn = false;
	// 是否首次显示勋章进度
	private boolean medalPending = true;
	// 是否已经登录
	private boolean isLoggedIn = false;
	// 是否需要签到
	private boolean needCheckin = false;
	// 网络头像
	private String userIcon = "";
	// 宝宝信息
	private String babyInfo = "";
	// 加载首页
	private boolean firstLoad = false;
	// 是否已加载本次的广告 
	private boolean adShown = false;
	// 是否有推送消息
	private boolean hasPush = false;
	// 是否刷新用户信息
	private boolean refreshUser = false;
	// 是否刷新宝宝信息
	private boolean refreshBaby = false;
	// 是否存在待加载的广告
	private boolean pendingAd = false;
	// 是否已经签到
	private boolean signedToday = false;
	// 是否已提示检查宝宝信息
	private boolean pendingJifen = false;

	/**
	 * Receives results posted by worker threads and applies them on the UI thread. What selects
	 * the case: 0 a parsed Home, 1 the medal progress level, 3 refreshed user data, 4 a check-in
	 * result, 5 baby data ready, 6 message counts, 7 the logged-out fallback, 8 an expired login.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取首页数据
			case 0:
				home = (Home) msg.obj;
				bindHome();
				break;
			// 妈妈助手进度图片
			case 1:
				String complete = (String) msg.obj;
				PictureLookup pictureLookup = new PictureLookup();
				// Resolves a drawable id from the ic_progress_ prefix and the completion value;
				// bindAssistant posts this value only when the matching ic_medal_ drawable exists.
				int completed = pictureLookup.findDrawableId(context, "ic_progress_", complete);
				progressLayout.setBackgroundResource(completed);
				break;
			// 获取用户信息
			case 3:
				// A missing icon falls back to the default avatar; a present one is reloaded below
				// only when refreshUser is set, so otherwise the avatar keeps what it already
				// shows.
				userIcon = new User(context).getIcon();
				if (StringUtil.isEmpty(userIcon)) {
					avatar.setImageResource(R.drawable.iv_avatar_default);
				}

				// vipDays drives the VIP row. A negative count switches to the not-VIP icon with
				// no text, zero keeps the VIP icon but shows no number, and a positive count such
				// as 12 shows "12".
				int day = BaseCommon.vipDays(context);
				vipIcon.setImageResource(R.drawable.my_is_vip);
				String d = "";
				if (day < 0) {
					vipIcon.setImageResource(R.drawable.my_not_vip);
					d = "";
				} else {
					d = (day == 0) ? "" : day + "";
				}
				daysText.setText(d);

				// bindVip sets the check-in icon and credit text from the user record just read.
				bindVip();
				// Only icon URLs containing .jpg or .png are loaded.
				if (!StringUtil.isEmpty(userIcon) && (userIcon.indexOf(".jpg") != -1 || userIcon.indexOf(".png") != -1)) {
					if (refreshUser) {
						// The flag is cleared in memory and in CacheSp together, with the baby
						// flag kept as it is, so the next onResume does not refresh the user
						// again.
						refreshUser = false;
						CacheSp.setRefreshUserInfo(context, refreshUser, refreshBaby);
						// Appending a random query makes the URL differ from earlier loads, so the
						// loader's memory and disk caches, keyed by URL, miss and the new avatar
						// is fetched.
						userIcon = userIcon + "?" + BaseCommon.randomNumber();
						DisplayImageOptions options = new DisplayImageOptions.Builder()
								.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
								.imageScaleType(ImageScaleType.EXACTLY)
								.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
								.displayer(new SimpleBitmapDisplayer()).build();
						imageLoader.displayImage(userIcon, avatar, options);
					}
				}
				break;
				// 获取宝宝信息
			case 5:
				// Clears only the baby refresh flag, persists both flags, then redraws the baby
				// line from babyList or the stored baby.
				refreshBaby = false;
				CacheSp.setRefreshUserInfo(context, refreshUser, refreshBaby);
				refreshBaby();
				break;
				// 签到
			case 4:
				// The check-in result reuses DiaryDraft: a title of "true" marks success and mood
				// carries an optional message; any other non-empty title is shown as the toast.
				DiaryDraft draft = (DiaryDraft) msg.obj;
				if (!StringUtil.isEmpty(draft.title)) {
					if (draft.title.equals("true")) {
						jifenLayout.setBackgroundResource(R.drawable.blue_green_bg);
						rightIcon.setImageResource(R.drawable.ic_diamond);
						// A mood of null, empty or "0" shows no toast.
						if (!(draft.mood == null) && !(draft.mood.equals("")) && !(draft.mood.equals("0"))) {
							new DeviceUtil().showToast(context, "" + draft.mood + "");
						}
						// After a successful check-in the user record is reloaded, so credit and
						// check-in state update through message 3.
						refreshUserInfo();
					} else {
						new DeviceUtil().showToast(context, draft.title);
					}
				}
				break;
			case 6:
				// The counts arrive as strings: index 0 the at count, 1 new fans, 2 new likes,
				// with "0" or empty counted as zero. For ["2","0","3"] the total is 5, and both
				// this badge and the main activity's homeBadge show "5"; a total of 0 hides both.
				String[] count = (String[]) msg.obj;
				if (null != count && count.length > 0) {
					int newfans = 0;
					String newFans = count[1];
					if (!StringUtil.isEmpty(newFans) && !newFans.equals("0")) {
						newfans = Integer.valueOf(newFans);
					}
					int atcount = 0;
					String atCount = count[0];
					if (!StringUtil.isEmpty(atCount) && !atCount.equals("0")) {
						atcount = Integer.valueOf(atCount);
					}
					int newlikes = 0;
					String newLikes = count[2];
					if (!StringUtil.isEmpty(newLikes) && !newLikes.equals("0")) {
						newlikes = Integer.valueOf(newLikes);
					}
					int total = newfans + atcount + newlikes;
					if (total > 0) {
						badgeView.setVisibility(View.VISIBLE);
						MainActivity.homeBadge.setVisibility(View.VISIBLE);
						badgeView.setText("" + total);
						MainActivity.homeBadge.setText("" + total);
					} else {
						badgeView.setVisibility(View.GONE);
						MainActivity.homeBadge.setVisibility(View.GONE);
					}
				} else {
					badgeView.setVisibility(View.GONE);
					MainActivity.homeBadge.setVisibility(View.GONE);
				}
				break;
			// 用户不存在，显示为默认用户
			case 7:
				// Resets the VIP and credit display to the logged-out look when refreshUserInfo
				// finds the user no longer logged in.
				vipIcon.setImageResource(R.drawable.my_not_vip);
				daysText.setText("");
				showJifen("");
				break;
			// 退出登录, 清除用户信息
			case 8:
				// Posted by checkTokenExpired; logs out, clears local data and finishes this
				// activity.
				new DeviceUtil().showToast(context, "登录已过期，请重新登录");
				new GoodsHelper().logoutAndClearData(context);
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs Advertising.adData on a background thread for its effect; the ad that handleAd shows
	 * comes from Home.getAd in bindHome.
	 */
	private void loadAd() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				new Advertising().adData(context);
			}
		}).start();
	}

	/**
	 * 设置妈妈助手任务可见性
	 * 
	 * @param complete
	 * @param unfinished
	 */
	private void setAssistantVisibility(int complete, int unfinished) {
		// The red dot follows the unfinished section, so it shows exactly when the unfinished
		// tasks are shown.
		completeTaskLayout.setVisibility(complete);
		unfinishedTaskLayout.setVisibility(unfinished);
		redPoint.setVisibility(unfinished);
	}

	/**
	 * 展示食谱文字介绍和图片
	 * 
	 * @param foodName
	 *            食谱名称
	 * @param foodPic
	 *            食谱图片
	 * @param foods
	 *            食谱类
	 * @param Visibility
	 *            界面可见性
	 */
	private void bindFood(
			TextView foodName, ImageView foodPic,
			Food foods, int Visibility) {
		// Only the VISIBLE case reads foods, so callers pass null together with GONE to hide a
		// slot.
		if (Visibility == View.VISIBLE) {
			foodName.setVisibility(View.VISIBLE);
			foodPic.setVisibility(View.VISIBLE);
			
			String foodPicurl = foods.getName();
			String picUrl = foods.getPic_url();
			foodName.setText(foodPicurl);
			imageLoader.displayImage(picUrl, foodPic);

		} else {
			foodName.setVisibility(View.GONE);
			foodPic.setVisibility(View.GONE);
		}
	}

	/**
	 * 展开最新故事数据
	 * 
	 * @param storyAlbum
	 *            最新故事专辑类
	 */
	private void bindStoryAlbum(StoryAlbum storyAlbum) {
		String picUrl = storyAlbum.getPic_url();
		String name = storyAlbum.getName();
		if (picUrl != null && !picUrl.equals("")) {
			imageLoader.displayImage(picUrl, newStoryPic);
		}
		if (name != null && !name.equals("")) {
			// Empty fields leave the previous picture or name in place. Names longer than 8
			// characters become their first 7 plus "...", so a 10-character name shows as 7
			// characters and the ellipsis.
			if (name.length() > 8) {
				name = name.subSequence(0, 7) + "...";
			}
			newStoryName.setText(name);
		}
	}

	/**
	 * 展开最新视频数据
	 * 
	 * @param videoAlbum
	 *            最新视频专辑类
	 */
	private void bindVideoAlbum(VideoAlbum videoAlbum) {
		// Same truncation as bindStoryAlbum, but the name text is set even when the name is null
		// or empty.
		String picUrl = videoAlbum.getPic_url();
		String name = videoAlbum.getName();
		if (picUrl != null && !picUrl.equals("")) {
			imageLoader.displayImage(picUrl, newVideoPic);
		}
		if (name != null && !name.equals("")) {
			if (name.length() > 8) {
				name = name.subSequence(0, 7) + "...";
			}
		}
		newVideoName.setText(name);
	}

	/**
	 * 展示宝宝信息
	 * 
	 * @param baby
	 *            宝宝信息
	 */
	private void showBabyInfo(Baby baby) {
		// The age text is added only when a birthday exists and sex is not "2"; otherwise the line
		// reads just 宝宝. The result is kept in babyInfo, which openFiveThings passes on.
		String birthday = baby.getBirthday();
		String sex = baby.getB_sex();
		String birthText = "";
		if (birthday != null && !birthday.equals("") && (sex == null || !sex.equals("2"))) {
			birthText = BaseCommon.getBabyAge(birthday);
		}
		babyInfo = "宝宝" + birthText;
		babyInfoText.setText(babyInfo);
	}

	/**
	 * 启动界面
	 * 
	 * @param activityClass
	 */
	private void openActivity(Class<?> activityClass) {
		Intent intent = new Intent(context, activityClass);
		startActivity(intent);
	}

	/**
	 * 显示用户积分
	 * 
	 * @param credit
	 *            积分
	 */
	private void showJifen(String credit) {
		// Logged-out users get an empty text, and the method returns before pendingJifen is reset.
		if (!isLoggedIn) {
			rightText.setText("");
			return;
		}
		// A credit that StringUtil treats as empty shows "0". A shown credit also records today as
		// the sign date and sets signedToday.
		if (!StringUtil.isEmpty(credit)) {
			if (credit.equals("")) {
				// This path opens SignActivity at most once a day: it needs the boot page hidden,
				// no sign recorded for today and a network connection, and it stores today's date
				// before starting the page, so a second call finds signedToday true.
				String time = CacheSp.getRecodeSignStatus(context);
				System.out.println("showJifen time :" + time);
				signedToday = new DateUtil2().isToday(CacheSp.getRecodeSignStatus(context));
				if (MainActivity.bootPageView.getVisibility() == View.GONE 
						&& !signedToday && new DeviceUtil().isNetworkConnected(context)) {
					signedToday = true;
					CacheSp.setRecodeSignStatus(context, DateUtil2.getDate());
					Intent intent=new Intent(context, SignActivity.class);
					startActivity(intent);
				} else {
					rightText.setText("");
				}
			} else {
				CacheSp.setRecodeSignStatus(context, DateUtil2.getDate());
				signedToday = true;
				rightText.setText(credit);
			}
		} else {
			rightText.setText("0");
		}
		// Marks the pending credit prompt handled, which lets onResume run the baby-info check
		// again after a baby change.
		pendingJifen = false;
	}

	/**
	 * 统计点击事件
	 * 
	 * @param clickCategory
	 *            点击的父模块
	 * @param clickLabel
	 *            点击的子模块或者操作
	 */
	private void trackClick(String clickCategory, String clickLabel) {
		TalkingDataCount.tdHomeClick(context, clickCategory, clickLabel);
	}

	/**
	 * 更新幻灯片
	 * @param carousels2
	 */
	private void updateCarousels(List<Carousels> carousels2) {
		// Ignores null or empty input and lists that isSameCarousels reports as unchanged, so the
		// banner is not rebuilt on every reload. The existing carousels list is cleared and
		// refilled in place rather than replaced.
		if (null != carousels2 && carousels2.size() > 0) {
			if (!new DialogHelper().isSameCarousels(carousels, carousels2)) {
				carousels.clear();
				carousels.addAll(carousels2);
				if (null != carousels && carousels.size() > 0) {
					slideLayout.setValue(carousels);
					bindCarousel();
				}
			}
		}
	}

	/**
	 * 打开五件大事
	 * 
	 * @param firstEnterApp
	 *            是否从启动页进入
	 */
	private void openFiveThings(boolean firstEnterApp) {
		// Passes the avatar URL and the baby line last computed here; firstEnterApp tells the page
		// whether it was opened at app start, and onClick passes false.
		Intent intent = new Intent(context, FiveThingsActivity.class);
		intent.putExtra("userIcon", userIcon);
		intent.putExtra("firstEnterApp", firstEnterApp);
		intent.putExtra("babyInfo", babyInfo);
		startActivity(intent);
	}

	/**
	 * 展示妈妈助手任务
	 * 
	 * @param sug
	 *            是否是第一个任务
	 * @param tasks
	 *            妈妈助手任务
	 */
	private void bindTask(boolean  sug
			, Tasks tasks) {
		
		// sug picks the first card (true) or the second (false). The icon is looked up from the
		// ability name, and an id of 0 leaves the card's existing image.
		String title = tasks.getAbility_name();
		PictureLookup pictureLookup = new PictureLookup();
		int iconId = pictureLookup.getPicResId(title, false);
		String content = tasks.getTitle();
		if (sug) {
			if (iconId != 0) {
				assistantIcon1.setImageResource(iconId);
			}
			assistantTitle1.setText(title);
			assistantContent1.setText(content);
		} else {
			if (iconId != 0) {
				assistantIcon2.setImageResource(iconId);
			}
			assistantTitle2.setText(title);
			assistantContent2.setText(content);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before initViews because initViews uses context. Home data is not loaded
		// here; onResume loads it each time the page becomes visible.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		init();
		initViews();
		loadAd();
	}
	
	/**
	 * 初始化变量数据
	 */
	private void init() {
		// Runs once per creation. For logged-in users it checks token expiry in the background. It
		// also reads whether today is already signed and creates empty data holders, so the first
		// bind starts from empty lists.
		context = HomeActivity.this;
		isLoggedIn = User.isLogin(context);
		if (isLoggedIn) {
			checkTokenExpired();
		}
		signedToday = new DateUtil2().isToday(CacheSp.getRecodeSignStatus(context));
		firstLoad = true;
		imageLoader = ImageLoader.getInstance();
		home = new Home();
		carousels = new ArrayList<Carousels>();
		babyList = new ArrayList<Baby>();
		assistants = new Assistants();
		storyAlbum = new StoryAlbum();
		videoAlbum = new VideoAlbum();
		foods = new ArrayList<Food>();
		thing = new Thing();
		slideViews = new ArrayList<View>();

		pendingJifen = false;
		// With the boot page hidden and today already signed, the baby-info check runs now, and
		// pendingJifen keeps onResume from repeating it.
		if (MainActivity.bootPageView.getVisibility() == View.GONE
				&& signedToday) {
			pendingJifen = true;
			new DialogHelper().checkBabyInfo(context);
		}
		// Re-arms the one-time bound-phone reminder for this activity instance; checkBoundPhone
		// clears it when it shows the dialog.
		CacheSp.setRecodeBoundPhone(context, true);
		if (isLoggedIn) {
			BaseCommon.threadTimeToWeb(context, "");
		}
	}

	/**
	 * 设置妈妈助手任务内容界面
	 * 
	 * @param view1
	 *            任务一可见性
	 * @param view2
	 *            任务二可见性
	 */
	private void setTaskVisibility(int view1, int view2) {
		assistantLayout1.setVisibility(view1);
		assistantLayout2.setVisibility(view2);
	}

	/**
	 * 未绑定手机号且没有提示过的，提醒一次
	 */
	private void checkBoundPhone() {
		// Shows the dialog only for a logged-in user with no phone, while the reminder flag is
		// still set and today is signed. Clearing the flag first limits it to one showing per
		// re-arm in init.
		boolean noRemind = CacheSp.getRecodeBoundPhone(context);
		if (User.isLogin(context)) {
			String phone = new User(context).getPhone();
			if ((phone == null || phone.equals("")) && noRemind && signedToday) {
				CacheSp.setRecodeBoundPhone(context, false);
				BoundPhoneDialog.showBoundPhoneDialog(context);
			}
		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		 //把Viewpager设置为自动播放
		bannerPager = (AutoScrollViewPager) findViewById(R.id.view_pager);
		
		circleLayout = (ViewGroup) findViewById(R.id.layout_circle_images);
		slideTitle = (TextView) findViewById(R.id.tvSlideTitle);
		
		// Builds the banner pages and dots later, in bindCarousel.
		slideLayout = new SlideViewPageLayout(context);
		// 功能模块
		functionalBlocks = (RelativeLayout) findViewById(R.id.functional_blocks);
		infoIcon = (ImageView) functionalBlocks.findViewById(R.id.iv_info);
		storyIcon = (ImageView) functionalBlocks.findViewById(R.id.iv_story);
		videoIcon = (ImageView) functionalBlocks.findViewById(R.id.iv_video);
		actionIcon = (ImageView) functionalBlocks.findViewById(R.id.iv_action);
		weightIcon = (ImageView) functionalBlocks.findViewById(R.id.iv_weight);
		// 妈妈助手
		assistantLayout = (RelativeLayout) findViewById(R.id.rl_assistant);
		// 内容界面
		momAssistantLayout = (RelativeLayout) findViewById(R.id.mom_assistant);
		// 未完成任务红点
		redPoint = (ImageView) momAssistantLayout.findViewById(R.id.iv_red_point);
		// 勋章
		progressLayout = (RelativeLayout) momAssistantLayout.findViewById(R.id.rl_progress);
		// 插图
		assistantIcon1 = (ImageView) momAssistantLayout.findViewById(R.id.iv_assistant1);
		assistantIcon2 = (ImageView) momAssistantLayout.findViewById(R.id.iv_assistant2);
		// 完成百分比
		percentText = (TextView) momAssistantLayout.findViewById(R.id.tv_percent);
		// 任务数量
		numText = (TextView) momAssistantLayout.findViewById(R.id.tv_num);
		assistantTitle1 = (TextView) momAssistantLayout.findViewById(R.id.tv_assistant_title_1);
		assistantTitle2 = (TextView) momAssistantLayout.findViewById(R.id.tv_assistant_title_2);
		assistantContent1 = (TextView) momAssistantLayout.findViewById(R.id.tv_assistant_content_1);
		assistantContent2 = (TextView) momAssistantLayout.findViewById(R.id.tv_assistant_content_2);
		//完成任务，未完成任务
		completeTaskLayout = (RelativeLayout) momAssistantLayout.findViewById(R.id.rl_complete_task);
		unfinishedTaskLayout = (RelativeLayout) momAssistantLayout.findViewById(R.id.rl_unfinished_task);
		//妈妈助手任务
		assistantLayout1 = (RelativeLayout) momAssistantLayout.findViewById(R.id.rl_assistant_1);
		assistantLayout2 = (RelativeLayout) momAssistantLayout.findViewById(R.id.rl_assistant_2);
		
		// 用户信息
		userInfoLayout = (RelativeLayout) findViewById(R.id.home_user_info);
		vipLayout = (RelativeLayout) userInfoLayout.findViewById(R.id.rl_vip);
		avatar = (RoundImageView) userInfoLayout.findViewById(R.id.iv_avatar);
		babyInfoText = (TextView) userInfoLayout.findViewById(R.id.tv_baby_info);
		jifenLayout = (RelativeLayout) userInfoLayout.findViewById(R.id.rl_jifen);
		vipIcon = (ImageView) userInfoLayout.findViewById(R.id.iv_vip);
		rightIcon = (ImageView) userInfoLayout .findViewById(R.id.iv_right);

		daysText = (TextView) userInfoLayout.findViewById(R.id.tv_days);
		rightText = (TextView) userInfoLayout.findViewById(R.id.tv_right);
		badgeView = (BadgeView) userInfoLayout.findViewById(R.id.tv_badge);
		badgeView.setBadgePosition(5);
		badgeView.setOffset(0, 0);
		badgeView.setBadgeBackgroundColor(0xffff0000);
		// Screens 480 wide or less get baby-info text size 12 instead of 15.
		if (screenWidth() <= 480) {
			babyInfoText.setTextSize(12);
		} else {
			babyInfoText.setTextSize(15);
		}
		// 五个一件事
		fiveThingsLayout = (RelativeLayout) findViewById(R.id.rl_five_things);
		fiveThingsPic = (ImageView) fiveThingsLayout.findViewById(R.id.iv_things_pic);
		fiveThingsTitle = (TextView) fiveThingsLayout.findViewById(R.id.tv_five_things_title);
		fiveThingsContent = (TextView) fiveThingsLayout.findViewById(R.id.tv_five_things_content);
		
		recipeLayout = (RelativeLayout) findViewById(R.id.rl_recipe);
		
		// 最新食谱
		newRecipeLayout = (RelativeLayout) findViewById(R.id.new_recipe);
		recipeClickLayout = (RelativeLayout) newRecipeLayout.findViewById(R.id.rl_receipe);
		newRecipePic = (ImageView) newRecipeLayout.findViewById(R.id.iv_new_recipe_pic);
		recentRecipePic = (ImageView) newRecipeLayout.findViewById(R.id.iv_recently_recipe_pic);
		newRecipeName = (TextView) newRecipeLayout.findViewById(R.id.tv_new_recipe_name);
		recentRecipeName = (TextView) newRecipeLayout.findViewById(R.id.tv_recently_recipe_name);
		
		recipePicLayout = (RelativeLayout) newRecipeLayout.findViewById(R.id.rl_receipe_pic);
		recipeContentLayout = (RelativeLayout) newRecipeLayout.findViewById(R.id.rl_receipe_content);
		recipeContent = (TextView) newRecipeLayout.findViewById(R.id.tv_receipe_content);
		recipeTag = (TextView) newRecipeLayout.findViewById(R.id.tv_receipe_tag);
		// 最新故事
		newStoryLayout = (RelativeLayout) findViewById(R.id.new_story);
		storyClickLayout = (RelativeLayout) newStoryLayout.findViewById(R.id.rl_story);
		newStoryPic = (ImageView) newStoryLayout.findViewById(R.id.iv_new_story_pic);
		recentStoryPic = (ImageView) newStoryLayout.findViewById(R.id.iv_recently_story_pic);
		newStoryName = (TextView) newStoryLayout.findViewById(R.id.tv_new_story_name);
		recentStoryName = (TextView) newStoryLayout.findViewById(R.id.tv_recently_story_name);
		// 最新视频
		newVideoLayout = (RelativeLayout) findViewById(R.id.new_video);
		videoClickLayout = (RelativeLayout) newVideoLayout.findViewById(R.id.rl_video);
		newVideoPic = (ImageView) newVideoLayout.findViewById(R.id.iv_new_video_pic);
		recentVideoPic = (ImageView) newVideoLayout.findViewById(R.id.iv_recently_video_pic);
		newVideoName = (TextView) newVideoLayout.findViewById(R.id.tv_new_video_name);
		recentVideoName = (TextView) newVideoLayout.findViewById(R.id.tv_recently_video_name);

		// Scrolling starts before any carousel exists; bindCarousel and onResume later stop it
		// when there is at most one image.
		bannerPager.setInterval(5000);
		bannerPager.startAutoScroll();
		bannerPager.setCurrentItem(0);

		// Remembers the current baby id so onResume can tell when the selected baby changed and
		// rerun the baby-info check.
		babyId = new Baby(context).getBid();
		// 设置点击事件
		infoIcon.setOnClickListener(this);
		storyIcon.setOnClickListener(this);
		videoIcon.setOnClickListener(this);
		actionIcon.setOnClickListener(this);
		weightIcon.setOnClickListener(this);

		newStoryPic.setOnClickListener(this);
		newVideoPic.setOnClickListener(this);
		recentStoryPic.setOnClickListener(this);
		recentVideoPic.setOnClickListener(this);
		storyClickLayout.setOnClickListener(this);
		videoClickLayout.setOnClickListener(this);
		recipeClickLayout.setOnClickListener(this);
		newRecipePic.setOnClickListener(this);
		recentRecipePic.setOnClickListener(this);
		fiveThingsLayout.setOnClickListener(this);
		momAssistantLayout.setOnClickListener(this);
		assistantLayout1.setOnClickListener(this);
		assistantLayout2.setOnClickListener(this);
		jifenLayout.setOnClickListener(this);
		avatar.setOnClickListener(this);
		babyInfoText.setOnClickListener(this);
		vipLayout.setOnClickListener(this);
	}

	/**
	 * 处理首页广告
	 */
	private void handleAd() {
		// Only a pending ad of type gift acts here: it opens HomeAdActivity with the ad and sets
		// adShown, so later fresh loads skip the ad until CacheSp reports an account change.
		if (pendingAd && ad != null && ad.getType() != null
				&& ad.getType().equals("gift")) {
			pendingAd = false;
			adShown = true;
			Intent intent = new Intent(context, HomeAdActivity.class);
			intent.putExtra("", ad);
			startActivity(intent);
		} else if (pendingAd && ad != null && ad.getType() != null
				&& ad.getType().equals("duiba")) {
			
		} else if (pendingAd && ad != null && ad.getType() != null
				&& ad.getType().equals("userinfo")) {
			
		} else if (pendingAd && ad != null && ad.getType() != null
				&& ad.getType().equals("link")) {
			
		} else if (pendingAd && ad != null && ad.getType() != null
				&& ad.getType().equals("thread")) {
			
		} else if (pendingAd && ad != null && ad.getType() != null
				&& ad.getType().equals("baichuan")) {
			
		} else if (pendingAd && ad != null && ad.getType() != null
				&& ad.getType().equals("vip")) {
			
		} else if (pendingAd && ad != null && ad.getType() != null
				&& ad.getType().equals("emoney")) {
			
		}
	}

	/**
	 * 获取消息提醒数量
	 */
	private void loadNews() {
		// Without a network the badges are hidden at once; otherwise the counts are fetched off
		// the UI thread and handled in message 6.
		if (new DeviceUtil().isNetworkConnected(context)) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String[] count = new NewsInfo().newInfo(context);
					handler.sendMessage(handler.obtainMessage(6, count));
				}
			}).start();
		} else {
			badgeView.setVisibility(View.GONE);
			MainActivity.homeBadge.setVisibility(View.GONE);
		}
	}

	/**
	 * Called for both the cached and the fresh Home, so each step runs up to twice per resume.
	 * Only a fresh Home (isNew) records newHomeTime or can start an ad.
	 */
	private void bindHome() {
		if (home == null) {
			return;
		}
		if (home.getIsNew()) {
			newHomeTime = System.currentTimeMillis();
		}
		// Goes through updateCarousels, which skips rebuilding when the list is unchanged.
		if (null != carousels) {
			updateCarousels(home.getCarousels());
		}

		assistants = home.getAssistants();
		// complete "0" with tasks shows the card, "0" without tasks hides it, and any other
		// non-empty value shows it; an empty value leaves the card as it was.
		if (assistants != null && !assistants.equals("")) {

			String complete = assistants.getComplete();
			if (!StringUtil.isEmpty(complete)) {
				List<Tasks> tasks = new ArrayList<Tasks>();
				tasks = assistants.getTasks();
				if (complete.equals("0")) {
					if (null != tasks && tasks.size() > 0) {
						assistantLayout.setVisibility(View.VISIBLE);
						momAssistantLayout.setVisibility(View.VISIBLE);
						bindAssistant();
					} else {
						assistantLayout.setVisibility(View.GONE);
						momAssistantLayout.setVisibility(View.GONE);
					}
				} else {
					assistantLayout.setVisibility(View.VISIBLE);
					momAssistantLayout.setVisibility(View.VISIBLE);
					bindAssistant();
				}
			}
		} else {
			assistantLayout.setVisibility(View.GONE);
			momAssistantLayout.setVisibility(View.GONE);
		}

		// A null album leaves the previous binding on screen, but storyAlbum and videoAlbum still
		// take the new value, which onClick reads.
		storyAlbum = home.getStory_album();
		if (null != storyAlbum && !storyAlbum.equals("")) {
			bindStoryAlbum(storyAlbum);
		}

		videoAlbum = home.getVideo_album();
		if (null != videoAlbum && !videoAlbum.equals("")) {
			bindVideoAlbum(videoAlbum);
		}

		// 展示食谱数据
		foods = home.getFoods();
		// With foods, the recipe area shows pictures and hides the text. Without foods but with a
		// feed title, it shows that title and description instead. With neither, it is hidden.
		if (foods != null && foods.size() > 0) {
			recipeLayout.setVisibility(View.VISIBLE);
			newRecipeLayout.setVisibility(View.VISIBLE);
			recipePicLayout.setVisibility(View.VISIBLE);
			recipeContentLayout.setVisibility(View.GONE);
			recipeTag.setText("");
			bindFoods();
		} else {
			String tag = home.getFeedTitle();
			if (!StringUtil.isEmpty(tag)) {
				recipeLayout.setVisibility(View.VISIBLE);
				newRecipeLayout.setVisibility(View.VISIBLE);
				recipePicLayout.setVisibility(View.GONE);
				recipeContentLayout.setVisibility(View.VISIBLE);
				recipeContent.setText(home.getFeedDescription());
				recipeTag.setText(tag);
			} else {
				recipeLayout.setVisibility(View.GONE);
				newRecipeLayout.setVisibility(View.GONE);
			}
		}

		// The ad is taken only from a fresh Home, and only when none was shown yet in this
		// activity or CacheSp reports an account change, whose flag is cleared here.
		if (home.getIsNew()) {
			ad = home.getAd();
			if (!adShown || CacheSp.getChangeAccount(context)) {
				CacheSp.setChangeAccount(context, false);
				if (ad != null) {
					pendingAd = true;
					handleAd();
				} else {
					pendingAd = false;
				}
			}
		}
		// 五件大事
		thing = home.getThing();
		// firstLoad marks the first bind since creation. With the card present, an app-start bind
		// with a pending push keeps firstLoad set; in every other case it is cleared. The phone
		// reminder is checked on each bind except the app-start one, and with no card only on the
		// first bind.
		if (thing != null) {
			fiveThingsLayout.setVisibility(View.VISIBLE);
			bindFiveThings();
			boolean firstEnter = CacheSp.getRecoderFirstEnterAppStatus(context);
			if (firstLoad && firstEnter) {
				if (hasPush) {
					
				} else {
					firstLoad = false;
				}
			} else {
				firstLoad = false;
				if (MainActivity.bootPageView.getVisibility() == View.GONE) {
					checkBoundPhone();
				}
			}
			// Both branches end by loading user info, so user state is redrawn on every home bind.
			getUserInfo();
		} else {
			fiveThingsLayout.setVisibility(View.GONE);
			if (firstLoad) {
				firstLoad = false;
				if (MainActivity.bootPageView.getVisibility() == View.GONE) {
					checkBoundPhone();
				}
			}
			getUserInfo();
		}
	}
	
	/**
	 * Needs network and login. A null or empty list from the server leaves babyList and the screen
	 * unchanged, because message 5 is posted only with data.
	 */
	private void getBabyInfo() {
		// 网络返回用户宝宝信息
		if (new DeviceUtil().isNetworkConnected(context)) {
			if (isLoggedIn) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						List<Baby> List = Babies.babyListData(context);
						if (null != List && List.size() > 0) {
							babyList = List;
							handler.sendEmptyMessage(5);
						}
					}
				}).start();
			}
		}
	}
	
	/**
	 * Shows the cached home first, then refreshes from the network. The cached copy is marked not
	 * new so it cannot trigger the ad, while HomeDataTask marks its result new; both reach
	 * bindHome on the UI thread, in either order.
	 */
	private void getHomeThread() {
		homeRequestTime = System.currentTimeMillis();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String home = new CacheSp().getHomeData(context);
				if (home != null && !home.equals("")) {
					Home h = new Home().parseHome(home);
					if (h != null) {
						h.setIsNew(false);
						handler.sendMessage(handler.obtainMessage(0, h));
					}
				}
			}
		}).start();
		
		//网络数据,更新数据
		if (!toast.isNetworkConnected(context)) {
			// Without a network only the cached copy from the thread above is shown, along with
			// this toast.
			toast.showToast(context, "");
		} else {
			new HomeDataTask().execute();
		}
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo(){
		// For a logged-in user it loads message counts, then user data, either refetched when
		// refreshUser is set or redrawn from the stored record via message 3. Baby data is
		// likewise refetched when refreshBaby is set or redrawn via message 5. Logged-out users
		// get the sign-in look with needCheckin set, and onClick sends their taps to login.
		if (User.isLogin(context)) {
			loadNews();
			if (refreshUser) {
				refreshUserInfo();
			} else {
				handler.sendMessage(handler.obtainMessage(3));
			}
			
			if (refreshBaby) {
				getBabyInfo();
			} else {
				handler.sendEmptyMessage(5);
			}
		} else {
			jifenLayout.setBackgroundResource(R.drawable.blue_green_bg_red_point);
			needCheckin = true;
			rightIcon.setImageResource(R.drawable.ic_registration);
			showJifen("");
			daysText.setText("");
			vipIcon.setImageResource(R.drawable.my_not_vip);
		}
	}

	// 更新签到和积分信息
	private void bindVip() {
		
		// checkin_credit "0" is treated as already checked in: diamond icon, no red point, credit
		// shown. Any other non-empty value shows the sign-in icon with the red point and sets
		// needCheckin, so a tap on the area calls checkin. An empty value changes nothing.
		String check = new User(context).getCheckin_credit();
		String credit = new User(context).getCredit();
		
		if (!StringUtil.isEmpty(check)) {
			if (check.equals("0")) {
				jifenLayout.setBackgroundResource(R.drawable.blue_green_bg);
				needCheckin = false;
				rightIcon.setImageResource(R.drawable.ic_diamond);
				showJifen(credit);
			} else {
				jifenLayout.setBackgroundResource(R.drawable.blue_green_bg_red_point);
				needCheckin = true;
				rightIcon.setImageResource(R.drawable.ic_registration);
				showJifen("");
			}
		}
	}

	/**
	 * 更新妈妈助手
	 */
	private void bindAssistant() {
		// Chooses between two layouts. The completed one is used when uncomplete is "0" and there
		// are no tasks, and it shows the intimacy percent. Otherwise the unfinished one shows the
		// count and up to two task cards. Each path broadcasts its state to the main activity, and
		// an empty uncomplete value leaves the card as it was.
		String unfinished = assistants.getUncomplete();
		String percent = assistants.getComplet_degree();
		String intimacyPercent = assistants.getIntimacy_percent();
		List<Tasks> tasks = new ArrayList<Tasks>();
		tasks = assistants.getTasks();
		
		if (unfinished != null && !unfinished.equals("")) {
			if (unfinished.equals("0") && tasks.size() == 0) {
				setAssistantVisibility(View.VISIBLE, View.GONE);
				if (intimacyPercent != null && !intimacyPercent.equals("")) {
					percentText.setText(intimacyPercent + "%");
				}
				assistantTaskYes();
			} else {
				setAssistantVisibility(View.GONE, View.VISIBLE);
				numText.setText(unfinished);
				PictureLookup pictureLookup = new PictureLookup();
				// The progress background is set through message 1 only if a medal drawable exists
				// for the degree, and at most once per activity instance because medalPending is
				// never set back to true.
				int completed = pictureLookup.findDrawableId(context, "ic_medal_", percent);
				if (completed != 0 && medalPending) {
					medalPending = false;
					handler.sendMessage(handler.obtainMessage(1, percent));
				}
				// Only one or two tasks fill cards; other counts leave the cards' visibility as it
				// was.
				if (tasks.size() == 1) {
					setTaskVisibility(View.VISIBLE, View.GONE);
					bindTask(true, tasks.get(0));
				} else if (tasks.size() == 2) {
					setTaskVisibility(View.VISIBLE, View.VISIBLE);
					bindTask(true, tasks.get(0));
					bindTask(false, tasks.get(1));
				}
				assistantTaskNo();
			}
		}
	}

	// 首页妈妈助手，今日任务情况
	private void assistantTaskYes() {
		// Sends the same action as assistantTaskNo; receivers tell the two apart by the name
		// extra.
		Intent intent2 = new Intent();
		intent2.setAction("babyplan.activity.mainactivty.isnew");
		intent2.putExtra("name", "assistantTaskYes");
		context.sendBroadcast(intent2);
	}

	private void assistantTaskNo() {
		Intent intent2 = new Intent();
		intent2.setAction("babyplan.activity.mainactivty.isnew");
		intent2.putExtra("name", "assistantTaskNo");
		context.sendBroadcast(intent2);
	}
	

	/**
	 * bind数据到viewpager
	 */
	private void bindCarousel() {
		// Rebuilds pages and dots from scratch. circleImages is reallocated to the list size and
		// old dots and pages are removed, then one page and one 15 by 15 dot are added per
		// carousel in order. The caller passes a non-empty list, which the title line below needs,
		// and auto-scroll runs only with more than one image.
		int count = carousels.size();
		circleImages = new ImageView[count];
		 //创建圆点导航图片
		slideLayout.setCircleImageLayout(count);
		
		//清空view list
		slideViews.clear();
		circleLayout.removeAllViews();
		bannerPager.removeAllViews();
		
		//轮播图片 
		for (int i = 0; i < count; i++) {
			slideViews.add(slideLayout.getSlideImageLayout(
					context, carousels.get(i).getBig(), carousels.get(i).getSource_id(),
		    		imageLoader, screenWidth(), false, null));
			
			// 圆点指示图标
			circleImages[i] = slideLayout.getCircleImageLayout(i);
			circleLayout.addView(slideLayout.getLinearLayout(circleImages[i], 15, 15));
		}
		
		if (count > 1) {
			bannerPager.startAutoScroll();
		} else {
			bannerPager.stopAutoScroll();
		}
		slideTitle.setText(carousels.get(0).getTitle().toString());
		// The adapter loops, so page positions grow past the list size; PageChangeListener maps
		// them back with a modulo.
		bannerPager.setAdapter(new SlideImageAdapter(slideViews).setLoop(true)); 
		bannerPager.setOnPageChangeListener(new PageChangeListener());
	}

	// 最近播放的故事
	private void bindRecentStory() {
		// With no recent story, the slot shows play_del and no name. Otherwise the cached entry is
		// read as an array with the picture URL at 0 and the name at 1, and an empty name leaves
		// the slot unchanged. onClick checks the shown name to decide between replaying and
		// opening the full list.
		if (new CacheSp().isNoRecentlyPlayStory(context)) {
			recentStoryPic.setImageResource(R.drawable.play_del);
			recentStoryName.setText("");
		} else {
			Object[] playParamsStory = new CacheSp().rdRecentlyPlayStory(context);
			String name = (String) playParamsStory[1];
			if (name != null && !name.equals("")) {
				

				String picUrl = (String) playParamsStory[0];
                imageLoader.displayImage(picUrl, recentStoryPic);
                recentStoryName.setText(name);
			}
		}

	}

	// 最近播放的视频
	private void bindRecentVideo() {
		// Same layout as bindRecentStory, read from the recent-video cache.
		if (new CacheSp().isNoRecentlyPlayVideo(context)) {
			recentVideoPic.setImageResource(R.drawable.play_del);
			recentVideoName.setText("");
		} else {
			Object[] playParamsVideo = new CacheSp().rdRecentlyPlayVideo(context);
			String name = (String) playParamsVideo[1];
			if (name != null && !name.equals("")) {
				String picUrl = (String) playParamsVideo[0];
				imageLoader.displayImage(picUrl, recentVideoPic);
				recentVideoName.setText(name);
			}
		}
	}

	/**
	 * 绑定食谱
	 */
	private void bindFoods() {
		// Only the first two foods are shown: index 0 in the new slot, index 1 in the recent slot.
		// With one food the recent slot is hidden; with three or more, the rest are not shown.
		if (foods.size() > 0) {
			Food food;
			for (int i = 0; i < foods.size(); i++) {
				if (i == 0) {
					food = foods.get(0);
					bindFood(newRecipeName, newRecipePic, food, View.VISIBLE);
				} else if (i == 1) {
					food = foods.get(1);
					bindFood(recentRecipeName, recentRecipePic, food, View.VISIBLE);
				}
			}
			if (foods.size() < 2) {
				bindFood(recentRecipeName, recentRecipePic, null, View.GONE);
			}
		} else {
			bindFood(newRecipeName, newRecipePic, null, View.GONE);
			bindFood(recentRecipeName, recentRecipePic, null, View.GONE);
		}
	}
	
	// 绑定五个一件事
	private void bindFiveThings() {
		// bindHome calls this only with a non-null thing.
		fiveThingsTitle.setText(thing.getTitle());
		fiveThingsContent.setText(thing.getDescription());
		String picUrl = thing.getPic_url();
		imageLoader.displayImage(picUrl, fiveThingsPic);
	}

	
	/**
	 * Fetches the home data in doInBackground and hands it to bindHome in onPostExecute on the UI
	 * thread. A fetched Home is marked new so bindHome may start the ad; a null result sets home
	 * to null, and bindHome then returns at once.
	 */
	private class HomeDataTask extends AsyncTask<String, Integer, Home> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Home doInBackground(String... param) {
			long start = System.currentTimeMillis();
			
			Home h = new Home().homeData(context);
			
			long end = System.currentTimeMillis();
			long delay = end - start;

			if (h == null) {
				h = null;
			} else {
				h.setIsNew(true);
			}
			return h;
		}

		protected void onProgress(Integer... value) {
		}

		@Override
		protected void onPostExecute(Home h) {
			onHomeLoaded(h);
		}

		protected void onHomeLoaded(Home h) {
			home = h;
			bindHome();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			onProgress(values);
		}

		@Override
		protected void onCancelled() {
		}
	}
	
	private long homeRequestTime;
	private long newHomeTime;
	
	/**
	 * Baby id seen last; initViews sets it, and onResume updates it when a different baby is
	 * selected.
	 */
	private int babyId;
	
	// 检查登录凭证是否过期
	private void checkTokenExpired() {
		// Runs on its own thread. Only a "400" answer, when beOverdue also returns true, leads to
		// logout via message 8; firstLoad is cleared first, so bindHome no longer treats its next
		// run as the first bind.
		new Thread(new Runnable() {
			public void run() {
				if (new DeviceUtil().isNetworkConnected(context)) {
					String networkpassword = new AccessToken().resetGetToken(context);
					if (!StringUtil.isEmpty(networkpassword)) {
						if (networkpassword.equals("400")
								&& new AccessToken().beOverdue(context)) {
							firstLoad = false;
							handler.sendMessage(handler.obtainMessage(8));
						}
					}
				}
			}
		}).start();
	}

	/**
	 * 页面改变监听器
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
			// Maps the looping position back to a list index: with 3 slides, position 7 becomes 7
			// % 3 = 1. The title changes only when carousels has that index. The selected dot gets
			// dot_selected and every other dot gets dot_none1.
			int selectItem = arg0 % PagerCounter.count(slideViews);
			//设置选择第几个图片
			slideLayout.setPageIndex(selectItem);
			if (null != carousels && carousels.size() > selectItem) {
				slideTitle.setText(carousels.get(selectItem).getTitle().toString());
			}
			for (int i = 0; i < circleImages.length; i++) {
				circleImages[selectItem].setBackgroundResource(R.drawable.dot_selected);
				if (selectItem != i) {
					circleImages[i].setBackgroundResource(R.drawable.dot_none1);
				}
			}
		}
	}

	// 刷新用户信息
	private void refreshUserInfo() {
		// Reloads the user record from the server off the UI thread, then posts 3 to redraw it, or
		// 7 if the user has logged out meanwhile. Without network or login, it only clears the
		// days text and calls showJifen with an empty credit.
		if (new DeviceUtil().isNetworkConnected(context) && isLoggedIn) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (User.isLogin(context)) {
						new Register().getUserInfo(context, "", "");
						handler.sendMessage(handler.obtainMessage(3));
					} else {
						handler.sendMessage(handler.obtainMessage(7));
					}
				}
			}).start();
		} else {
			daysText.setText("");
			showJifen("");
		}
	}

	//checkin
	private void checkin() {
		// Sends the check-in request off the UI thread, and message 4 handles the result. Without
		// a network only a toast is shown.
		if (new DeviceUtil().isNetworkConnected(context)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					DiaryDraft d = new DiaryDraft();
					d = CommonAlternation.checkin(context);
					handler.sendMessage(handler.obtainMessage(4, d));
				}
			}).start();
		} else {
			new DeviceUtil().showToast(context, "");
		}
	}

	/**
	 * 根据网络返回值更新宝宝信息
	 */
	private void refreshBaby(){
		// Picks the first baby whose lock is "1"; for locks "0","1","0" that is index 1. The loop
		// sets index to -1 on each miss and stops at the first match, so with no match index stays
		// -1 and the baby line is not changed. The matched baby's fields go to the Baby
		// constructor with the context, and the new object is not kept.
		if (babyList != null && babyList.size() > 0) {
			String bid = "";
			int index = 0;
			for (int i = 0; i < babyList.size(); i++) {
				String lock = babyList.get(i).getLock();
				if (lock != null && lock.equals("1")) {
					index = i;
					Baby baby = babyList.get(i);
					new Baby(context, baby.getBid(), baby.getB_nicename(), baby
							.getB_sex(), baby.getBirthday(), baby.getIcon());
					bid = "";
					break;
				} else {
					index = -1;
				}
			}
			if (index != -1) {
				showBabyInfo(babyList.get(index));
			}
			if (bid != null && !bid.equals("") && bid.equals("0")) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						new Baby().saveBabyId(context,
								babyList.get(0).getBid() + "");
					}
				}).start();
			}
		} else {
			// With no baby list the stored baby is shown; otherwise the user is sent to
			// SelectStateActivity.
			if (!StringUtil.isEmpty("" + new Baby(context).getBid())) {
				showBabyInfo(new Baby(context));
			} else {
				Intent intent=new Intent(context,SelectStateActivity.class);
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Views are matched by identity in order; each branch records a click and opens its page.
		// For logged-out users, login-only features show a login dialog or the login page instead.
		if (v == infoIcon) {
			trackClick("", "");
			openActivity(NewInformationActivity.class);
		} else if (v == storyIcon || v == storyClickLayout) {
			if (v == storyIcon) {
				trackClick("", "");
			} else {
				trackClick("", "");
			}
			openActivity(AllActivity.class);
		} else if (v == videoIcon || v == videoClickLayout) {
			if (v == videoIcon) {
				trackClick("", "");
			} else {
				trackClick("", "");
			}
			openActivity(InformationVedioActivity.class);
		} else if (v == recipeClickLayout) {
			trackClick("", "");
			openActivity(RecipeActivity.class);
		} else if (v == actionIcon) {
			trackClick("", "");
			openActivity(GameModuleActivity.class);
		} else if (v == weightIcon) {
			trackClick("", "");
			// Weight needs a logged-in user and a born baby; each onResume refreshes babyNotBorn.
			if (isLoggedIn) {
				if (babyNotBorn) {
					new DialogHelper().showKnownDialog(context, "您的宝宝还未出生");
				} else {
					openActivity(NewHWActivity.class);
				}
			} else {
				new DialogHelper().showLoginRequiredDialog(context, "");
			}
		} else if (v == recentStoryPic) {
			trackClick("", "");
			// A shown name means a recent story exists, and it is replayed by its stored id; an
			// empty name opens the story list instead.
			String name = recentStoryName.getText().toString();
			if (name != null && !name.equals("")) {
				String storyId = new CacheSp().recentlyPlayStoryId(context, true);
				if (storyId != null && !storyId.equals("")) {
					new DialogHelper().openRecentStory(context, true);
				}
			} else {
				openActivity(AllActivity.class);
			}
		} else if (v == recentVideoPic) {
			trackClick("", "");
			String name = recentVideoName.getText().toString();
			if (name != null && !name.equals("")) {
				String videoId = new CacheSp().recentlyPlayVideoId(context, true);
				if (videoId != null && !videoId.equals("")) {
					new DialogHelper().openRecentVideo(context, true);
				}
			} else {
				openActivity(InformationVedioActivity.class);
			}
		} else if (v == newStoryPic) {
			trackClick("", "");
			if (storyAlbum != null) {

				new DialogHelper().openStory(context, storyAlbum.getId(),
						storyAlbum.getName(), "", storyAlbum.getPic_url());

			}
		} else if (v == newVideoPic) {
			trackClick("", "");
			if (videoAlbum != null) {
				
				new DialogHelper().openVideoItem(context, videoAlbum.getId(),
						videoAlbum.getName(), "", videoAlbum.getPic_url());
			}
		} else if (v == momAssistantLayout 
				|| v == assistantLayout1 || v== assistantLayout2) {
			trackClick("", "");
			if (isLoggedIn) {
				// A pregnant user whose stored birthday gives compareDate zero or more gets the
				// edit-baby-info dialog first; everyone else goes to the assistant.
				boolean isPregnant = new BaseCommon().isPregnant(context);
				if (isPregnant) {
					String birthday = new Baby(context).getBirthday();
					int days = new BaseCommon().compareDate(birthday);
					if (days >= 0) {
						new DialogHelper().showModifyBabyInfoDialog(context);
					} else {
						openActivity(AssistantActivity.class);
					}
				} else {
					openActivity(AssistantActivity.class);
				}
			} else {
				new DialogHelper().showLoginRequiredDialog(context, "");
			}
		} else if (v == newRecipePic && foods != null && foods.size() > 0) {
			// The size checks in these conditions keep a tap on an empty slot from reading a
			// missing food.
			new BabyPlanUtils().openFoodSearch(context, foods.get(0).getId(), "", foods.get(0).getPic_url());
		} else if (v == recentRecipePic && foods != null && foods.size() > 1) {
			new BabyPlanUtils().openFoodSearch(context, foods.get(1).getId(), "", foods.get(1).getPic_url());
		} else if (v == fiveThingsLayout) {
			openFiveThings(false);
			TalkingDataCount.tdFiveEventsLoadClick(context, "FromHomeClick");
		} else if (v == jifenLayout) {
			// needCheckin comes from bindVip or getUserInfo; logged-in users who already checked
			// in go to openDuiba instead.
			if (needCheckin && isLoggedIn) {
				checkin();
			} else if (isLoggedIn) {
				new DialogHelper().openDuiba(context, false, "");
			} else {
				BaseCommon.jumpLoginActivity(context);
			}
		} else if (v == avatar || v== babyInfoText) {
			if (isLoggedIn) {
				openActivity(MyActivity.class);
			} else {
				BaseCommon.jumpLoginActivity(context);
			}
		} else if (v == vipLayout) {
			if (isLoggedIn) {
				new BaseCommon().gotoBuyVip(context, "homeVip");
			} else {
				BaseCommon.jumpLoginActivity(context);
			}
		}
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the banner while the page is hidden; onResume restarts it only when there is more
		// than one image.
		bannerPager.stopAutoScroll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The refresh flags are read before getHomeThread because bindHome ends in getUserInfo,
		// which checks them. hasPush is reset here and set again below if push data is waiting,
		// and bindHome keeps firstLoad set while hasPush is true.
		boolean[] r = CacheSp.getRefreshUserInfo(context);
		refreshUser = r[0];
		refreshBaby = r[1];
		hasPush = false;
		if (carousels.size() > 1) {
			bannerPager.startAutoScroll();
		} else {
			bannerPager.stopAutoScroll();
		}
		babyNotBorn = new DialogHelper().isBabyNotBorn(context);
		if (User.isLogin(context)) {
			isLoggedIn = true;
			String birthday = new Baby(context).getBirthday();
			// A logged-in user without a baby birthday is sent to SelectStateActivity, and the
			// rest of onResume, including the home load, is skipped.
			if (birthday == null || birthday.equals("")) {
				Intent intent = new Intent(context, SelectStateActivity.class);
				startActivity(intent);
				return;
			}
			// When the selected baby changed since the last check, today is signed and no prompt
			// is pending, the baby-info check runs again and babyId is updated.
			if (MainActivity.bootPageView.getVisibility() == View.GONE
					&& babyId != new Baby(context).getBid() && signedToday && !pendingJifen) {
				pendingJifen = true;
				babyId = new Baby(context).getBid();
				new DialogHelper().checkBabyInfo(context);
			}
		} else {
			isLoggedIn = false;
			babyInfoText.setText("");
			avatar.setImageResource(R.drawable.iv_avatar_default);
			badgeView.setVisibility(View.GONE);
			MainActivity.homeBadge.setVisibility(View.GONE);
		}

		// Hides recipes for an unborn baby; a later bindHome sets the recipe area again from the
		// loaded data.
		if (babyNotBorn) {
			recipeLayout.setVisibility(View.GONE);
			newRecipeLayout.setVisibility(View.GONE);
		} else {
			recipeLayout.setVisibility(View.VISIBLE);
			newRecipeLayout.setVisibility(View.VISIBLE);
		}

		// 展示最近播放的故事
		bindRecentStory();
		// 展示最近播放的视频
		bindRecentVideo();
		//加载首页
		getHomeThread();
		PlayerHelper.initPlayer(context);

		List<String> list = new ArrayList<String>();
		list = new CacheSp().getPushData(context);
		// Pending push entries go to DialogHelper and set hasPush.
		if (list != null && list.size() > 0) {
			hasPush = true;
			new DialogHelper().handlePushData(context, list);
		}
	}

}
