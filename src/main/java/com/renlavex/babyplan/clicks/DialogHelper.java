/*
 * Collects app-wide navigation and prompt helpers. It turns push payloads, ad records and recently
 * played entries into Intents for detail screens, and appends the user's access token to web links
 * before opening them in the app or in a browser. It also shows small two-button dialogs and a
 * bottom popup for login, baby-info and membership prompts, stores fetched test games with their
 * keywords in the local database, maps keyword ids to drawables by reflection, and derives a
 * due-date window from the baby's birthday. The class keeps no fields; methods create the CacheSp,
 * BaseCommon, AccessToken or Baby helpers they need on each call.
 */
package com.renlavex.babyplan.clicks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.infocenter.InfoBabyActivity;
import com.renlavex.babyplan.activity.infocenter.InfoUserActivity;
import com.renlavex.babyplan.activity.information.NewsDetailActivity;
import com.renlavex.babyplan.activity.information.SearchDetailActivity;
import com.renlavex.babyplan.activity.me.DuihuanActivity;
import com.renlavex.babyplan.activity.ziliao.VideoItemActivity;
import com.renlavex.babyplan.add.base.Advertising;
import com.renlavex.babyplan.add.base.Carousels;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.fm.news.activity.StoryActivity;
import com.renlavex.gst.common.activity.OfficialActivity;
import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.CacheSp;
import com.renlavex.gst.common.util.TalkingDataCount;
import com.renlavex.newapi.base.Areas;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.TestGame;
import com.renlavex.newapi.base.TestKeyword3;
import com.renlavex.newapi.base.TestKeyword4;
import com.renlavex.newapi.base.TestReport;
import com.renlavex.newapi.base.TestScore;
import com.renlavex.newapi.base.User;
import com.renlavex.newapi.base.dao.TestGameDaoImpl;
import com.renlavex.newapi.base.dao.TestKeyword3DaoImpl;
import com.renlavex.newapi.base.dao.TestKeyword4DaoImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DialogHelper {
	/**
	 * Starts cls with a bare Intent that carries no extras; openPlanForUser uses it for the
	 * own-profile case.
	 */
	private void openActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		context.startActivity(intent);
	}

	// 从推送中打开详情页面处理
	public void handlePushData(Context context, List<String> list) {
		// The list is positional: index 0 is the type, and later indexes mean different things per
		// type. An empty list throws here, news needs at least two entries and huodongDetail needs
		// four. Story and video copy their extras only when four entries are present; otherwise
		// their screen starts without them.
		String type = list.get(0);
		if (type != null && !type.equals("")) {
			Intent intent = new Intent();
			if (type.equals("news")) { // 新闻详情
				intent.setClass(context, NewsDetailActivity.class);
				intent.putExtra("", list.get(1));
				intent.putExtra("type", "news");
			} else if (type.equals("")) {
				intent.setClass(context, SearchDetailActivity.class);
				intent.putExtra("", list.get(1));
				intent.putExtra("type", "");
			} else if (type.equals("story")) { // 听听大全系列
				intent.setClass(context, StoryActivity.class);
				if (list.size() >= 4) {// 数据完整
					String bookId = list.get(1);
					String titile = list.get(2);
					String desctext = list.get(3);
					intent.putExtra("bookId", bookId);
					intent.putExtra("titile", titile);
					intent.putExtra("desctext", desctext);
				}
			} else if (type.equals("video")) { // 视听大全系列
				intent.setClass(context, VideoItemActivity.class);
				if (list.size() >= 4) {// 数据完整
					String catId = list.get(1);
					String catName = list.get(2);
					String desctext = list.get(3);
					intent.putExtra("type", "shipin");
					intent.putExtra("categoryId", catId);
					intent.putExtra("name", catName);
					intent.putExtra("posOrDesctext", desctext);
				}
			} else if (type.equals("huodongDetail")) {// 推广活动专题
				String url = list.get(1);
				String title = list.get(2);
				String status = list.get(3);
				// Campaign pages get the token appended first and then go to openUrl, whose status
				// argument picks in-app "0" or browser "1".
				openUrl(context, status, this.appendAccessTokenWithFlag(context, url, 0), title);
			} else if (type.equals("duiba")) { // 兑吧
				String url = list.get(1);
				// A missing id, empty text or the literal string "null" from the payload all lead
				// to openDuiba's home-page mode instead of a specific page.
				if (url == null || url.equals("") || url.equals("null")) {// 兑吧首页
					if (User.isLogin(context)) {
						this.openDuiba(context, false, "");
					} else {
						new DeviceUtil().showToast(context, "");
					}
				} else {// 具体兑吧页面
					if (User.isLogin(context)) {
						this.openDuiba(context, true, url);
					} else {
						new DeviceUtil().showToast(context, "");
					}
				}
			}

			// 清除SP中的推送数据
			CacheSp cacheSp = new CacheSp();
			// The stored push payload is cleared for every non-empty type, including types with no
			// branch above, before any screen is started.
			cacheSp.clearPushData(context);

			// These two types already opened their page through openUrl or openDuiba, so the
			// prepared Intent, which has no target class for them, is not started.
			if (type.equals("huodongDetail") || type.equals("duiba")) {
				
			} else{
				context.startActivity(intent);
			}
		}
	}

	// 打开视听大全详情页
	public void openVideoItem(Context context, String categoryId, String catName, String desctext, String position) {
		Intent intent = new Intent(context, VideoItemActivity.class);
		intent.putExtra("type", "shipin");
		intent.putExtra("name", catName);
		intent.putExtra("categoryId", categoryId);
		intent.putExtra("posOrDesctext", "");
		intent.putExtra("", position);
		context.startActivity(intent);
	}

	// 打开最近观看视听大全列表
	public void openRecentVideo(Context context, boolean isLeftView) {
		CacheSp cacheSp = new CacheSp();
		// The cache returns eight slots. Indexes 0 to 3 hold the left entry and 4 to 7 the right
		// one, each as description, name, category id and position.
		Object[] os = cacheSp.rdRecentlyPlayVideo(context);

		String desctext = "";
		String position = "";
		String catName = "";
		String categoryId = "";

		if (isLeftView) {
			desctext = (String) os[0];
			catName = (String) os[1];
			categoryId = (String) os[2];
			position = (String) os[3];
		} else {
			desctext = (String) os[4];
			catName = (String) os[5];
			categoryId = (String) os[6];
			position = (String) os[7];
		}

		// Nothing opens when the chosen slot has no category id, which is how an empty recent slot
		// is skipped.
		if (categoryId != null && !categoryId.equals(""))
			openVideoItem(context, categoryId, catName, position, desctext);
	}

	// 打开听听大全详情页
	public void openStory(Context context, String bookId, String title, String desctext, String posOrDesctext) {
		context.startActivity(new Intent(context, StoryActivity.class).putExtra("bookId", bookId).putExtra("titile", title).putExtra("desctext", "").putExtra("", posOrDesctext));

	}

	// 打开最近听故事列表
	public void openRecentStory(Context context, boolean isLeftView) {
		CacheSp cacheSp = new CacheSp();
		// Same eight-slot layout as the video cache, with the title and book id in the second and
		// third slot of each half.
		Object[] os = cacheSp.rdRecentlyPlayStory(context);

		String desctext = "";
		String position = "";
		String titile = "";
		String bookId = "";

		if (isLeftView) {
			desctext = (String) os[0];
			titile = (String) os[1];
			bookId = (String) os[2];
			position = (String) os[3];
		} else {
			desctext = (String) os[4];
			titile = (String) os[5];
			bookId = (String) os[6];
			position = (String) os[7];
		}

		if (bookId != null && !bookId.equals(""))
			openStory(context, bookId, titile, position, desctext);
	}

	// 打开兑吧页面
	public void openDuiba(Context context, boolean isSuccessUrl, String successUrl) {
		// Login is not checked here; handlePushData checks User.isLogin before it calls this.
		String token = new AccessToken().getAccessToken(context);
		String url = "";
		if (!isSuccessUrl) {// 直接打开兑吧首页
			url = "http://oauth.service.example/duiba/login?access_token=" + token;
		} else {
			// The token is joined with "?" when the target has no query yet and with "&"
			// otherwise. For example, a page ending in "?id=3" gains "&access_token=" plus the
			// token.
			if (successUrl.indexOf("?") == -1) {
				successUrl += "?access_token=" + token;
			} else {
				successUrl += "&access_token=" + token;
			}
			url = successUrl;
		}

		Intent intent = new Intent();
		intent.setClass(context, DuihuanActivity.class);
		intent.putExtra("navColor", "");
		intent.putExtra("titleColor", "");
		intent.putExtra("url", url);
		context.startActivity(intent);
		// The callback is a static field, so each call replaces it and it is shared by every
		// DuihuanActivity instance.
		DuihuanActivity.duihuanCallback = new DuihuanActivity.DuihuanCallback() {

		};

	}

	// 根据测试分数生成测试记录
	public void saveTestReport(Context context, TestScore testScore, int type){
		// A null score makes the method do nothing.
		if (testScore != null) {
			String date = Long.toString(new Date().getTime());
			// Dropping the last three digits turns epoch milliseconds into whole seconds without
			// rounding. For example, a value ending in 123 simply loses those three digits.
			date = date.substring(0, date.length() - 3);
			TestReport testReport = new TestReport();
			testReport.setBaby_id(new Baby(context).getBid() + "");
			testReport.setBiglevel(testScore.getTotal() + "");
			testReport.setActionlevel(testScore.getActionr() + "");
			testReport.setMotionlevel(testScore.getFeelr() + "");
			testReport.setCognitivelevel(testScore.getKnowr() + "");
			testReport.setLanguagelevel(testScore.getLanguager() + "");
			testReport.setCategory_id(Integer.toString(type));
			testReport.setDate(date);
		}
	}
	
	//保存测试游戏记录到本地数据库中
	public void saveTestGames(Context context, List<TestGame> testGames){
		TestGameDaoImpl testGameDaoImpl = new TestGameDaoImpl(context);
		// All stored games are deleted first, so the list replaces the table contents instead of
		// adding to them; an empty list just clears the table.
		testGameDaoImpl.deleteAll();
		for (TestGame testGame : testGames) {
			TestKeyword3DaoImpl keyword3DaoImpl = new TestKeyword3DaoImpl(context);
			TestKeyword4DaoImpl keyword4DaoImpl = new TestKeyword4DaoImpl(context);
			// Each game is stamped with the current baby's age in months and the baby's id before
			// insertion.
			testGame.setMonth(Baby.getBabyAgeOfMonth(context)+"");
			testGame.setBaby_id(new Baby(context).getBid() + "");
			// The row id returned by insert becomes the foreign key of the keyword rows below, so
			// a game must be inserted before its keywords.
			long gameId = testGameDaoImpl.insert(testGame);
			for (TestKeyword3 keyword3 : testGame.getKeyword()) {
				keyword3.setTestGameId(gameId);
				keyword3DaoImpl.insert(keyword3);
			}
			for (TestKeyword4 keyword4 : testGame.getKeyword2()) {
				keyword4.setTestGameId(gameId);
				keyword4DaoImpl.insert(keyword4);
			}
		}
	}

	// 根据关键词id和图片名称取得对应的drawable资源id
	public List<Integer> findKeywordIconIds(List<String> keywordIds, List<String> iconNames) throws IllegalArgumentException, IllegalAccessException {
		// Scans every drawable field by reflection and keeps only those whose names start with
		// ic_keyword. A field matches either ic_keyword_id_ plus a keyword id, or an icon name
		// given in full, so an icon name without that prefix is never found. Results follow the
		// getDeclaredFields order, which Java does not specify, not the order of the input lists.
		// A field matching several inputs is added once per match.
		List<Integer> iconIds = new ArrayList<Integer>();
		for (Field field : R.drawable.class.getDeclaredFields()) {
			if (field.getName().startsWith("ic_keyword")) {
				for (String keywordId : keywordIds) {
					if (field.getName().equals("ic_keyword_id_" + keywordId)) {
						// The fields are static, so the object passed to getInt is ignored and the
						// value read is the resource id.
						iconIds.add(Integer.valueOf(field.getInt(R.drawable.class)));
					}
				}
				for (String iconName : iconNames) {
					if (field.getName().equals("" + iconName)) {
						iconIds.add(Integer.valueOf(field.getInt(R.drawable.class)));
					}
				}
			}
		}
		return iconIds;
	}

	// 打开用户信息页面，是当前登录用户时打开自己的信息页
	public void openPlanForUser(Context context, String iconUrl, String userName, String level, String userId, String intro,
			String babyBirthday, String babySex, boolean isFollowed, boolean fromMessage, Areas areas) {
		String uid = new User(context).getUid();
		// When userId equals the stored uid, the user's own profile screen opens; an empty stored
		// uid always goes to the other-user page.
		if (!StringUtil.isEmpty(uid) && uid.equals(userId)) {
			openActivity(context, InfoUserActivity.class);
		} else {
			new BabyPlanUtils().openOtherUserInfo(context, iconUrl, userName, level, userId, intro, babyBirthday, babySex,
					isFollowed, fromMessage, areas);
		}
	}

	/** The page of a campaign of the day's things, with the user's token as the other pages. */
	public String getCampaignUrl(Context context, String campaignId) {
		// The base path carries no "?", so appendAccessToken joins the token with "?" unless
		// campaignId itself contains a query.
		return appendAccessToken(context, "http://campaigns.sharehost.example/871d4aca/campaign/show/" + campaignId);
	}

	/*
	 * status为"0"时在应用内打开url，为"1"时用外部浏览器打开url
	 */
	public void openUrl(Context context, String status, String url, String title) {
		// Only "0" and "1" are acted on; null or any other status returns without opening
		// anything.
		if (status != null && status.equals("0")) {// 应用内打开
			context.startActivity(new Intent(context, OfficialActivity.class).putExtra("url", url).putExtra("title", title).putExtra("picurl", ""));
		} else if (status != null && status.equals("1")) {// 外部浏览器打开
			Intent intent = new Intent();
			// The standard VIEW action lets the system choose an app to handle the parsed url.
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			context.startActivity(intent);
		}
	}

	// 已过预产期时,弹窗提醒更新用户信息中的宝宝信息
	public void checkBabyInfo(Context context) {
		// The prompt appears only while BaseCommon reports pregnancy mode and compareDate returns
		// zero or more for the stored birthday.
		if (new BaseCommon().isPregnant(context)) {
			String b_birth = new Baby(context).getBirthday();
			if (new BaseCommon().compareDate(b_birth) >= 0) {
				showModifyBabyInfoDialog(context);
			}
		}
	}

	// 提醒重新选择宝宝信息
	public void showModifyBabyInfoDialog(final Context context) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// show() precedes setContentView so the custom layout replaces the default content; the
		// views below are looked up in that layout.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.define_dialog_2);

		RelativeLayout rl_left = (RelativeLayout) window.findViewById(R.id.rl_left);
		RelativeLayout rl_right = (RelativeLayout) window.findViewById(R.id.rl_right);
		TextView tv_dialog_title = (TextView) window.findViewById(R.id.tv_dialog_title);
		TextView tv_dialog_content = (TextView) window.findViewById(R.id.tv_dialog_content);
		TextView tv_left = (TextView) window.findViewById(R.id.tv_left);
		TextView tv_right = (TextView) window.findViewById(R.id.tv_right);
		tv_dialog_title.setVisibility(View.VISIBLE);
		tv_dialog_title.setText(context.getString(R.string.modifyBabyInfoTitle));
		tv_dialog_content.setText(context.getString(R.string.modifyBabyInfoContent));
		tv_dialog_content.setTextSize(16);
		tv_left.setText(context.getString(R.string.qu_xiao));
		tv_right.setText("");

		rl_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		rl_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the baby editor for the current baby id with isNew and isSelectedByDefault
				// set to true.
				context.startActivity(new Intent(context, InfoBabyActivity.class).putExtra("isNew", true).putExtra("baby_id", new Baby(context).getBid()).putExtra("isSelectedByDefault", true));
				dialog.dismiss();
			}
		});
	}

	// 判断当前宝宝还没出生
	public boolean isBabyNotBorn(Context context) {
		// Starts as not born. A baby whose sex is "2" keeps true without any date check. Every
		// other value, empty or null included, is decided by the birthday, where a negative
		// compareDate means not yet born.
		boolean isNotBorn = true;

		Baby baby = new Baby(context);
		String sex = baby.getB_sex();
		if (sex == null || sex.equals("") || !sex.equals("2")) {
			String b_birth = baby.getBirthday();
			if (new BaseCommon().compareDate(b_birth) < 0) { // 孕期
				isNotBorn = true;
			} else {
				isNotBorn = false;
			}
		}

		return isNotBorn;
	}

	// 需要登录的提示
	public void showLoginRequiredDialog(final Context context, String content) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.define_dialog_view);
		TextView tv_dialog_content = (TextView) window.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);
		Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		Button btn_confirm = (Button) window.findViewById(R.id.btn_confirm);
		// Cancel only closes the dialog; confirm hands off to the login screen through
		// BaseCommon.jumpLoginActivity and then closes it.
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseCommon.jumpLoginActivity(context);
				dialog.dismiss();
			}
		});
	}

	// 只有知道的提示
	public void showKnownDialog(Context context, String content) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.define_dialog_view_2);
		TextView tv_dialog_content = (TextView) window.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);
		Button btn_know = (Button) window.findViewById(R.id.btn_know);
		btn_know.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	// 取得宝宝有效预产期的时间点
	// 预产期+30个有效天数的日期
	public Calendar getBabyDueDate(Baby baby, int customDate) {
		// Takes the calendar DateUtil2 builds with customDate and moves its day-of-month to the
		// day from the plain birthday (customDate 0), then adds 30 days. Calendar is lenient by
		// default, so setting day 31 in a 30-day month rolls into the next month before the 30
		// days are added.
		String b_birth = baby.getBirthday();
		Calendar calendar = DateUtil2.toCalendar(b_birth, customDate);
		int day = DateUtil2.toCalendar(b_birth, 0).get(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.add(Calendar.DATE, 30);
		return calendar;
	}

	public int getBabyAgeInDays(Baby baby, int customDate) {
		int dd = 0;

		final Calendar getDate = getBabyDueDate(baby, customDate);
		final int year = getDate.get(Calendar.YEAR);
		final int month = getDate.get(Calendar.MONTH);
		final int day = getDate.get(Calendar.DAY_OF_MONTH);
		// Month is shifted from 0-based to 1-based and nothing is zero-padded, so month index 2
		// and day 5 end in "-3-5"; this string is what getDayDifference parses.
		final String strFormateDate = new StringBuilder().append(year).append("-").append(month + 1).append("-").append(day).toString();

		// 返回当前时间与请求的Date的差值
		long dayDifference = 0;
		try {
			dayDifference = DateUtil2.getDayDifference(strFormateDate);
			// Only differences from 0 to 31 inclusive are kept; a negative or larger difference,
			// or an exception, leaves the result at 0.
			if (dayDifference >= 0 && dayDifference <= 31) {
				dd = (int) dayDifference;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dd;
	}

	// 根据当前手机屏幕的高实现对应图片(ImageView或FrameLayout等的高)设置相应的布局位置(LinearLayout或RelativeLayout)
	public static RelativeLayout.LayoutParams createLayoutParams(final int layoutWVal, final int layoutHVal, final int intentLeftVal, final int intentTopVal, final float widthPro, final float heightPro) {
		// Each size and margin is the design value times its ratio, truncated toward zero by
		// intValue. For example, width 200 at ratio 1.5 gives 300, and a top of 101 at ratio 0.5
		// gives 50.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Float.valueOf(layoutWVal * widthPro).intValue(), Float.valueOf(layoutHVal * heightPro).intValue());
		params.topMargin = Float.valueOf(intentTopVal * heightPro).intValue();
		System.out.println("intentTopValue :" + params.topMargin);
		params.leftMargin = Float.valueOf(intentLeftVal * widthPro).intValue();
		System.out.println("intentLeftValue :" + params.leftMargin);

		return params;
	}

	public String appendAccessToken(Context context, String advertisingUrl) {

		// The token is joined with "?" when the link has no query and with "&" otherwise. For
		// example, "/page" becomes "/page?bodoo_token=T" and "/page?a=1" becomes
		// "/page?a=1&bodoo_token=T".
		if (advertisingUrl.indexOf("?") == -1) { // 广告推广链后台无后缀的情况
			advertisingUrl += "?bodoo_token=" + (new AccessToken()).getAccessToken(context);
		} else {// 广告推广链后台有后缀的情况
			advertisingUrl += "&bodoo_token=" + (new AccessToken()).getAccessToken(context);
		}

		return advertisingUrl;
	}

	public String appendAccessTokenWithFlag(Context context, String advertisingUrl, int value) {

		String appendValueStr = "";
		// Both paths leave the suffix empty, so every value of the flag yields the same url as
		// appendAccessToken.
		if (value == 1) {
			appendValueStr = "";
		}

		if (advertisingUrl.indexOf("?") == -1) { // 广告推广链后台无后缀的情况
			advertisingUrl += "?bodoo_token=" + (new AccessToken()).getAccessToken(context) + appendValueStr;
		} else {// 广告推广链后台有后缀的情况
			advertisingUrl += "&bodoo_token=" + (new AccessToken()).getAccessToken(context) + appendValueStr;
		}

		return advertisingUrl;
	}

	// 判断同一模块内的广告列表数据是否一致，true表示一致，false表示不一致
	public boolean isSameCarousels(List<Carousels> lastList, List<Carousels> currentList) {
		// Returns false when the previous list is null or empty or the sizes differ. Lists of
		// equal size are compared by index on source id, and a null current id counts as a match.
		// So the lists differ only where a non-null current id differs from the previous one.
		boolean isEqual = false;

		if (lastList == null || lastList.size() == 0) {

		} else {
			if (lastList.size() != currentList.size()) {

			} else {
				for (int i = 0; i < lastList.size(); i++) {
					String lastBookId = lastList.get(i).getSource_id();
					String currentBookId = currentList.get(i).getSource_id();

					// 当前的来源id不为空且与原来的来源id不相等时表示不一致
					if (currentBookId != null && !currentBookId.equals(lastBookId)) {
						return isEqual;
					}
				}
				return true; // 判断完所有数据都一致返回true
			}
		}

		return isEqual;
	}

	// 弹出购买会员弹框
	public void showBuyVipDialog(Context context, String hintContent, String string1, String string2,
			int selectHandler, String source) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.define_dialog_view);

		TextView tv_dialog_content = (TextView) window.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(hintContent);

		Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		btn_cancel.setText(string1);

		Button btn_confirm = (Button) window.findViewById(R.id.btn_confirm);
		btn_confirm.setText(string2);

		btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The listener reads selectHandler, context and source from the enclosing parameters, so
		// these must stay unassigned for the anonymous class to capture them.
		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only handler 1 acts: it opens the membership purchase for a logged-in user and
				// shows a toast otherwise. Any other value just closes the dialog.
				if (selectHandler == 1) {
					if(User.isLogin(context)){
						new BaseCommon().gotoBuyVip(context, source);
				    }else{
				    	new DeviceUtil().showToast(context, "");
				    }
				}

				dialog.dismiss();
			}
		});
	}

	public static void showBuyVipPopup(final Context context, final int position, final String source) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.popupwindow_buy_vip, null);
		Button bt_pop_buy_vip = (Button) contentView.findViewById(R.id.bt_pop_buy_vip);
		Button bt_pop_vip_cancel = (Button) contentView.findViewById(R.id.bt_pop_vip_cancel);
		// position is used as a layout resource id, and the popup's anchor is the
		// tv_vippopupwindow_bottom view found in this freshly inflated copy of that layout.
		View rootview = inflater.inflate(position, null, false);
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);

		// The translucent background, together with outside-touchable and focusable, lets a touch
		// outside the popup or the back key close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.wheel_anim);
		popupWindow.showAtLocation((View) rootview.findViewById(R.id.tv_vippopupwindow_bottom), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		bt_pop_buy_vip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons close the popup first; the buy button then goes on to the
				// membership purchase, tagged with source.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

				new BaseCommon().gotoBuyVip(context, source);

			}

		});

		bt_pop_vip_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
	}

	public void handleAdClick(final Context context, final Advertising advertising){
		if (advertising != null) {
			// The click is counted by location before value is checked, so ads with an empty value
			// are still recorded.
			TalkingDataCount.adClickCount(context, advertising.getLocation());
			String addType = advertising.getType();
			String value = advertising.getValue();

			// An empty value stops here. Each type reads value as its id, except campaign and
			// link, which treat it as a url.
			if (!StringUtil.isEmpty(value)) {
				Intent intent = new Intent();
				if (addType.equals("article")) { // 新闻详情
					intent.setClass(context, NewsDetailActivity.class);
					intent.putExtra("", value);
					intent.putExtra("type", "news");
				} else if (addType.equals("thread")) { // 帖子详情
					intent.setClass(context, SearchDetailActivity.class);
					intent.putExtra("", value);
					intent.putExtra("type", "");
				} else if (addType.equals("video")) { // 视听大全详情
					intent.setClass(context, VideoItemActivity.class);
					intent.putExtra("type", "shipin");
					intent.putExtra("name", "");
					intent.putExtra("categoryId", value);
					intent.putExtra("posOrDesctext", "");
					intent.putExtra("", "");
					
				} else if (addType.equals("story")) { // 听听大全详情
					intent.setClass(context, StoryActivity.class);
					intent.putExtra("bookId", value);
					intent.putExtra("titile", "");
					intent.putExtra("", "");
					intent.putExtra("desctext", "");
					intent.putExtra("isNeedVip", false);
				} else if (addType.equals("food")) { // 食物详情
					intent.setClass(context, SearchDetailActivity.class);
					intent.putExtra("", value);
					intent.putExtra("type", "food");
				} else if (addType.equals("campaign")) {
					this.openUrl(context, "", this.appendAccessTokenWithFlag(context, value, 0), "");
				} else if (addType.equals("link")) { // 外链处理
					this.openUrl(context, "", value, "");
				}

				// Campaign and link are handed to openUrl instead, so the shared Intent is started
				// only for the other types.
				if (addType.equals("campaign") || addType.equals("link")) {

				} else {
					context.startActivity(intent);
				}
			}
		}
	}
}
