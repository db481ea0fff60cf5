/*
 * Exercises the home tab, the find tab, the square and its tabs, the daily five-things screens,
 * the home ad and the games module with Robolectric against StubServer. Tests that build
 * HomeActivity call mainTabs first, filling MainActivity's static boot page and badge views before
 * the activity is built. Tests then set up a guest baby or log in, sometimes preset values in
 * CacheSp, GamePrefs, shared preferences or Store, and build the activity. Each check waits for
 * the asynchronous loads, taps views and reads the intents started, dialogs, toasts and Store
 * rows.
 */
package com.renlavex.babyplan.activity.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.babyplan.activity.me.Accounts;
import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.MainActivity;
import com.renlavex.babyplan.activity.game.GameModuleActivity;
import com.renlavex.babyplan.activity.infocenter.InfoBabyActivity;
import com.renlavex.babyplan.activity.stickylistheaders.WrapperView;
import com.renlavex.babyplan.activity.wholeplan.GameActivity;
import com.renlavex.babyplan.activity.wholeplan.SpecialActivity;
import com.renlavex.babyplan.activity.me.DuihuanActivity;
import com.renlavex.babyplan.activity.ziliao.VideoItemActivity;
import com.renlavex.babyplan.adapter.ShelfAdapter;
import com.renlavex.babyplan.adapter.StoryAdapter;
import com.renlavex.babyplan.add.base.Ad;
import com.renlavex.common.activity.ShareActivity;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.GamePrefs;
import com.renlavex.fm.news.activity.StoryActivity;
import com.renlavex.gst.common.activity.OfficialActivity;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.gst.common.util.CacheSp;
import com.renlavex.gst.common.viewpage.custom.BadgeView;
import com.renlavex.newapi.base.Baby;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** The home and find tabs, the square, the five things of the day and the home ad. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

	/**
	 * The Robolectric application context shared by the account helpers, CacheSp, GamePrefs and
	 * the intents built here.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Only starts and resets the server; each test chooses between a guest baby, a visitor token
	 * and a login.
	 */
	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
	}

	private void login() {
		Accounts.logInMom(context);
	}

	/**
	 * Reads the text of the TextView with the given id under a root view.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static ListAdapter wrapped(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof android.widget.HeaderViewListAdapter
				? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The home tab inside MainActivity, whose boot page is closed. */
	private void mainTabs() {
		// The boot page is a hidden ImageView, marking it closed; the badge is a fresh BadgeView.
		// Both are static, so each home test sets them anew.
		MainActivity.bootPageView = new ImageView(context);
		MainActivity.bootPageView.setVisibility(View.GONE);
		MainActivity.homeBadge = new BadgeView(context);
	}

	@Test
	public void theHomeTabShowsTheDaysThingStoriesAndRecipesAndOpensThem() throws Exception {
		mainTabs();
		// A guest baby eight months old decides which day's thing, stories and recipes the home
		// tab loads.
		Accounts.guestBabyBornMonthsAgo(context, 8);
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View things = activity.findViewById(R.id.rl_five_things);
		// The five-things box becomes visible only once the home data has arrived, so the checks
		// below wait on it.
		Screens.waitFor(() -> things.getVisibility() == View.VISIBLE);
		assertEquals("今天吃什么", text(things, R.id.tv_five_things_title));
		assertEquals("手指操", text(activity.findViewById(R.id.new_video), R.id.tv_new_video_name));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.new_recipe).getVisibility());
		// Three slide indicators stand for the three slides loaded.
		assertEquals(3, ((ViewGroup) activity.findViewById(R.id.layout_circle_images)).getChildCount());

		things.performClick();
		Intent five = shadowOf(activity).getNextStartedActivity();
		assertEquals(FiveThingsActivity.class.getName(), five.getComponent().getClassName());
		// The getter's default is true, so false proves the home tab set the extra itself.
		assertFalse(five.getBooleanExtra("firstEnterApp", true));
		activity.findViewById(R.id.iv_info).performClick();
		assertEquals(NewInformationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.iv_action).performClick();
		assertEquals(GameModuleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.iv_new_story_pic).performClick();
		Intent story = shadowOf(activity).getNextStartedActivity();
		assertEquals(StoryActivity.class.getName(), story.getComponent().getClassName());
		// The newest story opens its book by id, and the newest video opens its category by id.
		assertEquals("11", story.getStringExtra("bookId"));
		activity.findViewById(R.id.iv_new_video_pic).performClick();
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoItemActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("31", video.getStringExtra("categoryId"));

		// the slides: the first one's article, the third one's page with the user's token
		ViewGroup slides = (ViewGroup) activity.findViewById(R.id.view_pager);
		// The slides are added only after loading, so the pager is empty until then.
		Screens.waitFor(() -> slides.getChildCount() > 0);
		slides.getChildAt(0).findViewById(R.id.iv_pic).performClick();
		Intent article = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("3101", article.getStringExtra("tid"));
		((android.support.v4.view.ViewPager) slides).setCurrentItem(2);
		// After the pager is moved to the third slide, the same child is tapped again and now
		// opens a web page, not an article.
		slides.getChildAt(0).findViewById(R.id.iv_pic).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(OfficialActivity.class.getName(), page.getComponent().getClassName());
		// The page's address carries the user's token as a query parameter.
		assertTrue(page.getStringExtra("url").startsWith("http://events.example/spring?bodoo_token="));
	}

	/** Without the network the home data never comes: the recipe pictures shown meanwhile open nothing. */
	@Test
	public void theRecipePicturesOpenNothingBeforeTheHomeDataComes() throws Exception {
		mainTabs();
		Accounts.guestBabyBornMonthsAgo(context, 8);
		// A null active network means no connection, so the home data never loads.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.new_recipe).getVisibility());
		activity.findViewById(R.id.iv_new_recipe_pic).performClick();
		activity.findViewById(R.id.iv_recently_recipe_pic).performClick();
		// Both recipe taps come back with no started activity, because nothing is loaded yet to
		// open.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aUsersHomeShowsTheCreditsAndTheBaby() throws Exception {
		mainTabs();
		// the home page shows the credits of a user with an avatar
		Store.where("users", "uid", "1001").get(0).put("icon", "http://img.photos.example/avatars/u1001.jpg");
		login();
		// as the app's start (WelcomeActivity) asks
		CacheSp.setRefreshUserInfo(context, true, true);
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View user = activity.findViewById(R.id.home_user_info);
		// The credits field reads 120 once the refreshed user info is in.
		Screens.waitFor(() -> text(user, R.id.tv_right).equals("120"));
		assertTrue(text(user, R.id.tv_baby_info).startsWith("宝宝"));
	}

	@Test
	public void aUserWithoutAnAvatarSeesHerCredits() throws Exception {
		mainTabs();
		login();
		CacheSp.setRefreshUserInfo(context, true, true);
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Screens.waitFor(() -> text(activity.findViewById(R.id.home_user_info), R.id.tv_right).equals("120"));
	}

	/** A user on a later day, checked in today, without a phone: reminded to bind one; her credits open the shop. */
	@Test
	public void aUserIsRemindedToBindAPhoneAndHerCreditsOpenTheShop() throws Exception {
		mainTabs();
		// The phone number is emptied before login(), which is what makes the home tab remind her
		// to bind one.
		Store.where("users", "uid", "1001").get(0).put("mobile", "");
		login();
		// Sign-in and first-entry records are both set to today's date.
		CacheSp.setRecodeSignStatus(context, DateUtil2.getDate());
		CacheSp.setRecoderFirstEnterAppStatus(context, DateUtil2.getDate(), 5);
		// The token from login is kept so the wait below can see it replaced.
		String loginToken = new AccessToken().getAccessToken(context);
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// the home page renews the user's token in the background
		Screens.waitFor(() -> !loginToken.equals(new AccessToken().getAccessToken(context)));
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog bind = ShadowDialog.getLatestDialog();
		assertEquals("绑定手机", ((TextView) bind.findViewById(R.id.tv_dialog_title)).getText().toString());
		// The dialog's right button opens the phone binding screen and closes the dialog.
		bind.findViewById(R.id.rl_right).performClick();
		assertEquals(BoundPhoneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(bind.isShowing());

		activity.findViewById(R.id.rl_jifen).performClick();
		Intent shop = shadowOf(activity).getNextStartedActivity();
		assertEquals(DuihuanActivity.class.getName(), shop.getComponent().getClassName());
		// The shop's address is built with the renewed token, so it is read only after the wait
		// above saw the change.
		assertEquals("http://oauth.service.example/duiba/login?access_token=" + new AccessToken().getAccessToken(context),
				shop.getStringExtra("url"));
	}

	/** An expecting mother whose date has passed: the scales wait for the birth, the assistant asks to update the baby. */
	@Test
	public void anExpectingMotherPastHerDateIsAskedToUpdateTheBaby() throws Exception {
		mainTabs();
		// Yesterday's date is used as the due date, so the expected baby is past it.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		login();
		// her expecting baby chosen, as the baby screens save it
		new Baby(context, 502, "小叶", "2", new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()), "");
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Before the birth the weight scale shows only a notice; btn_know closes it.
		activity.findViewById(R.id.iv_weight).performClick();
		Dialog known = ShadowDialog.getLatestDialog();
		assertEquals("您的宝宝还未出生", ((TextView) known.findViewById(R.id.tv_dialog_content)).getText().toString());
		known.findViewById(R.id.btn_know).performClick();
		assertFalse(known.isShowing());

		// The assistant's tap asks whether the baby is born, and the dialog's right button opens
		// baby 502 for editing as new.
		activity.findViewById(R.id.mom_assistant).performClick();
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("宝宝出生了吗？", ((TextView) update.findViewById(R.id.tv_dialog_title)).getText().toString());
		update.findViewById(R.id.rl_right).performClick();
		Intent baby = shadowOf(activity).getNextStartedActivity();
		assertEquals(InfoBabyActivity.class.getName(), baby.getComponent().getClassName());
		assertEquals(502, baby.getIntExtra("baby_id", 0));
		assertTrue(baby.getBooleanExtra("isNew", false));
	}

	/** A pushed video volume, kept by the push handler, opens when the home tab comes up, once. */
	@Test
	public void aPushedVideoOpensFromTheHomeTab() throws Exception {
		mainTabs();
		Accounts.guestBabyBornMonthsAgo(context, 8);
		// The push data names a video category, 31, with its title and text; the home tab acts on
		// it during setup.
		new CacheSp().spPushData(context, "video", "31", "手指操", "跟着儿歌动动小手");
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The video screen starts during setup with no tap.
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoItemActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("31", video.getStringExtra("categoryId"));
		assertEquals("手指操", video.getStringExtra("name"));
		// The push data is cleared after use, so a later home tab opens nothing.
		assertTrue(new CacheSp().getPushData(context).isEmpty());
	}

	/** The story book last played, as its story list keeps it, shows on the home tab and opens again. */
	@Test
	public void theLastStoryBookPlayedOpensFromTheHomeTab() throws Exception {
		mainTabs();
		Accounts.guestBabyBornMonthsAgo(context, 8);
		// The recent story record holds the picture, title, book id and description the home tab
		// shows.
		new CacheSp().spRecentlyPlayStory(context, "http://img.photos.example/stories/11.png", "小熊晚安", "11", "陪宝宝入睡");
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals("小熊晚安", text(activity.findViewById(R.id.new_story), R.id.tv_recently_story_name));
		activity.findViewById(R.id.iv_recently_story_pic).performClick();
		Intent story = shadowOf(activity).getNextStartedActivity();
		assertEquals(StoryActivity.class.getName(), story.getComponent().getClassName());
		assertEquals("11", story.getStringExtra("bookId"));
		// The extra key is spelled titile, as the story screen reads it.
		assertEquals("小熊晚安", story.getStringExtra("titile"));
	}

	@Test
	public void theFindTabListsTheShopsGoodsUnderItsBanners() throws Exception {
		// The find tab is opened with a visitor token and no user.
		new AccessToken().getVisitorAccessTokenData(context);
		FindActivity activity = Robolectric.buildActivity(FindActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_view_action);
		// The wait needs more rows than the header and footer views, so at least one goods row has
		// loaded.
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		assertEquals("发现", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		View head = list.getAdapter().getView(0, null, list);
		// The banner head fills its three indicators only after the banners load.
		Screens.waitFor(() -> ((ViewGroup) head.findViewById(R.id.layout_circle_images)).getChildCount() == 3);

		// the first row: the categories' header over the first goods' picture
		WrapperView row = (WrapperView) list.getAdapter().getView(1, null, list);
		((ViewGroup) row.getHeader().findViewById(R.id.ll_type)).getChildAt(1).findViewById(R.id.iv_pic).performClick();
		// The category tapped is the second one, and its index 1 travels as pos.
		Intent category = shadowOf(activity).getNextStartedActivity();
		assertEquals(SpecialActivity.class.getName(), category.getComponent().getClassName());
		assertEquals(1, category.getIntExtra("pos", -1));
		// a shop's item: the shop stand-in answers it unpaid
		row.getItem().findViewById(R.id.iv_pic).performClick();
		// The toast uses its own layout, so its text is read from toast_notice in its view.
		assertEquals("交易取消", text(ShadowToast.getLatestToast().getView(), R.id.toast_notice));
	}

	/** The five things of the day for an eight months old baby: two pages, then the share screen. */
	@Test
	public void theFiveThingsLeadPageByPageToTheShareScreen() throws Exception {
		// The screen is opened as if from the home tab, with no user icon and the baby's age text.
		Accounts.guestBabyBornMonthsAgo(context, 8);
		Intent intent = new Intent(context, FiveThingsActivity.class).putExtra("firstEnterApp", false)
				.putExtra("userIcon", "").putExtra("babyInfo", "宝宝8个月");
		FiveThingsActivity activity = Robolectric.buildActivity(FiveThingsActivity.class, intent).setup().get();
		TextView title = (TextView) activity.findViewById(R.id.tv_things_title);
		// The page title and the article under it load separately, so each is waited for.
		Screens.waitFor(() -> title.getText().toString().equals("今天吃什么"));
		assertEquals("每日陪伴", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		ViewGroup article = (ViewGroup) activity.findViewById(R.id.ll_l2);
		Screens.waitFor(() -> article.getChildCount() == 1 && text(article, R.id.tv_info_title).equals("南瓜小米粥"));
		View play = article.findViewById(R.id.iv_video_play);
		assertEquals(View.VISIBLE, play.getVisibility());
		article.findViewById(R.id.iv_info_pic).performClick();
		// Tapping the picture of a video article starts a player with the article's video id.
		assertEquals("XNTAxMzEwMQ", shadowOf(activity).getNextStartedActivity().getStringExtra("youku_id"));

		// The right arrow turns to the second of the day's things.
		activity.findViewById(R.id.iv_arrow_right).performClick();
		assertEquals("一起做游戏", title.getText().toString());
		// the day's campaign opens its page with the token
		article.findViewById(R.id.iv_action_pic).performClick();
		Intent campaign = shadowOf(activity).getNextStartedActivity();
		assertEquals(OfficialActivity.class.getName(), campaign.getComponent().getClassName());
		// The campaign address matches any word segment before /campaign/show/5 and needs a
		// non-empty token.
		assertTrue(campaign.getStringExtra("url").matches("http://campaigns\\.sharehost\\.example/\\w+/campaign/show/5\\?bodoo_token=.+"));
		View finish = activity.findViewById(R.id.tv_finish);
		assertEquals(View.VISIBLE, finish.getVisibility());
		finish.performClick();
		// The share screen is started for a result and gets the titles of both pages visited, in
		// order.
		Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(FiveThingsShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(Arrays.asList("今天吃什么", "一起做游戏"), share.getStringArrayListExtra("list"));
		assertEquals("http://www.sharehost.example/things/today", share.getStringExtra("shareUrl"));
	}

	@Test
	public void theShareScreenListsTheThingsDoneAndSharesThem() throws Exception {
		// The share screen gets the baby text, the titles done, the thing's id and type, and the
		// share address as extras.
		Intent intent = new Intent(context, FiveThingsShareActivity.class).putExtra("babyInfo", "宝宝8个月")
				.putStringArrayListExtra("list", new ArrayList<String>(Arrays.asList("今天吃什么", "一起做游戏")))
				.putExtra("thingsId", "803").putExtra("thingsType", "course")
				.putExtra("shareUrl", "http://www.sharehost.example/things/today");
		FiveThingsShareActivity activity = Robolectric.buildActivity(FiveThingsShareActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("一起做游戏", text(list.getAdapter().getView(1, null, list), R.id.tv_title));
		// With no user signed in the name shows 未登录.
		assertEquals("未登录", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());

		activity.findViewById(R.id.tv_share).performClick();
		// The share screen starts only after the picture is ready, so peek first and then take the
		// intent.
		Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("http://www.sharehost.example/things/today", share.getStringExtra("shareUrl"));

		// The home button finishes with RESULT_OK and status true, which the screen that opened it
		// can read.
		activity.findViewById(R.id.iv_bottom_home).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("status", false));
	}

	/** A user who has done the day's things gets their points as the share screen opens. */
	@Test
	public void theShareScreenGivesTheUserHerPoints() throws Exception {
		// With a user signed in, her name shows and her points are added on opening.
		login();
		Intent intent = new Intent(context, FiveThingsShareActivity.class).putExtra("babyInfo", "宝宝8个月")
				.putStringArrayListExtra("list", new ArrayList<String>(Arrays.asList("一起做游戏")))
				.putExtra("thingsId", "803").putExtra("thingsType", "course").putExtra("shareUrl", "");
		FiveThingsShareActivity activity = Robolectric.buildActivity(FiveThingsShareActivity.class, intent).setup().get();
		assertEquals("小树妈妈", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
		Map<String, Object> mom = Store.where("users", "uid", "1001").get(0);
		// Her credit goes from the 120 seen on the home tab to 125, five points for the day's
		// things.
		Screens.waitFor(() -> "125".equals(mom.get("credit")));
	}

	@Test
	public void theHomeAdIsReceivedAndClosedForTheUser() throws Exception {
		login();
		// The ad's Store row is turned into JSON and back into an Ad, so the object has the stored
		// field values.
		Ad ad = new Gson().fromJson(new Gson().toJson(Store.where("home_ads", "location", "home").get(0)), Ad.class);
		Intent intent = new Intent(context, HomeAdActivity.class).putExtra("ad", ad);
		HomeAdActivity activity = Robolectric.buildActivity(HomeAdActivity.class, intent).setup().get();
		assertEquals("带宝宝一起踏青", ((TextView) activity.findViewById(R.id.tv_1)).getText().toString());
		assertEquals("去看看", ((TextView) activity.findViewById(R.id.btn_receive)).getText().toString());
		// After receive, the receive button is hidden and the check button shows, enabled.
		activity.findViewById(R.id.btn_receive).performClick();
		View check = activity.findViewById(R.id.btn_check);
		Screens.waitFor(() -> activity.findViewById(R.id.btn_receive).getVisibility() == View.GONE && check.isEnabled());
		assertEquals(View.VISIBLE, check.getVisibility());

		activity.findViewById(R.id.iv_close).performClick();
		assertTrue(activity.isFinishing());
		// Closing finishes the screen and records one closed-ad row for user 1001.
		Screens.waitFor(() -> Store.where("ads_closed", "uid", "1001").size() == 1);
	}

	@Test
	public void theSquareShowsAnAnnouncementOpensItsPageAndRoutesTheButtons() throws Exception {
		Accounts.guestBabyBornMonthsAgo(context, 8);
		SquareActivity activity = Robolectric.buildActivity(SquareActivity.class).setup().get();
		TextView announcement = (TextView) activity.findViewById(R.id.announcement_text);
		// The announcement text comes from the server, so its checks wait for it.
		Screens.waitFor(() -> announcement.getText().toString().equals("春季亲子运动会报名开始啦"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.announcement_layout).getVisibility());
		announcement.performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(OfficialActivity.class.getName(), page.getComponent().getClassName());
		// The announcement's page carries the uid as a query parameter.
		assertTrue(page.getStringExtra("url").startsWith("http://events.example/spring?uid="));

		activity.findViewById(R.id.search_button).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewInformationActivity.class.getName(), search.getComponent().getClassName());
		// The search button opens the information search with type "5".
		assertEquals("5", search.getStringExtra("type"));
		activity.findViewById(R.id.video_button).performClick();
		assertEquals(InformationVedioActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** A new activity on the server lights the square's badge; the receiver also puts it out, and an activity seen stays out. */
	@Test
	public void theSquaresBadgeFollowsTheNewestActivity() throws Exception {
		Accounts.guestBabyBornMonthsAgo(context, 8);
		SquareActivity activity = Robolectric.buildActivity(SquareActivity.class).setup().get();
		View badge = activity.findViewById(R.id.badge);
		Screens.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		// The broadcast is limited to this app's package; with the name 没有 the receiver hides the
		// badge, and Screens.idle runs it first.
		context.sendBroadcast(new Intent(SquareDataLoader.ACTION).setPackage(context.getPackageName()).putExtra("name", "没有"));
		Screens.idle();
		assertEquals(View.GONE, badge.getVisibility());

		// The newest activity is stored as already seen, so a fresh square keeps its badge hidden.
		context.getSharedPreferences("HUODONG", 0).edit().putInt("newest", 43).commit();
		View seen = Robolectric.buildActivity(SquareActivity.class).setup().get().findViewById(R.id.badge);
		Screens.waitFor(() -> seen.getVisibility() == View.GONE);
	}

	@Test
	public void theSquaresTabsShowArticlesStoriesShelvesAndSlides() throws Exception {
		Accounts.guestBabyBornMonthsAgo(context, 8);
		Square1Activity activity = Robolectric.buildActivity(Square1Activity.class).setup().get();
		ListView main = (ListView) activity.findViewById(R.id.lv_square_main);
		Screens.waitFor(() -> main.getAdapter() != null && main.getAdapter().getCount() > 2);
		assertEquals("南瓜小米粥", text(main.getAdapter().getView(0, null, main), R.id.tv_information_header));
		// Clicking position 1 opens that item's article, whose id travels under an empty-string
		// key.
		main.performItemClick(null, 1, 1);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("3102", open.getStringExtra(""));

		// Each tab shows its own list and hides the others; the stories list gets its StoryAdapter
		// after loading.
		activity.findViewById(R.id.square_tv_tab2).performClick();
		ListView stories = (ListView) activity.findViewById(R.id.lv_square_story);
		assertEquals(View.VISIBLE, stories.getVisibility());
		assertEquals(View.GONE, main.getVisibility());
		Screens.waitFor(() -> stories.getAdapter() instanceof StoryAdapter);

		// The shelf tab's grid gets a ShelfAdapter once its books are in.
		activity.findViewById(R.id.square_tv_tab4).performClick();
		android.widget.GridView shelf = (android.widget.GridView) activity.findViewById(R.id.gv_square_shelf);
		Screens.waitFor(() -> shelf.getAdapter() instanceof ShelfAdapter);
		// the plate's one recipe book: the row's other two places stay hidden
		View books = shelf.getAdapter().getView(0, null, shelf);
		// With one book on the plate, only the first place of the row is visible.
		assertEquals(View.VISIBLE, books.findViewById(R.id.fl_1).getVisibility());
		assertEquals(View.GONE, books.findViewById(R.id.fl_3).getVisibility());

		// The slides tab shows dots once its slides load, and its description is not empty.
		activity.findViewById(R.id.square_tv_tab5).performClick();
		ViewGroup dots = (ViewGroup) activity.findViewById(R.id.square_dotContainer);
		Screens.waitFor(() -> dots.getChildCount() > 0);
		assertFalse(text(activity.findViewById(R.id.square_rl_content), R.id.square_tv_desc).isEmpty());
	}

	/** The first row of the sports entry's games (the reading games) as a visitor sees it. */
	private View gameRow() throws Exception {
		// A visitor token is fetched here, so the games load with no login; the row returned
		// belongs to the new GameModuleActivity.
		new AccessToken().getVisitorAccessTokenData(context);
		GameModuleActivity activity = Robolectric.buildActivity(GameModuleActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		Screens.waitFor(() -> list.getAdapter() != null);
		return list.getAdapter().getView(0, null, list);
	}

	/** The built-in Raz game heads the reading games; its panel's download leads to the market. */
	@Test
	public void theGameModuleLeadsTheBuiltInReadingGameToTheMarket() throws Exception {
		View row = gameRow();
		// The row's context is the module activity, so the panel views are looked up there.
		Activity activity = (Activity) row.getContext();
		assertEquals("语言阅读", text(row, R.id.tv_title));
		assertEquals("Raz分级阅读", text(row, R.id.game_name));
		assertEquals("小鸡找妈妈", text(row, R.id.game_name2));
		row.findViewById(R.id.iv_pic).performClick();
		// Tapping the game picture opens the panel; its submit button starts the market address
		// and hides the panel again.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_layout).getVisibility());
		activity.findViewById(R.id.btn_submit).performClick();
		assertEquals("market://details?id=com.renlavex.raz", shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(View.GONE, activity.findViewById(R.id.rl_layout).getVisibility());
	}

	/** A downloaded game's 查看 opens its panel: 打开 starts the game, 删除 marks it not downloaded. */
	@Test
	public void theGameModuleOpensAndDeletesADownloadedGame() throws Exception {
		// Game 501's so entry gets an address, and its nested map is cast to a map because Store
		// rows hold plain objects.
		Map<String, Object> chick = Store.where("games", "id", "501").get(0);
		((Map<String, Object>) chick.get("sucai_so")).put("url", "http://img.photos.example/games/chick.so");
		// Game 501 is marked downloaded with its so and zip names, so its row shows 查看 instead of
		// a download button.
		GamePrefs.setGameDownloaded(context, "501");
		GamePrefs.setGameSoName(context, "501", "chick.so");
		GamePrefs.setGameZipName(context, "501", "chick.zip");
		View row = gameRow();
		Activity activity = (Activity) row.getContext();
		assertEquals("查看", text(row, R.id.bt_game_status2));
		row.findViewById(R.id.bt_game_status2).performClick();
		assertEquals("打开", text(activity.getWindow().getDecorView(), R.id.btn_submit));
		// With the game downloaded, the panel's submit button reads 打开 and starts GameActivity.
		activity.findViewById(R.id.btn_submit).performClick();
		assertEquals(GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		row.findViewById(R.id.bt_game_status2).performClick();
		// The check button in the reopened panel removes the download mark and hides the panel.
		activity.findViewById(R.id.btn_check).performClick();
		assertFalse(GamePrefs.isGameDownloaded(context, "501"));
		assertEquals(View.GONE, activity.findViewById(R.id.rl_layout).getVisibility());
	}
}
