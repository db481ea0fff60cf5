/*
 * Exercises the main screen's test tab (WholePlan1Activity), the whole plan screen
 * (WholePlanActivity) and a category's game list (GameListActivity) under Robolectric against the
 * stub server. Each test resets the server and, where a user is needed, sets up a mother with a
 * given baby id and age in months through Accounts.momWithBaby. It then builds the activity and
 * waits with Screens.waitFor until the lists load from the server. Taps are checked through the
 * next started intent, view visibilities, dialog texts and toasts. The before-step edits game 501
 * in the store after the reset, so every test sees that game with a library URL.
 */
package com.renlavex.babyplan.activity.wholeplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.me.Accounts;
import com.renlavex.babyplan.activity.test.TestHelpActivity;
import com.renlavex.babyplan.activity.test.TestPremiumReportsActivity;
import com.renlavex.babyplan.activity.test.TestSubject2Activity;
import com.renlavex.babyplan.adapter.TrainingListAdapter;
import com.renlavex.gst.common.activity.LoginActivity;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.util.BaseCommon;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** The test tab of the main screen, the whole plan screen and a category's game list. */
@RunWith(RobolectricTestRunner.class)
public class WholePlanTabsTest {

	/**
	 * The Robolectric application, shared by the account helpers, BaseCommon preferences and the
	 * intents built here.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() {
		// The server is started and reset before the store is edited, so the edit to game 501
		// below lasts for the whole test.
		StubServer.start();
		StubServer.reset();
		// the first game can be downloaded: it has its library and its pictures
		Map<String, Object> chick = Store.where("games", "id", "501").get(0);
		((Map<String, Object>) chick.get("sucai_so")).put("url", "http://img.photos.example/games/chick.so");
	}

	/**
	 * Searches the whole tree under root, so a decor view, a list or a single row can be passed.
	 * The id must name a TextView.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** 小叶 at 13 months has her month's test to take; the tabs show her past report and the videos. */
	@Test
	public void theTestTabStartsTheMonthsTestAndShowsReportsAndVideos() throws InterruptedException {
		// Baby 502 at 13 months has no report for this month, so the tab offers the start-test
		// row.
		Accounts.momWithBaby(context, "502", 13);
		WholePlan1Activity tab = Robolectric.buildActivity(WholePlan1Activity.class).setup().get();
		ListView list = (ListView) tab.findViewById(R.id.listview_test);
		// Both rows are hidden until the server's answer arrives. Waiting on both visibilities
		// keeps the later taps from racing the load.
		Screens.waitFor(() -> list.findViewById(R.id.rl_start_test).getVisibility() == View.VISIBLE
				&& list.findViewById(R.id.iv_start_ceping).getVisibility() == View.VISIBLE);
		assertEquals("13月龄", text(tab.getWindow().getDecorView(), R.id.tv_age));
		tab.findViewById(R.id.iv_start_test).performClick();
		Intent test = shadowOf(tab).getNextStartedActivity();
		assertEquals(TestSubject2Activity.class.getName(), test.getComponent().getClassName());
		// Masking with the flag checks only that the no-history bit is set, whatever other flags
		// the intent carries.
		assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, test.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY);

		tab.findViewById(R.id.iv_past_report).performClick();
		// 1 + 1 is the list header plus the single past report of this baby.
		assertEquals(1 + 1, list.getAdapter().getCount());
		View report = list.getAdapter().getView(1, null, list);
		assertEquals("2月龄", text(report, R.id.tv_test_age));
		report.performClick();
		Intent open = shadowOf(tab).getNextStartedActivity();
		assertEquals(TestPremiumReportsActivity.class.getName(), open.getComponent().getClassName());
		// -1 is the default when the extra is missing, so 0 shows the report opened with an id of
		// 0.
		assertEquals(0, open.getIntExtra("id", -1));

