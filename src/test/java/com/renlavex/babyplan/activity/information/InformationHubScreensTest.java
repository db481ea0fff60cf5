/*
 * Robolectric tests drive the information screens against a stub server whose Store tables they
 * read and edit directly. Each test signs in a user or a guest through Accounts, builds an
 * activity, waits with Screens.waitFor for its asynchronous loading, then checks views, toasts,
 * started intents and Store rows. The helpers text, rows and article are shared by the tests.
 * startServer runs before every test, so each one begins on a started and reset server.
 */
package com.renlavex.babyplan.activity.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.InformationAdapter;
import com.renlavex.babyplan.adapter.SearchResultAdapter;
import com.renlavex.babyplan.adapter.ShelfAdapter;
import com.renlavex.babyplan.activity.infocenter.InfoUserActivity;
import com.renlavex.babyplan.activity.me.Accounts;
import com.renlavex.babyplan.activity.ziliao.ArticleListActivity;
import com.renlavex.babyplan.activity.ziliao.VideoItemActivity;
import com.renlavex.babyplan.add.base.Advertising;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.babyplan.models.ArticalList;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.data.AccessToken;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The information screens that come in with the hub DialogHelper (and GoodsHelper): the article
 * and its comments, the news lists, the search.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationHubScreensTest {

	/**
	 * The Robolectric application context, used to sign in accounts and to build the intents that
	 * open screens.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Runs before each test: the server is started first and reset after, so Store edits made by
	 * an earlier test are not seen by the next one.
	 */
	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
	}

	/**
	 * Reads a TextView's text, searching the given root view or, when root is null, the whole
	 * activity; an id that is missing or is not a TextView throws instead of returning a value.
	 */
	private static String text(Activity activity, View root, int id) {
		return ((TextView) (root == null ? activity.findViewById(id) : root.findViewById(id))).getText().toString();
	}

	/** The rows of a list, without its header and footer views. */
	private static int rows(ListView list) {
		// A null adapter counts as zero rows, so waitFor conditions can poll before the screen has
		// set its adapter.
		ListAdapter adapter = list.getAdapter();
		// Header and footer views sit inside the wrapping adapter's count: one header, one footer
		// and three entries give 5 - 1 - 1 = 3.
		return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Opens the detail screen on the article with id tid, with type "news" and is_vido "1".
	 */
	private static Intent article(Context context, String tid) {
		return new Intent(context, NewsDetailActivity.class).putExtra("tid", tid).putExtra("type", "news").putExtra("is_vido", "1");
	}

	@Test
	public void anArticleShowsItsTextReadingsVideoAndGoods() throws Exception {
		Accounts.logInMom(context);
		// setup() takes the activity through create, start and resume, so its first load is
		// already under way when the test continues.
		NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, article(context, "3101")).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// Position 0 of the wrapped adapter is the header view; the test keeps this one view and
		// waits for the load to fill it in place.
		View head = list.getAdapter().getView(0, null, list);
		Screens.waitFor(() -> text(activity, head, R.id.tv_news_title).equals("南瓜小米粥"));
		assertEquals("0人收藏", text(activity, head, R.id.tv_like_num));
		assertEquals("0条回帖", text(activity, head, R.id.tv_comment_num));
		// the other recipes of the category
		assertEquals(2, ((ViewGroup) head.findViewById(R.id.ll_related_reading)).getChildCount());
		ViewGroup goods = (ViewGroup) head.findViewById(R.id.ll_l1);
		// The goods block fills after the article itself, so the test waits for its single child
		// before reading it.
		Screens.waitFor(() -> goods.getChildCount() == 1);
		assertEquals("婴儿软勺", ((TextView) goods.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

		View video = head.findViewById(R.id.ll_news_layout2);
		assertEquals(View.VISIBLE, video.getVisibility());
		// A visible video block, when tapped, must start the player with the article's video id.
		video.performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayWebViewActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("XNTAxMzEwMQ", play.getStringExtra("youku_id"));
	}

	/** A comment written on the article comes back into its list; the favourite is counted and taken back. */
	@Test
	public void aCommentPostedShowsInTheArticlesList() throws Exception {
		Accounts.logInMom(context);
		// she has given no area, so her comment comes with an empty city
		Store.where("users", "uid", "1001").get(0).put("home", "");
		NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, article(context, "3101")).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		View head = list.getAdapter().getView(0, null, list);
		Screens.waitFor(() -> text(activity, head, R.id.tv_news_title).equals("南瓜小米粥"));

		activity.findViewById(R.id.rl_send_comment).performClick();
		// The detail screen opens the writing screen for a result; the same intent is handed back
		// in receiveResult below so the result matches that request.
		Intent write = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(PostingActivity.class.getName(), write.getComponent().getClassName());
		PostingActivity posting = Robolectric.buildActivity(PostingActivity.class, write).setup().get();
		((EditText) posting.findViewById(R.id.et_content)).setText("宝宝很爱吃");
		posting.findViewById(R.id.btn_right).performClick();
		// The writing screen finishes itself once its post is sent, which marks the comment as
		// stored on the server.
		Screens.waitFor(posting::isFinishing);
		// Handing back RESULT_OK makes the detail screen load its comments again; the new one then
		// appears at position 1, after the header.
		shadowOf(activity).receiveResult(write, Activity.RESULT_OK, new Intent());
		Screens.waitFor(() -> rows(list) == 1);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("宝宝很爱吃", text(activity, row, R.id.tv_content));
		assertEquals("小树妈妈", text(activity, row, R.id.tv_name));
		// her forum level and her two babies
		assertEquals("热心妈妈", text(activity, row, R.id.tv_level));
		assertTrue(text(activity, row, R.id.tv_baby).startsWith("2个宝宝 | "));
		// the writer's avatar: her own page
		row.findViewById(R.id.iv_avatar).performClick();
		assertEquals(InfoUserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The first tap adds a favourite row and raises the count to one; the second tap removes
		// the row again.
		activity.findViewById(R.id.btn_collection).performClick();
		Screens.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1人收藏", text(activity, head, R.id.tv_like_num));
		assertEquals(1, Store.where("thread_favors", "tid", "3101").size());
		activity.findViewById(R.id.btn_collection).performClick();
		Screens.waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, Store.where("thread_favors", "tid", "3101").size());
	}

	@Test
	public void anUnknownArticleShowsTheLoadFailure() throws Exception {
		// No one is signed in and the id 404 is unknown, so the load ends in the failure view.
		NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, article(context, "404")).setup().get();
		View failed = activity.findViewById(R.id.loading_fail);
		Screens.waitFor(() -> failed.getVisibility() == View.VISIBLE);
		// With the article missing, tapping send must leave the screen open.
		activity.findViewById(R.id.rl_send_comment).performClick();
		assertFalse(activity.isFinishing());
	}

	/** A thread that the server answers with an error: the loading gives way to the failure and its reload. */
	@Test
	public void anUnknownThreadShowsTheLoadFailure() throws Exception {
		// Only a visitor token is fetched here, with no signed-in account.
		new AccessToken().getVisitorAccessTokenData(context);
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// DialogHelper turns a thread ad into an intent started from the bare activity; that
		// intent is then used to build the detail screen, just as the ad tap would.
		new DialogHelper().handleAdClick(from, new Gson().fromJson("{\"type\":\"thread\",\"value\":\"404\"}", Advertising.class));
		SearchDetailActivity activity = Robolectric.buildActivity(SearchDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		View failed = activity.findViewById(R.id.loading_fail);
		Screens.waitFor(() -> failed.getVisibility() == View.VISIBLE);
	}

	/** The first reply to a thread without replies shows in the thread's list. */
	@Test
	public void theFirstReplyToAThreadShowsInItsList() throws Exception {
		Accounts.logInMom(context);
		// Removes every stored reply to thread 9002 so that it starts with none; Store.text reads
		// the tid value as a string for the comparison.
		Store.list("user_comments").removeIf(row -> "9002".equals(Store.text(row.get("tid"))));
		// The detail screen takes the thread id under the empty-string key, with an empty type.
		Intent open = new Intent(context, SearchDetailActivity.class).putExtra("", "9002").putExtra("type", "");
		SearchDetailActivity thread = Robolectric.buildActivity(SearchDetailActivity.class, open).setup().get();
		// The footer text saying the replies have all been loaded shows that the empty reply list
		// has finished loading.
		Screens.waitFor(() -> text(thread, null, R.id.tv_click_to_refresh).equals("回帖已经获取到最后"));

		thread.findViewById(R.id.rl_send_comment).performClick();
		Intent write = shadowOf(thread).getNextStartedActivityForResult().intent;
		// the reply as the writing screen stores it
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("pid", "7901");
		reply.put("uid", "1001");
		reply.put("tid", "9002");
		reply.put("content", "我家也是这样");
		reply.put("postdate", "1765700000");
		Store.add("user_comments", reply);
		// The result makes the thread reload its replies, so the list goes from no rows to one.
		shadowOf(thread).receiveResult(write, Activity.RESULT_OK, new Intent());
		ListView list = (ListView) thread.findViewById(R.id.listview);
		Screens.waitFor(() -> rows(list) == 1);
		assertEquals("我家也是这样", text(thread, list.getAdapter().getView(1, null, list), R.id.tv_content));
	}

	/** A training left before it has loaded: what its loading brings after is let go. */
	@Test
	public void aTrainingLeftBeforeItLoadedTakesNothingAfter() throws Exception {
		new AccessToken().getVisitorAccessTokenData(context);
		Intent open = new Intent(context, SearchDetailActivity.class).putExtra("type", "test")
				.putExtra("testgame_information_id", "701");
		// the server answers only once the screen is gone
		synchronized (Store.class) {
			// The whole screen lifecycle, through destroy, runs while the Store lock is held, so
			// the screen is gone before its load is answered.
			Robolectric.buildActivity(SearchDetailActivity.class, open).setup().pause().stop().destroy();
		}
		// Seeing the comments request in the server log shows that the held request did reach the
		// server after the lock was released.
		Screens.waitFor(() -> StubServer.log.contains("GET callback=thread.getcomments"));
	}

	/** A training of the five things opens in the detail screen with its article. */
	@Test
	public void aTrainingOpensWithItsArticle() throws Exception {
		new AccessToken().getVisitorAccessTokenData(context);
		Intent intent = new Intent(context, SearchDetailActivity.class).putExtra("type", "test")
				.putExtra("testgame_information_id", "701");
		// A "test" type with an information id opens a training rather than a thread.
		SearchDetailActivity activity = Robolectric.buildActivity(SearchDetailActivity.class, intent).setup().get();
		TextView title = (TextView) activity.findViewById(R.id.tv_title);
		Screens.waitFor(() -> title.getText().toString().equals("抬头训练"));
		// The training's text is shown in the view with id tv_payment_button.
		assertEquals("每天三次，循序渐进", text(activity, null, R.id.tv_payment_button));
	}

	@Test
	public void theNewsListShowsTheBabysArticlesAndOpensOne() throws Exception {
		// A guest whose baby was born eight months ago; the articles shown follow this age.
		Accounts.guestBabyBornMonthsAgo(context, 8);
		InformationActivity activity = Robolectric.buildActivity(InformationActivity.class).setup().get();
		ListView news = (ListView) activity.findViewById(R.id.list_view_information);
		// The list's adapter is set only once the data arrives, wrapped with its header, so the
		// test waits until the wrapped adapter is the information adapter.
		Screens.waitFor(() -> news.getAdapter() instanceof android.widget.HeaderViewListAdapter
				&& ((android.widget.HeaderViewListAdapter) news.getAdapter()).getWrappedAdapter() instanceof InformationAdapter);
		View head = news.getAdapter().getView(0, null, news);
		assertEquals("南瓜小米粥", text(activity, head, R.id.tv_top_title));
		// Clicking position 0, the header's article, opens the detail screen with the tid under
		// the empty-string key and type "news".
		news.performItemClick(null, 0, 0);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("3101", open.getStringExtra(""));
		assertEquals("news", open.getStringExtra("type"));

		// The recipe button shows the shelf list, which fills with its own load.
		activity.findViewById(R.id.btn_shi_pu).performClick();
		ListView shelf = (ListView) activity.findViewById(R.id.list_view_shelf);
		assertEquals(View.VISIBLE, shelf.getVisibility());
		Screens.waitFor(() -> shelf.getAdapter() instanceof ShelfAdapter);
		assertTrue(shelf.getAdapter().getCount() > 0);
		// a recipe book of the shelf opens its articles
		shelf.getAdapter().getView(0, null, shelf).findViewById(R.id.iv_img1).performClick();
		Intent book = shadowOf(activity).getNextStartedActivity();
		assertEquals(ArticleListActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("shipu", book.getStringExtra("type"));
		assertEquals("11", book.getStringExtra("categoryId"));
		assertEquals("辅食添加", book.getStringExtra("name"));
	}

	@Test
	public void aHotWordSearchesTheForumAndAResultOpensItsThread() throws Exception {
		Accounts.guestBabyBornMonthsAgo(context, 8);
		InformationActivity activity = Robolectric.buildActivity(InformationActivity.class).setup().get();
		// The search button shows the hot-word list, which loads three words.
		activity.findViewById(R.id.btn_shou_suo).performClick();
		ListView search = (ListView) activity.findViewById(R.id.list_view_search);
		Screens.waitFor(() -> search.getAdapter() instanceof SearchResultAdapter && search.getAdapter().getCount() == 3);
		assertEquals("辅食", ((TextView) search.getAdapter().getView(0, null, search).findViewById(R.id.tv_search_item)).getText().toString());

		// the box has the focus that the user's tap gives it
		shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.et_content));
		// Tapping a hot word copies it into the box and runs the search, which replaces the list
		// with two results.
		search.performItemClick(null, 0, 0);
		assertEquals("辅食", text(activity, null, R.id.et_content));
		// The list is found by its id again on each check, rather than kept from before the
		// search.
		Screens.waitFor(() -> ((ListView) activity.findViewById(R.id.list_view_search)).getAdapter().getCount() == 2);
		ListView results = (ListView) activity.findViewById(R.id.list_view_search);
		assertEquals("六个月辅食清单分享", ((TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.tv_search_item)).getText().toString());
		// A result opens its forum thread, with the thread id passed under "tid".
		results.performItemClick(null, 0, 0);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("9003", open.getStringExtra("tid"));
	}

	/** The box emptied by hand and a hot word tapped again: the search list keeps one footer. */
	@Test
	public void aSecondHotWordSearchKeepsOneFooter() throws Exception {
		Accounts.guestBabyBornMonthsAgo(context, 8);
		InformationActivity activity = Robolectric.buildActivity(InformationActivity.class).setup().get();
		activity.findViewById(R.id.btn_shou_suo).performClick();
		ListView search = (ListView) activity.findViewById(R.id.list_view_search);
		EditText box = (EditText) activity.findViewById(R.id.et_content);
		shadowOf(activity).setCurrentFocus(box);
		// Each round waits for the three hot words, taps the first one, waits for its single
		// result and then clears the box, which brings the hot words back; two rounds must still
		// leave just one footer.
		for (int time = 0; time < 2; time++) {
			Screens.waitFor(() -> rows(search) == 3);
			search.performItemClick(null, 0, 0);
			Screens.waitFor(() -> rows(search) == 1);
			box.setText("");
		}
		// rows() subtracts footers, so the row counts above stay the same however many footers the
		// list holds; only this check counts them.
		assertEquals(1, search.getFooterViewsCount());
	}

	@Test
	public void aSearchWithoutResultsEmptiesTheBoxAndShowsTheHotWords() throws Exception {
		Accounts.guestBabyBornMonthsAgo(context, 8);
		InformationActivity activity = Robolectric.buildActivity(InformationActivity.class).setup().get();
		activity.findViewById(R.id.btn_shou_suo).performClick();
		EditText box = (EditText) activity.findViewById(R.id.et_content);
		shadowOf(activity).setCurrentFocus(box);
		// A word with no results shows the empty-result toast and empties the box.
		box.setText("恐龙");
		activity.findViewById(R.id.btn_search).performClick();
		Screens.waitFor(() -> "搜索内容为空".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", box.getText().toString());
		// the hot words again, now with the word searched for
		ListView search = (ListView) activity.findViewById(R.id.list_view_search);
		Screens.waitFor(() -> search.getAdapter() instanceof SearchResultAdapter && search.getAdapter().getCount() == 4);
	}

	@Test
	public void theArticleListFollowsTheGuestBabysAgeAndOpensTheArticle() throws Exception {
		Accounts.guestBabyBornMonthsAgo(context, 8);
		// The controller is kept so that the test can pause and resume the same screen later.
		ActivityController<NewInformationActivity> screen = Robolectric.buildActivity(NewInformationActivity.class).setup();
		NewInformationActivity activity = screen.get();
		ListView list = (ListView) activity.findViewById(R.id.list_view_information);
		Screens.waitFor(() -> rows(list) > 0);
		View head = list.getAdapter().getView(0, null, list);
		assertEquals("南瓜小米粥", text(activity, head, R.id.tv_top_title));
		// Position 1 is the first row after the header, here article 3102; the header holds 3101.
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("3102", open.getStringExtra(""));
		// a new birthday, back on the list: the first page of the new age's articles
		Accounts.guestBabyBornMonthsAgo(context, 14);
		// Pausing and resuming makes the screen reload for the new age, and the kept header view
		// then shows the new first article.
		screen.pause().resume();
		Screens.waitFor(() -> text(activity, head, R.id.tv_top_title).equals("番茄鸡蛋面"));
	}

	/** A first page of five articles: the first at the top, the other four in the rows, in order. */
	@Test
	public void aShortFirstPageKeepsAllItsArticles() throws Exception {
		Accounts.guestBabyBornMonthsAgo(context, 8);
		// for eight months: 3101, 3102, 2201, 5101, 6101
		Store.list("articles").removeIf(row -> Store.text(row.get("tid")).compareTo("6101") > 0);
		NewInformationActivity activity = Robolectric.buildActivity(NewInformationActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_view_information);
		Screens.waitFor(() -> rows(list) > 0);
		assertEquals("南瓜小米粥", text(activity, list.getAdapter().getView(0, null, list), R.id.tv_top_title));
		List<String> ids = new ArrayList<String>();
		// Rows run from 1 to rows(list) inclusive, because position 0 is the header; each item
		// read there is an ArticalList.
		for (int row = 1; row <= rows(list); row++) {
			ids.add(((ArticalList) list.getAdapter().getItem(row)).article_id);
		}
		assertEquals(Arrays.asList("3102", "2201", "5101", "6101"), ids);
	}

	@Test
	public void aGuestWithoutABirthdayIsSentToLogin() {
		// A visitor token alone gives no baby birthday, so opening the list starts the phone login
		// screen, checked here by its class name.
		new AccessToken().getVisitorAccessTokenData(context);
		NewInformationActivity activity = Robolectric.buildActivity(NewInformationActivity.class).setup().get();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		assertEquals("com.renlavex.gst.common.activity.PhoneLoginActivity", next.getComponent().getClassName());
	}

	@Test
	public void theVideoPageListsTheVideoGroupsAsTabs() throws Exception {
		// A guest whose baby was born fourteen months ago; the video groups come from the stub
		// server.
		Accounts.guestBabyBornMonthsAgo(context, 14);
		InformationVedioActivity activity = Robolectric.buildActivity(InformationVedioActivity.class).setup().get();
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.ll_type);
		// One tab is added per video group; this data gives two groups.
		Screens.waitFor(() -> tabs.getChildCount() == 2);
		assertEquals("亲子游戏", ((TextView) tabs.getChildAt(0)).getText().toString());
		android.widget.GridView grid = (android.widget.GridView) activity.findViewById(R.id.gridview_vedio);
		ListAdapter first = grid.getAdapter();
		// Tapping the second tab must put a new adapter on the grid, checked by identity against
		// the first one.
		tabs.getChildAt(1).performClick();
		assertFalse(first == grid.getAdapter());
		View colours = grid.getAdapter().getView(0, null, grid);
		assertEquals("认识颜色", ((TextView) colours.findViewById(R.id.tv_name)).getText().toString());
		// Tapping a video entry opens that group's video list with its category id.
		colours.performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoItemActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("41", open.getStringExtra("categoryId"));
	}

	/** The video list's ad of a forum thread opens the thread with its author and its reply; the user keeps it. */
	@Test
	public void anAdOfAThreadOpensItWithItsReplies() throws Exception {
		Accounts.logInMom(context);
		// A thread ad for the video-list location is added to the ads table before the ads are
		// loaded, so the load below picks it up.
		Map<String, Object> ad = new LinkedHashMap<String, Object>();
		ad.put("location", "videolist");
		ad.put("type", "thread");
		ad.put("value", "9001");
		ad.put("pic_url", "http://img.photos.example/ads/bbs.jpg");
		Store.list("home_ads").add(ad);
		// the ads as the home tab loads them
		new Advertising().adData(context);
		// The video list for category 31 is opened with the extras it reads, including empty
		// picture and description values.
		Intent intent = new Intent(context, VideoItemActivity.class).putExtra("type", "shipin").putExtra("name", "手指操")
				.putExtra("categoryId", "31").putExtra("posOrDesctext", "").putExtra("picPath", "");
		VideoItemActivity videos = Robolectric.buildActivity(VideoItemActivity.class, intent).setup().get();
		View banner = videos.findViewById(R.id.rl_advertising);
		// The banner is shown only when an ad for this location has been loaded.
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.performClick();
		Intent open = shadowOf(videos).getNextStartedActivity();
		assertEquals(SearchDetailActivity.class.getName(), open.getComponent().getClassName());

		// The intent the banner started is used to open the thread, its id taken from the ad's
		// value.
		SearchDetailActivity thread = Robolectric.buildActivity(SearchDetailActivity.class, open).setup().get();
		ListView list = (ListView) thread.findViewById(R.id.listview);
		View head = list.getAdapter().getView(0, null, list);
		Screens.waitFor(() -> text(thread, head, R.id.tv_title).equals("新手妈妈必看：论坛规则"));
		assertEquals("豆豆爸爸", text(thread, head, R.id.tv_name));
		// The author and title arrive with the thread, while the replies load after them, so the
		// test waits again for one reply row.
		Screens.waitFor(() -> rows(list) == 1);
		View reply = list.getAdapter().getView(1, null, list);
		assertFalse(text(thread, reply, R.id.tv_content).isEmpty());
		reply.findViewById(R.id.iv_avatar).performClick();
		assertEquals(InfoUserActivity.class.getName(), shadowOf(thread).getNextStartedActivity().getComponent().getClassName());

		thread.findViewById(R.id.btn_collection).performClick();
		// On this screen the favourite count shows a bare number, and the tap stores one favourite
		// row for thread 9001.
		Screens.waitFor(() -> text(thread, head, R.id.tv_like_num).equals("1"));
		assertEquals(1, Store.where("thread_favors", "tid", "9001").size());
	}
}
