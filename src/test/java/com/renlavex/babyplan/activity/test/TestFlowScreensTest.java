/*
 * Robolectric tests that drive the monthly test screens against StubServer. They then check what
 * the screens leave behind: rows in Store's test_reports table, games saved through
 * TestGameDaoImpl, toasts, dialogs, popups, and the Intents each screen starts. Every test picks
 * the logged-in baby and age with Accounts.momWithBaby before it builds a screen. Server answers
 * arrive asynchronously, so each test waits with Screens.waitFor on a visible result before
 * asserting.
 */
package com.renlavex.babyplan.activity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.information.SearchDetailActivity;
import com.renlavex.babyplan.activity.me.Accounts;
import com.renlavex.babyplan.activity.ziliao.VideoPlayAutoRotationActivity;
import com.renlavex.gst.common.activity.BuyVipActivity;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.dao.TestGameDaoImpl;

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

/**
 * A month's test answered, its report kept on the server and listed, the report and its single
 * abilities (the paid parts locked), the training games and videos. 小树 (baby 501) was tested at
 * 12 and 18 months; 小叶 (baby 502) at 2 months; the server has questions for months 12 and 13.
 */
@RunWith(RobolectricTestRunner.class)
public class TestFlowScreensTest {

	/**
	 * Robolectric's application context, passed to Accounts, the DAO and the Intents.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Runs before every test, so each one starts with StubServer started and then reset.
	 */
	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
	}

	/**
	 * Reads a TextView's text by id under any root, whether a decor view, a list row or a popup.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Scans the baby's test_reports rows for the one whose category_id, read through Store.text,
	 * equals the month. It returns null when there is none, so a later get() on the result would
	 * throw.
	 */
	private static Map<String, Object> report(String bid, String month) {
		for (Map<String, Object> report : Store.where("test_reports", "baby_id", bid)) {
			if (month.equals(Store.text(report.get("category_id")))) {
				return report;
			}
		}
		return null;
	}

	/**
	 * Two yes of four: a grade d report at 13 months, kept with the points of a first report at
	 * that age, then listed with the earlier one.
	 */
	@Test
	public void theAnsweredMonthIsScoredKeptAndListed() throws InterruptedException {
		// Baby 502 at 13 months, so the screen loads the questions of month 13.
		Accounts.momWithBaby(context, "502", 13);
		TestSubject2Activity test = Robolectric.buildActivity(TestSubject2Activity.class).setup().get();
		View root = test.getWindow().getDecorView();
		// The counter reads 1/4 only after the questions have loaded, and every click below
		// depends on them.
		Screens.waitFor(() -> text(root, R.id.tv_topic_num).equals("1/4"));
		assertEquals("第13月测评", text(root, R.id.tv_title));
		assertEquals("宝宝能不扶东西独自走五步以上吗？", text(root, R.id.tv_topic));
		assertEquals(View.GONE, test.findViewById(R.id.iv_last).getVisibility());
		// Question 1 yes, question 2 no, then iv_last goes back to question 2, where the counter
		// shows 2/4 again.
		test.findViewById(R.id.iv_can).performClick();
		test.findViewById(R.id.iv_can_not).performClick();
		test.findViewById(R.id.iv_last).performClick();
		assertEquals("2/4", text(root, R.id.tv_topic_num));
		// Question 2 is answered no again, so the count is the same whether or not the earlier
		// answer is kept. Then question 3 is yes and question 4 is unknown: 2 yes of 4 gives
		// biglevel 50.00.
		test.findViewById(R.id.iv_can_not).performClick();
		test.findViewById(R.id.iv_can).performClick();
		test.findViewById(R.id.iv_unknown).performClick();
		// The last answer sends the report. The screen finishes once the server has answered, and
		// idle() then lets the toast and the next start be posted.
		Screens.waitFor(test::isFinishing);
		Screens.idle();
		assertEquals("获得 +10积分", ShadowToast.getTextOfLatestToast());

		// The next screen is the premium report of type current, flagged as reached from a test.
		Intent next = shadowOf(test).getNextStartedActivity();
		assertEquals(TestPremiumReportsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("current", next.getStringExtra("type"));
		assertTrue(next.getBooleanExtra("isStartTest", false));
		Map<String, Object> kept = report("502", "13");
		assertEquals("50.00", kept.get("biglevel"));
		assertEquals("d", kept.get("level"));
		// Eight games are stored for baby 502 at month 13 in the local DAO.
		assertEquals(8, new TestGameDaoImpl(context).findByBabyAgeOfMonth("13", "502").size());

		TestHistoryReportListActivity history = Robolectric.buildActivity(TestHistoryReportListActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.lv_test_hisrepo_lv);
		// Two rows: baby 502's earlier report and the one just kept. Row 1 is the 13-month report.
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(text(row, R.id.tv_hisrepo_age_datetime).startsWith("13月龄|测评时间："));
		row.performClick();
		Intent open = shadowOf(history).getNextStartedActivity();
		assertEquals(TestPremiumReportsActivity.class.getName(), open.getComponent().getClassName());
		// Tapping the row opens the premium report as history with id 1.
		assertEquals(1, open.getIntExtra("id", -1));
		assertEquals("history", open.getStringExtra("type"));
	}

	/** Every question of the month answered yes: the next month's questions follow if the parent agrees. */
	@Test
	public void aBabyAheadOfHerAgeGoesOnWithTheNextMonth() throws InterruptedException {
		// At 12 months, all four answers yes.
		Accounts.momWithBaby(context, "502", 12);
		TestSubject2Activity test = Robolectric.buildActivity(TestSubject2Activity.class).setup().get();
		View root = test.getWindow().getDecorView();
		Screens.waitFor(() -> text(root, R.id.tv_topic_num).equals("1/4"));
		// Four clicks on iv_can answer all four questions yes.
		for (int i = 0; i < 4; i++) {
			test.findViewById(R.id.iv_can).performClick();
		}
		// the progress of the upload shows first, then the question whether to go on
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& "宝宝发展超龄，继续测评了解超龄范围".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
		// Only the dialog with this exact message counts. The upload's progress dialog comes
		// first, so a plain instanceof check would not be enough.
		AlertDialog ahead = (AlertDialog) ShadowDialog.getLatestDialog();
		// Agreeing reloads the screen with the month 13 questions, back at 1/4. The stored
		// 12-month report has level a.
		ahead.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals("第13月测评", text(root, R.id.tv_title));
		assertEquals("1/4", text(root, R.id.tv_topic_num));
		assertEquals("宝宝能不扶东西独自走五步以上吗？", text(root, R.id.tv_topic));
		assertEquals("a", report("502", "12").get("level"));
	}

	/**
	 * The first test screen: each question's keywords as labelled icons, the answers sent, the games
	 * that they give kept, the game list opened.
	 */
	@Test
	public void theFirstTestScreenOpensTheTrainingGamesOfItsAnswers() throws InterruptedException {
		// TestSubjectActivity is the other question screen. It has its own ids and leads to the
		// game list rather than the report.
		Accounts.momWithBaby(context, "502", 13);
		TestSubjectActivity test = Robolectric.buildActivity(TestSubjectActivity.class).setup().get();
		View root = test.getWindow().getDecorView();
		Screens.waitFor(() -> text(root, R.id.tv_test_subject_num).equals("1/4"));
		assertEquals("第13月测评", text(root, R.id.activity_test_subject_top));
		// The Gallery shows the current question's keywords. Question 1 has two, and the first
		// icon's content description is its label.
		Gallery keywords = (Gallery) test.findViewById(R.id.iv_test_subject_type);
		assertEquals(2, keywords.getAdapter().getCount());
		assertEquals("动作", keywords.getAdapter().getView(0, null, keywords).getContentDescription());
		// Four no answers end the test, and the report is kept with level e.
		for (int i = 0; i < 4; i++) {
			test.findViewById(R.id.iv_test_subject_no).performClick();
		}
		// Waits until the started game list is queued, then takes it.
		Screens.waitFor(() -> shadowOf(test).peekNextStartedActivity() != null);
		assertEquals(TestGameListActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
		assertEquals("e", report("502", "13").get("level"));
		assertEquals(8, new TestGameDaoImpl(context).findByBabyAgeOfMonth("13", "502").size());
	}

	/** 小树's 12-month report gives games for her weakest abilities first; only the first is free. */
	@Test
	public void theTrainingGamesOpenTheFirstAndOfferVipForTheOthers() throws InterruptedException {
		// Baby 501 at 12 months, whose stored report decides the order of the games.
		Accounts.momWithBaby(context, "501", 12);
		TestGameListActivity games = Robolectric.buildActivity(TestGameListActivity.class).setup().get();
		ListView list = (ListView) games.findViewById(R.id.lv_test_game_lv);
		// Waits for more than one row, because the lock is checked on the second row.
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		// The first row is the first test_games row with type_id 75 and carries the weak-ability
		// label. It has no lock, while the second row shows one.
		assertEquals(Store.where("test_games", "type_id", "75").get(0).get("title"), text(first, R.id.iv_game_title));
		assertEquals("提升弱项", text(first, R.id.tv_status));
		assertEquals(View.GONE, first.findViewById(R.id.iv_game_lock).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.iv_game_lock).getVisibility());

		// The free game opens SearchDetailActivity with that row's testgame_information_id.
		first.performClick();
		Intent open = shadowOf(games).getNextStartedActivity();
		assertEquals(SearchDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(Store.where("test_games", "type_id", "75").get(0).get("testgame_information_id"),
				open.getStringExtra("testgame_information_id"));
		// A locked game starts nothing. It shows a popup instead, whose buy button opens
		// BuyVipActivity with type training.
		second.performClick();
		assertEquals(null, shadowOf(games).getNextStartedActivity());
		PopupWindow offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(offer.isShowing());
		offer.getContentView().findViewById(R.id.bt_pop_buy_vip).performClick();
		Intent buy = shadowOf(games).getNextStartedActivity();
		assertEquals(BuyVipActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("training", buy.getStringExtra("type"));
	}

	/** 小树's 18-month report, grade c; a visitor without VIP sees its paid parts locked. */
	@Test
	public void thePremiumReportKeepsItsPaidPartsLocked() throws InterruptedException {
		// Baby 501 at 33 months views report 1 as history. The tests rely on this being the
		// 18-month report.
		Accounts.momWithBaby(context, "501", 33);
		Intent intent = new Intent(context, TestPremiumReportsActivity.class).putExtra("id", 1).putExtra("type", "history");
		TestPremiumReportsActivity report = Robolectric.buildActivity(TestPremiumReportsActivity.class, intent).setup().get();
		View root = report.getWindow().getDecorView();
		// The month label is the sign that the report has loaded. It shows grade C and 中等.
		Screens.waitFor(() -> text(root, R.id.tv_current_mth).equals("18月"));
		assertEquals("C", text(root, R.id.tv_pingji));
		assertEquals("中等", text(root, R.id.tv_evaluate));
		assertEquals("62.5%", text(root, R.id.tv_lingxian));
		// The percentage text is set to 62.5% but hidden, and a lock image is shown in its place.
		// The language block is INVISIBLE.
		assertEquals(View.GONE, report.findViewById(R.id.tv_lingxian).getVisibility());
		assertEquals(View.VISIBLE, report.findViewById(R.id.iv_lingxian).getVisibility());
		assertEquals(View.INVISIBLE, report.findViewById(R.id.rl_yuyan).getVisibility());

		// The locked language button leads to the VIP page with type testReport. JudgeIsVip
		// confirms that this account has no VIP.
		report.findViewById(R.id.btn_yuyan).performClick();
		Intent buy = shadowOf(report).getNextStartedActivity();
		assertEquals(BuyVipActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("testReport", buy.getStringExtra("type"));
		assertFalse(new BaseCommon().JudgeIsVip(context));

		// The single-ability query receives the report's values: motor level d, action rate 0.50,
		// month 18 and is_vip false.
		report.findViewById(R.id.iv_dangxiangchaxun).performClick();
		Intent query = shadowOf(report).getNextStartedActivity();
		assertEquals(TestSingleQueryActivity.class.getName(), query.getComponent().getClassName());
		assertEquals("d", query.getStringExtra("level_dz"));
		assertEquals("0.50", query.getStringExtra("tr_action"));
		assertEquals(18, query.getIntExtra("month", 0));
		assertFalse(query.getBooleanExtra("is_vip", true));
	}

	/** Without VIP only the motor ability opens; the others lead to the VIP page. */
	@Test
	public void theSingleQueryOpensTheFreeAbilityOnly() {
		// The query's extras are given directly, as the report would pass them, with is_vip false.
		Accounts.momWithBaby(context, "501", 33);
		Intent intent = new Intent(context, TestSingleQueryActivity.class).putExtra("is_vip", false)
				.putExtra("level_dz", "d").putExtra("level_rz", "a").putExtra("level_qx", "d").putExtra("level_yy", "d")
				.putExtra("tr_action", "0.50").putExtra("tr_cognitive", "1.00").putExtra("tr_motion", "0.50")
				.putExtra("tr_language", "0.50").putExtra("month", 18);
		TestSingleQueryActivity query = Robolectric.buildActivity(TestSingleQueryActivity.class, intent).setup().get();
		// The motor grade is shown upper-cased from level_dz d. Cognition's text is hidden behind
		// a lock, and the language block is GONE here.
		assertEquals("D", text(query.getWindow().getDecorView(), R.id.tv_dongzuo));
		assertEquals(View.GONE, query.findViewById(R.id.tv_renzhi).getVisibility());
		assertEquals(View.VISIBLE, query.findViewById(R.id.iv_renzhi).getVisibility());
		assertEquals(View.GONE, query.findViewById(R.id.rl_yuyan).getVisibility());

		// The free motor ability opens TestSingleIndicatorActivity.
		query.findViewById(R.id.v_dongzuo).performClick();
		Intent one = shadowOf(query).getNextStartedActivity();
		assertEquals(TestSingleIndicatorActivity.class.getName(), one.getComponent().getClassName());
		// baby_id 501 is not among the extras given, so it comes from the account set by
		// momWithBaby. level 0.50 matches the action, motion and language rates alike.
		assertEquals("72", one.getStringExtra("key_id"));
		assertEquals("dongzuo", one.getStringExtra("type"));
		assertEquals("0.50", one.getStringExtra("level"));
		assertEquals("D", one.getStringExtra("grade"));
		assertEquals("501", one.getStringExtra("baby_id"));

		// Any other ability goes to BuyVipActivity instead.
		query.findViewById(R.id.v_renzhi).performClick();
		assertEquals(BuyVipActivity.class.getName(), shadowOf(query).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theTrainingVideosPlayTheTappedOne() throws InterruptedException {
		// No account is set up here; the video list loads its two rows from the server.
		TestVideoListActivity videos = Robolectric.buildActivity(TestVideoListActivity.class).setup().get();
		ListView list = (ListView) videos.findViewById(R.id.lv_test_videolist_lv);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("怎样观察宝宝的大动作", text(row, R.id.iv_video_title));
		row.performClick();
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertEquals(VideoPlayAutoRotationActivity.class.getName(), play.getComponent().getClassName());
		// Tapping row 0 plays that video, passing its URL in the path extra.
		assertEquals("http://img.photos.example/test/video/801.mp4", play.getStringExtra("path"));
	}
}