		// The tap sits inside the poll, so it is repeated until the video list has loaded: the
		// header plus two videos.
		Screens.waitFor(() -> {
			tab.findViewById(R.id.iv_training_video).performClick();
			return list.getAdapter().getCount() == 1 + 2;
		});
		assertEquals("怎样观察宝宝的大动作", text(list.getAdapter().getView(1, null, list), R.id.tv_title));
	}

	/** 小树 tested at 12 months: the tab shows the training games of her report and the days left. */
	@Test
	public void aTestedMonthShowsItsTrainingGames() throws InterruptedException {
		// Baby 501 at 12 months already has a report in the store, so the tab shows training games
		// and a countdown instead of the start-test row.
		Accounts.momWithBaby(context, "501", 12);
		WholePlan1Activity tab = Robolectric.buildActivity(WholePlan1Activity.class).setup().get();
		ListView list = (ListView) tab.findViewById(R.id.listview_test);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// The list has a header, so ListView wraps the real adapter in a HeaderViewListAdapter;
		// unwrapping it shows the training adapter is in use.
		assertTrue(((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof TrainingListAdapter);
		assertEquals(View.GONE, list.findViewById(R.id.rl_start_test).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_countdown).getVisibility());
	}

	@Test
	public void aVisitorIsAskedToLogInToTest() {
		// With no account set up, the tap opens a dialog asking the visitor to log in instead of
		// starting an activity.
		WholePlan1Activity tab = Robolectric.buildActivity(WholePlan1Activity.class).setup().get();
		tab.findViewById(R.id.iv_start_test).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		assertEquals("请先登录", ((TextView) login.findViewById(R.id.tv_dialog_content)).getText().toString());
	}

	/** The whole plan: the test part for a baby under two, then the games, a game's details. */
	@Test
	public void theWholePlanStartsTheTestAndShowsTheGames() throws InterruptedException {
		Accounts.momWithBaby(context, "502", 13);
		// The category is renamed before the activity is built, so the screen reads the changed
		// name from the store when it loads.
		Store.list("game_categories").get(0).put("name", "动作游戏");
		WholePlanActivity plan = Robolectric.buildActivity(WholePlanActivity.class).setup().get();
		View root = plan.getWindow().getDecorView();
		ListView games = (ListView) plan.findViewById(R.id.list_view);
		// The value text is empty until the server answer fills it, so waiting on its length as
		// well as the count makes sure the 88 below is the loaded score.
		Screens.waitFor(() -> games.getAdapter().getCount() == 1 + 1 + 1
				&& text(games, R.id.tv_multiple_intelligence_value).length() > 0);
		assertEquals("88", text(games, R.id.tv_multiple_intelligence_value));
		assertEquals(View.VISIBLE, plan.findViewById(R.id.include_test).getVisibility());
		assertEquals("13月龄", text(root, R.id.tv_age));
		// A baby under two sees the test part first, and its start button opens the test screen.
		plan.findViewById(R.id.iv_start_test).performClick();
		assertEquals(TestSubject2Activity.class.getName(), shadowOf(plan).getNextStartedActivity().getComponent().getClassName());
		plan.findViewById(R.id.iv_help).performClick();
		Intent help = shadowOf(plan).getNextStartedActivity();
		assertEquals(TestHelpActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("发展儿童测评", help.getStringExtra("title"));

		// Switching to the game part shows the game section and hides the test section; each row
		// holds two games side by side.
		plan.findViewById(R.id.rl_check_game).performClick();
		assertEquals(View.VISIBLE, plan.findViewById(R.id.include_game).getVisibility());
		assertEquals(View.GONE, plan.findViewById(R.id.include_test).getVisibility());
		View row = games.getAdapter().getView(1, null, games);
		assertEquals("小鸡找妈妈", text(row, R.id.game_name));
		assertEquals("拼图动物园", text(row, R.id.game_name2));
		// The details are an in-screen layout, not a Dialog, so they are checked through
		// layout_dialog's visibility; bt_right closes it again.
		row.findViewById(R.id.iv_pic).performClick();
		assertEquals(View.VISIBLE, plan.findViewById(R.id.layout_dialog).getVisibility());
		assertEquals("找妈妈", text(root, R.id.dialog_title));
		assertEquals("下载", text(root, R.id.bt_left));
		plan.findViewById(R.id.bt_right).performClick();
		assertEquals(View.GONE, plan.findViewById(R.id.layout_dialog).getVisibility());
	}

	/** The assistant's test task shows a baby over two the test part, also when another baby was chosen meanwhile. */
	@Test
	public void theTestAskedForShowsAfterAnotherBabyWasChosen() throws InterruptedException {
		// At 30 months the baby is over two, so the test part starts hidden.
		Accounts.momWithBaby(context, "502", 30);
		ActivityController<WholePlanActivity> controller = Robolectric.buildActivity(WholePlanActivity.class).setup();
		WholePlanActivity plan = controller.get();
		assertEquals(View.GONE, plan.findViewById(R.id.include_test).getVisibility());
		// Pausing before the baby changes and the flag is set means the next resume must pick up
		// both. This is the order in which the assistant's task leaves the screen and comes back.
		controller.pause();
		Accounts.momWithBaby(context, "503", 30);
		// as the assistant's test task asks for it
		new BaseCommon().spTestEnterStatus(context, true);
		controller.resume();
		// Runs the main looper's pending tasks so that the work posted from onResume has finished
		// before visibility is read.
		Screens.idle();
		assertEquals(View.VISIBLE, plan.findViewById(R.id.include_test).getVisibility());
	}

	/** A category's games for a visitor: a game's details, then the download asks to log in. */
	@Test
	public void aGameListAsksAVisitorToLogInToDownload() throws InterruptedException {
		// type 5 selects the category's games, and the header shows the title with a list suffix
		// appended.
		Intent intent = new Intent(context, GameListActivity.class).putExtra("title", "语言阅读").putExtra("type", "5");
		GameListActivity list = Robolectric.buildActivity(GameListActivity.class, intent).setup().get();
		View root = list.getWindow().getDecorView();
		assertEquals("语言阅读游戏列表", text(root, R.id.tv_title));
		GridView grid = (GridView) list.findViewById(R.id.gridview_game);
		// Type 5 has exactly one game in the store.
		Screens.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("下载", text(row, R.id.bt_game_status));
		assertEquals("暂未开启", text(row, R.id.bt_game_status2));
		row.findViewById(R.id.iv_pic).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.layout_dialog).getVisibility());
		assertEquals("帮小鸡找到妈妈", text(root, R.id.dialog_content));

		// For a visitor, the download button shows a toast, opens the login screen and closes the
		// list.
		list.findViewById(R.id.bt_left).performClick();
		assertEquals("请注册登录后下载！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertTrue(list.isFinishing());
	}
}
