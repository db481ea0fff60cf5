/*
 * Drives the parents' assistant screens under Robolectric against StubServer. Each test sets up a
 * logged-in mother or a guest baby, builds an activity, and waits for the views that fill in after
 * loading. It then taps views and checks the intents started, the dialogs shown and the drawables
 * bound. Tasks finished through Assistant.completeTask before an activity is built decide what the
 * history list, the intimacy percentage and the tip show. That lets one test start from a state
 * another test reaches by tapping.
 */
package com.renlavex.babyplan.activity.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import com.renlavex.babyplan.activity.ziliao.VideoPlayActivity;
import com.renlavex.babyplan.add.base.Assistant;
import com.renlavex.common.activity.ShareActivity;
import com.renlavex.gst.common.activity.OfficialActivity;
import com.renlavex.gst.common.activity.PlayMP3Activity;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.data.AccessToken;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

/** The parents' assistant: today's tasks, a task done, the month's done tasks, the tips, a page. */
@RunWith(RobolectricTestRunner.class)
public class AssistantScreensTest {

	/**
	 * The Robolectric application context, shared by the account helpers, AccessToken and
	 * Assistant calls; the activities themselves are built separately.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Runs before every test: start comes before reset, so each test begins from the same stored
	 * data whatever an earlier test changed.
	 */
	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		// A visitor token is fetched before any login, so the guest test, which never calls login,
		// still has a token for its requests.
		new AccessToken().getVisitorAccessTokenData(context);
	}

	/** mom@example.com with her babies; her current baby 小树, a girl, was born on 2024-03-15. */
	private void login() {
		Accounts.logInMom(context);
	}

	/**
	 * Returns -1 while the grid has no adapter, so a wait for 2, 1 or 0 cards cannot pass before
	 * the grid is bound; an unbound grid reads -1, not 0, which keeps the empty-grid wait in the
	 * last-task test honest.
	 */
	private static int count(GridView grid) {
		return grid.getAdapter() == null ? -1 : grid.getAdapter().getCount();
	}

	@Test
	public void aTaskDoneIsSentLeavesTheListAndIsListedWithTheMonthsDoneTasks() throws InterruptedException {
		login();
		// setup() takes the activity through create, start and resume, so the loading it starts on
		// creation is already running when the grid is looked up.
		AssistantActivity activity = Robolectric.buildActivity(AssistantActivity.class).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// The logged-in baby gets two tasks today; the label checks below run only after they
		// arrive, because the header texts are filled from the same load.
		Screens.waitFor(() -> count(grid) == 2);
		assertEquals("6-36个月", ((TextView) activity.findViewById(R.id.tv_month)).getText().toString());
		assertEquals("探索世界", ((TextView) activity.findViewById(R.id.tv_stage)).getText().toString());
		assertEquals("和女宝宝多说话、多读绘本。", ((TextView) activity.findViewById(R.id.tv_height_and_weight)).getText().toString());
		// Nothing is done yet, so intimacy reads 0%; with task 904 done first, the third test
		// reads 60%.
		assertEquals("0%", ((TextView) activity.findViewById(R.id.txt_qinmidu)).getText().toString());
		assertEquals("小树", ((TextView) activity.findViewById(R.id.baby_name)).getText().toString());

		View card = grid.getChildAt(0);
		assertEquals("做一次辅食", ((TextView) card.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("观察", ((TextView) card.findViewById(R.id.tv_type)).getText().toString());
		// Tapping the card's centre finishes the task; idling the main looper for one second lets
		// posted or delayed main-thread work run before the wait for a single card.
		card.findViewById(R.id.rl_center).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Screens.waitFor(() -> count(grid) == 1);
		assertEquals("叫名字玩回头", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
		// With one card left, that card's rl_right part is hidden.
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.rl_right).getVisibility());

		// The more button leads to the history screen and closes the assistant, as the isFinishing
		// check shows.
		activity.findViewById(R.id.ll_more).performClick();
		Intent history = shadowOf(activity).getNextStartedActivity();
		assertEquals(AssistantHistoryActivity.class.getName(), history.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// The history screen is built from the very intent the assistant started, so any extras it
		// set reach the new activity.
		AssistantHistoryActivity done = Robolectric.buildActivity(AssistantHistoryActivity.class, history).setup().get();
		final ListView list = (ListView) done.findViewById(R.id.list_view);
		Screens.waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		// A null convertView makes the adapter inflate a fresh row, so nothing from another row
		// can leak into this one.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("做一次辅食", ((TextView) row.findViewById(R.id.tv_task)).getText().toString());
		assertEquals("10亲密度", ((TextView) row.findViewById(R.id.tv_task_reward)).getText().toString());
		// getCreatedFromResId tells which drawable the background was made from: a task finished
		// from the card gets radio_not, while one finished with answer "1" gets radio_yes in the
		// next test.
		assertEquals(R.drawable.radio_not, shadowOf(row.findViewById(R.id.iv_radio_task).getBackground()).getCreatedFromResId());

		// Back starts the assistant again rather than only closing, and the history screen
		// finishes.
		done.findViewById(R.id.btn_back).performClick();
		assertEquals(AssistantActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		assertTrue(done.isFinishing());
	}

	@Test
	public void aDoneTaskWithoutAnAnswerShowsNoRadioOnARecycledRow() throws InterruptedException {
		login();
		// completeTask returns true once the server accepts it; 903 gets the answer "1" and 904 an
		// empty answer.
		assertTrue(new Assistant().completeTask(context, "903", "1"));
		assertTrue(new Assistant().completeTask(context, "904", ""));
		AssistantHistoryActivity done = Robolectric.buildActivity(AssistantHistoryActivity.class).setup().get();
		final ListView list = (ListView) done.findViewById(R.id.list_view);
		Screens.waitFor(() -> list.getAdapter() != null);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(R.drawable.radio_yes, shadowOf(row.findViewById(R.id.iv_radio_task).getBackground()).getCreatedFromResId());
		// Passing row 0 back as convertView makes the adapter rebind that same view for row 1, so
		// the null background proves radio_yes from row 0 is cleared and not carried over.
		row = list.getAdapter().getView(1, row, list);
		assertEquals("叫名字玩回头", ((TextView) row.findViewById(R.id.tv_task)).getText().toString());
		assertNull(row.findViewById(R.id.iv_radio_task).getBackground());
	}

	@Test
	public void theLastTaskDoneLeavesTheTipAndTheIntimacyIsFull() throws InterruptedException {
		login();
		// With task 904 done beforehand, only one card remains, and the intimacy shown rises from
		// 0% to 60%.
		assertTrue(new Assistant().completeTask(context, "904", "1"));
		AssistantActivity activity = Robolectric.buildActivity(AssistantActivity.class).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.gridview);
		Screens.waitFor(() -> count(grid) == 1);
		assertEquals("60%", ((TextView) activity.findViewById(R.id.txt_qinmidu)).getText().toString());
		// The tip stays hidden while any task card is left and shows once the grid is empty.
		assertEquals(View.GONE, activity.findViewById(R.id.tv_tips).getVisibility());

		// Tapping the left part of the last card also finishes it, so the grid count falls to 0.
		grid.getChildAt(0).findViewById(R.id.rl_left).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Screens.waitFor(() -> count(grid) == 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_tips).getVisibility());
	}

	@Test
	public void aGuestSeesTheTasksOfHerBabysAgeOpensOneAndIsAskedToLogInForTheHistory() throws InterruptedException {
		// A guest whose baby was born three months ago gets another stage than the logged-in baby,
		// and layout2 stays hidden for her.
		Accounts.guestBabyBornMonthsAgo(context, 3);
		AssistantActivity activity = Robolectric.buildActivity(AssistantActivity.class).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.gridview);
		Screens.waitFor(() -> count(grid) == 2);
		assertEquals("认识世界", ((TextView) activity.findViewById(R.id.tv_stage)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.layout2).getVisibility());

		View card = grid.getChildAt(0);
		TextView detail = (TextView) card.findViewById(R.id.tv_detail);
		assertEquals("查看详情>>", detail.getText().toString());
		detail.performClick();
		Intent article = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.renlavex.babyplan.activity.information.SearchDetailActivity", article.getComponent().getClassName());
		// The article id travels under an empty-string key, and the type extra tells the detail
		// screen it is news.
		assertEquals("3101", article.getStringExtra(""));
		assertEquals("news", article.getStringExtra("type"));
		// Tapping the task text opens a dialog with the task's full content instead of starting an
		// activity.
		card.findViewById(R.id.tv_content).performClick();
		assertEquals("每天趴一会儿", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString());
		// the song of the second task plays in the player
		TextView play = (TextView) grid.getChildAt(1).findViewById(R.id.tv_detail);
		assertEquals("立刻播放>>", play.getText().toString());
		play.performClick();
		// The player starts only after some work completes, so peekNextStartedActivity waits
		// without consuming the intent, and getNextStartedActivity then takes it.
		Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent song = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayMP3Activity.class.getName(), song.getComponent().getClassName());
		// The player gets parallel arrays of song addresses and titles; this task puts one song at
		// index 0.
		assertEquals("http://img.photos.example/story/2201.mp3", song.getStringArrayExtra("all_mp3")[0]);
		assertEquals("小星星", song.getStringArrayExtra("title")[0]);

		activity.findViewById(R.id.ll_more).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("请先登录", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
		// A guest's tap on more only shows the login dialog; no activity is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void theShareButtonSharesAPictureOfTheScreen() throws InterruptedException {
		login();
		AssistantActivity activity = Robolectric.buildActivity(AssistantActivity.class).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.gridview);
		Screens.waitFor(() -> count(grid) == 2);
		// The share button's id comes from the common library's R, not the app's.
		activity.findViewById(com.renlavex.gst.common.R.id.btn_right).performClick();
		Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// The share intent carries the path of a picture of the screen, which must already exist
		// as a file when the share screen starts.
		assertTrue(new File(share.getStringExtra("imageFilepath")).isFile());
		assertTrue(share.getStringExtra("msg").startsWith("父母助手根据宝宝发展规律定制的专属成长任务"));
		assertTrue(share.getStringExtra("msg").contains("http://www.sharehost.example/assistant/"));
	}

	@Test
	public void theMonthsTipsListTheirStagesAndALinkOpensItsPage() throws InterruptedException {
		// The month extra is a string; "4" gives the title 5月龄贴士, one more than the value passed.
		Intent intent = new Intent(context, AssistantDetailActivity.class).putExtra("month", "4");
		AssistantDetailActivity activity = Robolectric.buildActivity(AssistantDetailActivity.class, intent).setup().get();
		assertEquals("5月龄贴士", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		final ListView list = (ListView) activity.findViewById(R.id.list_view);
		Screens.waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("四到六个月", ((TextView) first.findViewById(R.id.tv_stage)).getText().toString());
		assertEquals("准备添加辅食。", ((TextView) first.findViewById(R.id.tv_description)).getText().toString());
		assertEquals("做一次发育测评", ((TextView) first.findViewById(R.id.tv_stage_title)).getText().toString());
		View link = list.getAdapter().getView(1, null, list);
		// The second row is a link row: its stage block is hidden, and its title opens the linked
		// page in OfficialActivity.
		assertEquals(View.GONE, link.findViewById(R.id.rl_stage).getVisibility());
		link.findViewById(R.id.tv_stage_title).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(OfficialActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.sharehost.example/food", page.getStringExtra("url"));
	}

	@Test
	public void aFunctionPageShowsItsPageAndPlaysItsVideo() throws InterruptedException {
		// The function page is chosen by the tid extra; "1" leads to the page ending in
		// /multi/1.html.
		Intent intent = new Intent(context, MultiFUnctionActivity.class).putExtra("tid", "1");
		MultiFUnctionActivity activity = Robolectric.buildActivity(MultiFUnctionActivity.class, intent).setup().get();
		final View play = activity.findViewById(R.id.iv_play);
		// The play icon turns visible only once the page data has come, so the title and URL
		// checks wait on it.
		Screens.waitFor(() -> play.getVisibility() == View.VISIBLE);
		assertEquals("宝宝抚触", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		// ShadowWebView records the last URL handed to loadUrl, so the page is checked without any
		// rendering.
		ShadowWebView web = shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview));
		assertEquals("http://www.sharehost.example/multi/1.html", web.getLastLoadedUrl());
		play.performClick();
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("http://img.photos.example/videos/3101.mp4", video.getStringExtra("path"));
	}
}
