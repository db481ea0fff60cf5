/*
 * A hub screen of buttons and icons that open the recipe, story, video, news, search, community
 * and event screens. Clicks on the recipe, story, video, news and search entries are also recorded
 * as analytics events. onCreate binds the views and starts background threads for announcements,
 * screen data and, on each resume for a logged-in user, baby info. The matching announcement path
 * comes from the announcements list. A static badge image lets the nested broadcast receiver show
 * or hide the event badge without holding an activity instance.
 */
package com.renlavex.babyplan.activity.information;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.GuideActivity;
import com.renlavex.babyplan.activity.bbs.BBSCommunityActivity;
import com.renlavex.babyplan.activity.huodong.HuoDongActivity;
import com.renlavex.babyplan.activity.plaza.RecipeActivity;
import com.renlavex.common.views.MyTextView;
import com.renlavex.fm.news.activity.AllActivity;
import com.renlavex.fm.util.stats.FmStatistics;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.newapi.base.Announcement;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.UnReadcount;
import com.renlavex.newapi.base.User;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SquareActivity extends UmengActivity implements View.OnClickListener {
	Context context;
	private Button searchButton, recipeButton, storyButton, videoButton,
			newsButton, activityButton, communityButton;
	private ImageView recipeIcon, storyIcon, videoIcon, newsIcon,
			activityIcon, communityIcon;
	private TextView searchLabel;

	public List<Baby> babies;

	MyTextView announcementText;
	RelativeLayout announcementLayout;
	private ImageView noticeIcon;
	/**
	 * Static so SquareReceiverIsActivtyNew can reach it. It stays null until initViews runs, which
	 * is why the receiver checks for null before using it.
	 */
	static ImageView badgeView;
	SharedPreferences prefs;
	/**
	 * Starts null. findPathByContent looks up entries here by their exact content text.
	 */
	List<Announcement> announcements = null;
	UnReadcount unreadCount = new UnReadcount();

	Handler handler = new SquareHandler(this);
	public static int currentIndex = 0;

	/**
	 * Adds the logged-in user's uid as a query parameter, using "?" when the URL has none yet and
	 * "&" otherwise. For example, "page" becomes "page?uid=7" and "page?a=1" becomes
	 * "page?a=1&uid=7". The context field must already be set, which onCreate does.
	 */
	final String appendUid(String url) {
		return url.indexOf("?") == -1 ? url + "?uid=" + new User(context).getUid() : url + "&uid=" + new User(context).getUid();
	}

	/**
	 * SquareDataLoader runs on its own thread rather than on the UI thread.
	 */
	private void startLoading() {
		(new Thread(new SquareDataLoader(this))).start();
	}

	private void initViews() {
		searchButton = (Button) findViewById(R.id.search_button);
		recipeButton = (Button) findViewById(R.id.exhibition_button);
		storyButton = (Button) findViewById(R.id.story_button);
		videoButton = (Button) findViewById(R.id.video_button);
		newsButton = (Button) findViewById(R.id.news_button);
		communityButton = (Button) findViewById(R.id.discuss_button);
		activityButton = (Button) findViewById(R.id.activity_button);

		recipeIcon = (ImageView) findViewById(R.id.exhibition_icon);
		storyIcon = (ImageView) findViewById(R.id.story_icon);
		videoIcon = (ImageView) findViewById(R.id.article_icon);
		newsIcon = (ImageView) findViewById(R.id.news_icon);
		communityIcon = (ImageView) findViewById(R.id.discuss_icon);
		activityIcon = (ImageView) findViewById(R.id.activity_icon);

		//徽标
		badgeView = (ImageView) findViewById(R.id.badge);
		// The badge starts hidden. Only the broadcast receiver changes its visibility afterwards.
		badgeView.setVisibility(View.INVISIBLE);
		noticeIcon = (ImageView) findViewById(R.id.notice_icon);
		announcementLayout = (RelativeLayout) findViewById(R.id.announcement_layout);
		announcementText = (MyTextView) findViewById(R.id.announcement_text);
		// The announcement bar is raised above sibling views so it is not covered when shown. It
		// starts out GONE.
		announcementLayout.bringToFront();
		announcementLayout.setVisibility(View.GONE);
		// 不统计点击事件的
		activityButton.setOnClickListener(this);
		communityButton.setOnClickListener(this);
		communityIcon.setOnClickListener(this);
		activityIcon.setOnClickListener(this);

		// 统计点击事件的
		searchButton.setOnClickListener(this);
		recipeButton.setOnClickListener(this);
		storyButton.setOnClickListener(this);
		videoButton.setOnClickListener(this);
		newsButton.setOnClickListener(this);

		recipeIcon.setOnClickListener(this);
		storyIcon.setOnClickListener(this);
		videoIcon.setOnClickListener(this);
		newsIcon.setOnClickListener(this);

		// The notice icon and the announcement text get their own listener objects, so their
		// clicks never reach onClick below.
		noticeIcon.setOnClickListener(new NoticeClickListener(this));
		announcementText.setOnClickListener(new AnnouncementClickListener(this));
	}

	private void loadAccessToken() {
		new AccessToken().spGetAccessToken(context);
	}

	/**
	 * The reminder applies only while isExpecting holds. If daysFromToday returns zero or more for
	 * the stored birthday, the dialog is shown.
	 */
	private void checkBirthday() {
		if (new CommonUtils().isExpecting(context)) {
			Baby baby = new Baby(context);
			String birth = baby.getBirthday();
			if (new CommonUtils().daysFromToday(birth) >= 0) {
				showBirthdayDialog();
			}
		}
	}

	private void showBirthdayDialog() {
		new AlertDialog.Builder(context)
				.setTitle("提醒")
				.setMessage("宝贝出生了吗？赶快在我的宝宝中更新信息，开启全计划之旅吧！")
				.setPositiveButton("知道了", new BirthdayDialogListener(this))
				.show();

	}

	// 通过公告内容查找对应路径
	public String findPathByContent(String content) {
		// Returns the path of the first announcement whose content equals the given text exactly,
		// or "" when none matches. content must be non-null because equals is called on it.
		for (Announcement entity : announcements) {
			if (content.equals(entity.getContent())) {
				return entity.getPath();
			}
		}
		return "";
	}

	public void getAnnouncement() {
		// Only logs here. The actual loading happens in AnnouncementLoader on a new thread.
		Log.d("HUODONG", "公告进去了。。。。。。。。。。。");
		(new Thread(new AnnouncementLoader(this))).start();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// resId defaults to 1, so a click from a view not matched below falls through to
		// RecipeActivity. Only the recipe, story, video, news and search branches send an
		// analytics event.
		int resId = 1;
		Intent intent = new Intent();
		  if (v == searchButton || v == searchLabel) {
			resId = 5;
			MobclickAgent.onEvent(context, "select_data_classification", "搜索");
		} else if (v == recipeButton || v == recipeIcon) {
			resId = 1;
			MobclickAgent.onEvent(context, "select_data_classification", "食谱");
		} else if (v == storyButton || v == storyIcon) {
			resId = 2;
			MobclickAgent.onEvent(context, "select_data_classification", "故事");
		} else if (v == videoButton || v == videoIcon) {
			resId = 3;
			MobclickAgent.onEvent(context, "select_data_classification", "视屏");
		} else if (v == newsButton || v == newsIcon) {
			resId = 4;
			MobclickAgent.onEvent(context, "select_data_classification", "资讯");
		} else if (v == communityButton || v == communityIcon) {
			resId = 6;
		} else if (v == activityButton || v == activityIcon) {
			resId = 7;
		}

		// Maps the code to a screen: 6 opens community, 7 opens events, 2 opens AllActivity, 1
		// opens recipes and 3 opens video. Anything else (4 for news, 5 for search) opens
		// NewInformationActivity.
		if (resId == 6) {
			intent.setClass(context, BBSCommunityActivity.class);
		} else if (resId == 7) {
			intent.setClass(context, HuoDongActivity.class);
		} else if (resId == 2) {
			intent.setClass(context, AllActivity.class);
		} else if (resId == 1) {
			intent.setClass(context, RecipeActivity.class);
		} else if (resId == 3) {
			intent.setClass(context, InformationVedioActivity.class);
		} else {
			intent.setClass(context, NewInformationActivity.class);
			// The code travels as a string. For example, a search click passes type "5" and a news
			// click passes type "4".
			intent.putExtra("type", resId + "");
		}
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square);
		// context must be assigned before initViews, checkBirthday and the other helpers, which
		// all use it.
		context = this;
		babies = new ArrayList<Baby>();

		// Mode 0 is MODE_PRIVATE, so the "huodong" preferences file is private to this app.
		prefs = getSharedPreferences("huodong", 0);
		new CommonUtils().showGuide(context, GuideActivity.class);
		// View fields are bound here. onClick compares against them, so this must run before any
		// click can arrive.
		initViews();
		getAnnouncement();
		FmStatistics.init(context);
		startLoading();
		loadAccessToken();
		checkBirthday();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// If reading the text throws, the exception is swallowed and the value stays "". In that
		// case, or when the bar is empty, announcements are requested again.
		String announcementTextStr = "";
		try {
			announcementTextStr = announcementText.getText().toString();
		} catch (Exception e) {
		}
		if (announcementTextStr.equals("") || announcementTextStr == null) {
			getAnnouncement();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Baby info is reloaded on every resume, but only while a user is logged in.
		if (User.isLogin(context)) {
			getBabyInfo();
		}
		FmStatistics.resume(context);
		FmStatistics.update(context);
	}

	private void getBabyInfo() {
		Thread thread = new Thread(new BabyInfoLoader(this));
		thread.start();
	}

	/**
	 * The "name" extra drives the badge: "有" makes it VISIBLE, "没有" makes it GONE, and any other
	 * value leaves it unchanged.
	 */
	public static class SquareReceiverIsActivtyNew extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
				String name = intent.getStringExtra("name");
				if(name.equals("有")){
					if(SquareActivity.badgeView != null){
					SquareActivity.badgeView.setVisibility(View.VISIBLE);
					}
				}else if(name.equals("没有")){
					if(SquareActivity.badgeView != null){
					SquareActivity.badgeView.setVisibility(View.GONE);
					}
				}
			}
	}
}
