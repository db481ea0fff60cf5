/*
 * Runs the app's main screen: a TabActivity whose TabHost holds five screens, each started from an
 * Intent, with a row of five text views below that picks the tab. onCreate sets the layout, builds
 * the host with initTabHost, adds the tabs with addMainTab, opens the tab named by the
 * "currentTag" extra (or home), and wires the text views to onClick and highlightTab. Static
 * fields (appContext, tabHost, floatingWindow, bootPageView) are shared with the static receiver
 * ReceiverIsActivtyNew, which swaps tab icons, refreshes player data and shows or hides the
 * floating player. The receiver needs onCreate to have set those fields first. The back key is
 * caught to show an exit dialog, and onResume clears notifications and refreshes data.
 */
package com.renlavex.babyplan.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.renlavex.babydiary.activity.NewDiaryIndexActivity;
import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.bbs.BBSCommunityActivity;
import com.renlavex.babyplan.activity.information.FindActivity;
import com.renlavex.babyplan.activity.information.HomeActivity;
import com.renlavex.babyplan.activity.wholeplan.WholePlan1Activity;
import com.renlavex.babyplan.asynctasks.TestAsyncTasks;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.fm.player.helper.PlayerHelper;
import com.renlavex.fm.news.widget.FloatingPlayerView;
import com.renlavex.fm.news.model.dao.StoryDaoImpl;
import com.renlavex.gst.common.activity.MyService;
import com.renlavex.gst.common.activity.PhoneLoginActivity;
import com.renlavex.gst.common.activity.SysApplication;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.CacheSp;
import com.renlavex.gst.common.viewpage.custom.BadgeView;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.Level;
import com.renlavex.newapi.base.User;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends TabActivity implements View.OnClickListener {

	/**
	 * Static so the static receiver and the handlers can reach the activity; it is set at the
	 * start of onCreate, so any receiver branch that uses it needs onCreate to have run.
	 */
	private static Context appContext;
	/**
	 * Static and shared with the receiver, which checks it for null before touching tab
	 * indicators; switchTab uses it directly, so it needs onCreate to have run.
	 */
	public static TabHost tabHost;
	private static TabHost.TabSpec tabSpec;

	private TextView homeTab, testTab, bbsTab, actionTab, diaryTab;
	/**
	 * Index order is home, test, bbs, action, diary, as onClick and highlightTab use it. This is
	 * not the order the tabs are added in, but tabs are switched by tag, so the index only chooses
	 * which text view is lit.
	 */
	private TextView[] tabTextViews;
	// 新手引导层
	private boolean bootPageReady = true;

	//底部选项卡所在的tag
	private String currentTag = "";
	//是否提醒有测评
	private static boolean needShowTestGame;
	/**
	 * Both flags drive the home tab icon: the receiver puts tab_square back only when the other
	 * flag is also false.
	 */
	public static boolean hasAssistantTask = false;
	public static boolean hasNewAction = false;
	
	/**
	 * Created lazily by the receiver through FloatingPlayerView.getInstance and kept static, so it
	 * is reused across broadcasts.
	 */
	public static FloatingPlayerView floatingWindow;
	// 各种提示
	private DeviceUtil networkHelper;

	SharedPreferences huodongPrefs;
	
	/**
	 * Fades from fully opaque to transparent over 1000 ms; it dismisses the boot page overlay, and
	 * its end listener hides the view.
	 */
	private AlphaAnimation fadeAnimation;

	/**
	 * onResume calls this for ids 1 to 3; sendMonthTestNotification posts with id 1, so its notice
	 * is cleared once this screen is resumed.
	 */
	private void cancelNotification(int id) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(id);
	}

	/**
	 * Handles broadcasts by the "name" string extra. Tab indicators are found by child index in
	 * add order (0 is home, 1 is testGame), then by view id 1, the id that createTabIndicator
	 * gives each icon.
	 */
	public static class ReceiverIsActivtyNew extends BroadcastReceiver {

		public ReceiverIsActivtyNew() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("name");
			if (action.equals("assistantTaskNo")) {
				if (tabHost != null) {
					hasAssistantTask = true;
					ImageView action_view = (ImageView) tabHost.getTabWidget()
							.getChildAt(0).findViewById(1);
				}
			} else if (action.equals("assistantTaskYes")) {
				if (tabHost != null) {
					hasAssistantTask = false;
					// The home icon goes back to tab_square only when no new action is pending as
					// well; the "noNewAction" branch below mirrors this with hasAssistantTask.
					if (!hasNewAction) {
						ImageView action_view = (ImageView) tabHost
								.getTabWidget().getChildAt(0)
								.findViewById(1);
						action_view.setImageResource(R.drawable.tab_square);
					}
					
				}
			} else if (action.equals("yesNewAction")) {
				if (tabHost != null) {
					hasNewAction = true;
					ImageView action_view = (ImageView) tabHost.getTabWidget()
							.getChildAt(0).findViewById(1);
				}
			} else if (action.equals("noNewAction")) {
				if (tabHost != null) {
					hasNewAction = false;
					if (!hasAssistantTask) {
						ImageView action_view = (ImageView) tabHost
								.getTabWidget().getChildAt(0)
								.findViewById(1);
						action_view.setImageResource(R.drawable.tab_square);
					}
					
				}
				
			}
			 else if (action.equals("有新的系统通知") || action.equals("没有新的系统通知")) {
				// 系统通知不做处理
			} else if (action.equals("有未下载的游戏") || action.equals("没有未下载的游戏")) {
				// 未下载游戏提示不做处理
			} else if (action.equals("startTestYes")) {

				if (tabHost != null) {
					ImageView testView = (ImageView) tabHost.getTabWidget()
							.getChildAt(1).findViewById(1);
				}
			} else if (action.equals("startTestNo")) {
				if (tabHost != null) {
					ImageView testView = (ImageView) tabHost.getTabWidget()
							.getChildAt(1).findViewById(1);
					// Resets the test tab's icon (child 1) to its plain drawable.
					testView.setImageResource(R.drawable.tab_test);
				}
			} else if (action.equals("有新测评")) {
				if (tabHost != null) {
					ImageView testView = (ImageView) tabHost.getTabWidget()
							.getChildAt(1).findViewById(1);
				}
			} else if (action.equals("没有新测评")) {
				if (tabHost != null) {
					ImageView testView = (ImageView) tabHost.getTabWidget()
							.getChildAt(1).findViewById(1);
					testView.setImageResource(R.drawable.tab_test);
				}
			} else if (action.equals("登录刷新")) {
				
				// Update, sync, then load the player data; any exception is printed and swallowed,
				// so it does not escape onReceive.
				try {
					// 更新数据
					PlayerHelper.updateData(appContext);
					PlayerHelper.syncData(appContext);
					PlayerHelper.loadData(appContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (action.equals("关闭悬浮框")) {
				try {
					if(floatingWindow != null){
						floatingWindow.hide();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (action.equals("打开悬浮框")) {
				try {
					// The floating player is created on first use; after show, its icon follows
					// the player: play_start while playing, play_stops otherwise. The icon is left
					// as is when MyService.mMediaPlayer is null.
					if (floatingWindow == null) {
						floatingWindow = FloatingPlayerView.getInstance(
								appContext.getApplicationContext(), appContext);
					}
					
					floatingWindow.show();
					if (MyService.mMediaPlayer != null) {
						if(MyService.mMediaPlayer.isPlaying()){
							floatingWindow.setImageResource(R.drawable.play_start);
						}else{
							floatingWindow.setImageResource(R.drawable.play_stops);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (action.equals("第一次打开悬浮框")) {
				try {
						// Unlike the branch above, this always asks getInstance for the view and
						// sets the icon before calling show. Any exception from these steps is
						// printed, and show is then skipped.
						floatingWindow = FloatingPlayerView.getInstance(
								appContext.getApplicationContext(), appContext);
					
					if(MyService.mMediaPlayer.isPlaying()){
						floatingWindow.setImageResource(R.drawable.play_start);
					}else{
						floatingWindow.setImageResource(R.drawable.play_stops);
					}
					floatingWindow.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (action.equals("改变播放图标")) {
				try {
					// The "state" extra "停止" selects the stopped icon; any other value selects
					// play_start.
					String name = intent.getStringExtra("state");
					if(name.equals("停止")){
						floatingWindow.setImageResource(R.drawable.play_stops);
					}else{
						floatingWindow.setImageResource(R.drawable.play_start);
					}
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
	}

	/**
	 * Switches the tab by tag, then colors the text views: the one at index gets #01dbcb and is
	 * selected, and the rest turn gray. Example: (2, "community") shows the community tab and
	 * lights bbsTab. An index of -1 still switches the tab but lights none.
	 */
	private void highlightTab(int index, String tag) {
		tabHost.setCurrentTabByTag(tag);
		for (int i = 0; i < tabTextViews.length; i++) {
			if (index == i) {
				tabTextViews[i].setTextColor(Color.parseColor("#01dbcb"));
				tabTextViews[i].setSelected(true);
				continue;
			}
			tabTextViews[i].setTextColor(Color.GRAY);
			tabTextViews[i].setSelected(false);
		}
	}
	
	/**
	 * 发送宝宝测评(第几个月)提示通知
	 */
	private void sendMonthTestNotification(Baby baby, int monthAge) {
		// Posts notification id 1 with the default sound; tapping it opens MainActivity. The month
		// is then added to the baby's notifyReadAge list and saved, which stops babyNotifyHandler
		// from sending it again.
		NotificationManager mNm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		String tickerText = "您的宝宝" + baby.getB_nicename() + "可以做第" + monthAge + "个月的测评了";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(R.drawable.ic_launcher_icon, tickerText, when);
		Context context = getApplicationContext();
		String contentText = "宝宝的" + monthAge + "月龄的测评可以开始了";
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.setLatestEventInfo(context, "宝宝感统测评", contentText, contentIntent);
		mNm.notify(1, notification);

		if (baby.getNotifyReadAge() != null && !baby.getNotifyReadAge().equals("")) {
			// Appends to the comma list, e.g. "3,4" with month 5 becomes "3,4,5"; an empty or null
			// list becomes just "5".
			baby.setNotifyReadAge(baby.getNotifyReadAge() + "," + monthAge);
		} else {
			baby.setNotifyReadAge("" + monthAge);
		}
		baby.saveBabyToSharedPreferences(appContext);
	}


	public static void switchTab(String currentTag){
		tabHost.setCurrentTabByTag(currentTag);
	}

	public static BadgeView homeBadge;

	Handler idleHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;
			}
		};
	};

	/**
	 * On message 0 it decides whether to post the month test notice. It returns at once for month
	 * 0 or above 36, or when the month is already in notifyReadAge. Otherwise it notifies only
	 * when the saved "time" differs from today's date string, then records the baby id, month and
	 * today.
	 */
	Handler babyNotifyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 后台弹窗提醒

				Baby baby = new Baby(appContext);
				int monthAge = Baby.getBabyAgeOfMonth(appContext);
				String[] notifyReadAgeList = baby.getNotifyReadAge().split(",");
				if (monthAge == 0 || monthAge > 36) {
					return;
				}
			
				for (String _monthAge : notifyReadAgeList) {
					if (_monthAge.equals(Integer.toString(monthAge))) {
						return;
					}
				}
				String dateStr = DateUtil2.getFormateCreatedDate3();
				// Preferences live in a file named after the baby id. The "time" key defaults to
				// "0", so a baby with no saved time gets notified on its first run.
				SharedPreferences spf = getSharedPreferences(baby.getBid()+"", MODE_PRIVATE);
				String time = spf.getString("time", "0");
				// Example: month 5, list "3,4", saved time from another day, so the notice is sent
				// and the list becomes "3,4,5". If the saved time equals today, no notice is sent,
				// but the values are still rewritten.
				if(time != null && !time.equals("") && !dateStr.equals(time)){
					sendMonthTestNotification(baby, monthAge);
				}
				SharedPreferences.Editor edit = spf.edit();
				edit.putString("baby_id", baby.getBid() + "");
				edit.putInt("baby_month_age", monthAge);
				edit.putString("time", dateStr);
				edit.commit();
				
				
				
				break;
			}
		};
	};

	/**
	 * The indicator is only an image: it gets id 1 so the receiver can find it, and with iconRes
	 * of zero or less it stays empty.
	 */
	protected View createTabIndicator(Context context, int iconRes, String text) {
		ImageView view = new ImageView(this);
		// 图标id，广播接收时据此查找
		view.setId(1);
		view.setAdjustViewBounds(true);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);	
		
		if (iconRes > 0){
			view.setImageResource(iconRes);
		}

		return view;
	}

	/**
	 * Must run after setContentView, because the host is looked up in the layout. Calling setup
	 * with the LocalActivityManager is what lets the tabs use Intent content in a TabActivity.
	 */
	protected void initTabHost() {// 这里就是创建了一个tabHost，然后又盛装TabWidget

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		
		tabHost.setup(this.getLocalActivityManager());// 通过
														// getLocalActivityManager
														// 来管理子视图

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String nowPageName) {
				if (nowPageName.equals("home")) {
					MobclickAgent.onEvent(appContext, "tabClicked", "广场");
					// Boot page keys are not the tab tags: "home" uses "home", "data" uses "diary"
					// and "community" uses "bbs". Tabs with no boot page leave the overlay as it
					// was.
					setBootPage("home", R.drawable.home_boot_page);
				} else if (nowPageName.equals("data")) {
					MobclickAgent.onEvent(appContext, "tabClicked", "日记");
					setBootPage("diary", R.drawable.diary_boot_page);
				} else if (nowPageName.equals("testGame")) {
					MobclickAgent.onEvent(appContext, "tabClicked", "测评");
				} else if (nowPageName.equals("huodong")) {
					MobclickAgent.onEvent(appContext, "tabClicked", "特惠");
				} else if (nowPageName.equals("my")) {
					MobclickAgent.onEvent(appContext, "tabClicked", "我的");
				} else if (nowPageName.equals("community")) {
					MobclickAgent.onEvent(appContext, "tabClicked", "社区");
					setBootPage("bbs", R.drawable.bbs_boot_page);
				}
			}
		});
	}

	/**
	 * @param intent
	 *            : addTab中给一个intent
	 * @param tag
	 *            : 标签名
	 * @param tabIconResource
	 *            : 标签所对应的图标
	 */
	protected void addMainTab(Intent intent, String tag, int tabIconResource) {
		// The order of addTab calls fixes each indicator's child index, which the receiver relies
		// on (0 for home, 1 for testGame).
		View tabview = createTabIndicator(tabHost.getContext(),
				tabIconResource, tag);
		tabSpec = tabHost.newTabSpec(tag).setIndicator(tabview)
				.setContent(intent);
		tabHost.addTab(tabSpec);

	}

	private void setBootPage(String pageName, int pageResId) {
		// The first visit for each key shows the overlay image and stores the flag, so later
		// visits hide the overlay.
		if (!CacheSp.getBootPageData(appContext, pageName)) {
			bootPageView.setVisibility(View.VISIBLE);
			bootPageView.setBackgroundResource(pageResId);
			CacheSp.setBootPageData(appContext, pageName, true);
		} else {
			bootPageView.setVisibility(View.GONE);
		}
	}

	public static ImageView bootPageView;
	
	private void showRegisterDialog(){
		
		SharedPreferences sp = getSharedPreferences("USER", MODE_PRIVATE);
		// The flag defaults to false, so without a stored "popupReg" the prompt never appears.
		Boolean popupReg = sp.getBoolean("popupReg", false);
		// The prompt appears only when the "popupReg" flag is set and the user is logged out. It
		// is shown 5 s later, and not at all if the activity is finishing by then.
		if (popupReg&&!User.isLogin(appContext)) {
			final AlertDialog registerDialog = new AlertDialog.Builder(appContext).create();
			registerDialog.setTitle("注册提示：");
			registerDialog.setMessage("您正在使用宝贝全计划客户端产品，为确保您能够享受更完善的服务，请先登录");
			registerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "好的",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							BaseCommon.jumpLoginActivity(appContext);
						}
					});
			registerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "不，谢谢",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			final Handler handler = new Handler();
			final Runnable runnable = new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						registerDialog.show();
					}
				}
			};
			// The Runnable is posted on the main thread's looper, since this runs from onCreate,
			// so show() runs on the UI thread.
			handler.postDelayed(runnable, 5000);
		}
		
	}

	@Override
	public void onClick(View view) {
		// Maps each text view to its tabTextViews index and tag; the index must match the array
		// order set in onCreate.
		if (view == homeTab) {
			highlightTab(0, "home");
		} else if (view == testTab) {
			highlightTab(1, "testGame");
		} else if (view == bbsTab) {
			highlightTab(2, "community");
		} else if (view == actionTab) {
			highlightTab(3, "huodong");
		} else if (view == diaryTab) {
			highlightTab(4, "data");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before anything else so that showRegisterDialog, setBootPage and the receiver
		// find the statics ready.
		appContext = this;
		networkHelper = new DeviceUtil();
		// 添加Activity到堆栈
		SysApplication.getInstance().addActivity(this);
		
		//友盟更新提示
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// 允许自动弹出更新提示
		UmengUpdateAgent.setUpdateAutoPopup(true);
		// 更新友盟在线参数
		MobclickAgent.updateOnlineConfig(this);
		
		
		showRegisterDialog();
		
		huodongPrefs = getSharedPreferences("huodong", Context.MODE_PRIVATE);
		
		// Layout and tab setup share one try; an exception is printed and onCreate goes on to the
		// player load and the boot page wiring below.
		try {
			if(getIntent() != null && getIntent().getExtras() != null
					&& getIntent().getExtras().getBoolean("needShowTestGame")){
				needShowTestGame = true;
			}else{
				needShowTestGame = false;
			}
			setContentView(R.layout.activity_main);
		
			bootPageView = (ImageView) findViewById(R.id.iv_pic);
			homeBadge = (BadgeView) findViewById(R.id.tv_home_badge);
			homeBadge.setBadgePosition(5);
			homeBadge.setBadgeMargin(0, 0);
			homeBadge.setBadgeBackgroundColor(Color.RED);
			initTabHost();
			addMainTab(new Intent(this, HomeActivity.class), "home",
					R.drawable.tab_square);

			addMainTab(new Intent(this, WholePlan1Activity.class), "testGame",
					R.drawable.tab_test);

			addMainTab(new Intent(this, FindActivity.class), "huodong",
					R.drawable.tab_action);

			addMainTab(new Intent(this, BBSCommunityActivity.class),
					"community", R.drawable.tab_bbs);

			addMainTab(new Intent(this, NewDiaryIndexActivity.class), "data",
					R.drawable.tab_diary);
			
			try {
				// Without extras this throws; the exception is printed and currentTag stays "", so
				// the check below picks "home". A missing "currentTag" key gives null, which is
				// also handled.
				currentTag = getIntent().getExtras().getString("currentTag");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(currentTag != null && !currentTag.equals("")){
				tabHost.setCurrentTabByTag(currentTag);
			}else{
				tabHost.setCurrentTabByTag("home");	
			}
			
			TestAsyncTasks task = new TestAsyncTasks(appContext);
			task.execute();
			
			homeTab = (TextView) findViewById(R.id.main_tab_home);

			testTab = (TextView) findViewById(R.id.main_tab_test);

			bbsTab = (TextView) findViewById(R.id.main_tab_bbs);

			actionTab = (TextView) findViewById(R.id.main_tab_action);

			diaryTab = (TextView) findViewById(R.id.main_tab_diary);

			tabTextViews = new TextView[5];
			tabTextViews[0] = homeTab;
			tabTextViews[1] = testTab;
			tabTextViews[2] = bbsTab;
			tabTextViews[3] = actionTab;
			tabTextViews[4] = diaryTab;
			// Keeps the tab made current above (the requested one, else home) and lights its text
			// view; the index follows tabTextViews, as in onClick, not the add order.
			highlightTab(java.util.Arrays.asList("home", "testGame", "community", "huodong", "data").indexOf(tabHost.getCurrentTabTag()), tabHost.getCurrentTabTag());
			for (int i = 0; i < tabTextViews.length; i++) {
				tabTextViews[i].setOnClickListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 读取数据
		PlayerHelper.loadData(appContext);
		
		fadeAnimation = new AlphaAnimation(1, 0); 
		fadeAnimation.setDuration(1000);
		
		// A tap starts the fade only when bootPageReady is set; clearing the flag blocks a second
		// tap from restarting the fade mid-run.
		bootPageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bootPageReady){
					bootPageReady = false;
					bootPageView.startAnimation(fadeAnimation);
				}
				
			}
		});
		fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Resets the flag for the next overlay and clears the finished animation, then
				// hides the view, so the next boot page starts visible.
				bootPageReady = true;
				bootPageView.clearAnimation();
				bootPageView.setVisibility(View.GONE);
			}
			
		});
		
	
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		SharedPreferences prefer = getSharedPreferences("USER", MODE_PRIVATE);
		// A stored "EMAIL" is taken as the logged-in sign and selects a plain confirm dialog;
		// without it the dialog urges the user to register.
		String email = prefer.getString("EMAIL", null);
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// The floating player is hidden while the dialog is up. Every choice that keeps the
			// app open (back, cancel, or register with a network) broadcasts "打开悬浮框" to bring it
			// back, and both exit choices call clearLocalData and then System.exit(0).
			Intent floatingIntent = new Intent();
			floatingIntent.setAction("babyplan.activity.mainactivty.isnew");
			floatingIntent.putExtra("name", "关闭悬浮框");
			sendBroadcast(floatingIntent);
			if (email != null) {
				new AlertDialog.Builder(this)
						.setTitle("退出")
						.setMessage("确认退出宝贝全计划吗?")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// 退出清理本地数据
										clearLocalData();
										System.exit(0);
									}
								})
						.setNegativeButton("返回",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent floatingIntent = new Intent();
										floatingIntent.setAction("babyplan.activity.mainactivty.isnew");
										floatingIntent.putExtra("name", "打开悬浮框");
										sendBroadcast(floatingIntent);
									}
								}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								Intent floatingIntent = new Intent();
								floatingIntent.setAction("babyplan.activity.mainactivty.isnew");
								floatingIntent.putExtra("name", "打开悬浮框");
								sendBroadcast(floatingIntent);
							}
						}).show();
			} else {
				new AlertDialog.Builder(this)
						.setTitle("退出")
						.setMessage("系统检测您非登录状态，所有记录将无法自动云备份。为了保障您的日记永不丢失，强烈建议注册。")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("注册",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Only with a network does it open
												// PhoneLoginActivity and ask for the floating player
												// again; otherwise a toast asks the user to connect.
												boolean hasNetwork = networkHelper.isNetworkAvailable(appContext);
												if (hasNetwork) {
													startActivity(new Intent(appContext, PhoneLoginActivity.class));
													Intent floatingIntent = new Intent();
													floatingIntent.setAction("babyplan.activity.mainactivty.isnew");
													floatingIntent.putExtra("name", "打开悬浮框");
													sendBroadcast(floatingIntent);
												} else {
													networkHelper.showToast(appContext,
															"没有网络，请连接网络后再试");
												}
											}
										})
						.setNegativeButton("不想注册，退出",// 取消按钮
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// 退出清理本地数据

												clearLocalData();
												System.exit(0);
											}
										}).setOnCancelListener(new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(DialogInterface dialog) {
												Intent floatingIntent = new Intent();
												floatingIntent.setAction("babyplan.activity.mainactivty.isnew");
												floatingIntent.putExtra("name", "打开悬浮框");
												sendBroadcast(floatingIntent);
											}
										}).show();
			}
			return true;
		}

		// Other keys are passed on; the back press that shows the dialog is kept from the default
		// back handling, which would finish the screen.
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 退出操作，清除本地数据
	 */
	private void clearLocalData(){
		
		// 停止播放服务并清空故事数据库
		appContext.stopService(new Intent(appContext, MyService.class));
		// Runs just before System.exit(0): it stops the playback service and then deletes every
		// stored story, so the next launch starts with an empty story table.
		new StoryDaoImpl(appContext).deleteAll();
	}
	
	
	

	/**
	 * 更新等级百分比
	 */
	private void getLevelPercent() {
		// Level.getLevel runs on a new thread on each resume, keeping that work off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				new Level().getLevel(appContext);
			}
		}).start();
	}

	@Override
	protected void onResume() {
		// Each return to this screen clears notifications 1 to 3, starts the level refresh and
		// updates the player data.
		super.onResume();
		
		// 清除通知栏导航
		cancelNotification(1);
		cancelNotification(2);
		cancelNotification(3);

		// 更新等级百分比
		getLevelPercent();
		
		// 更新数据
		PlayerHelper.updateData(appContext);
	}

}
