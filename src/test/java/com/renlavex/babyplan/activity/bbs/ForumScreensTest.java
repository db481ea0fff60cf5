/*
 * Tests the forum screens under Robolectric against StubServer: a forum's thread list with paging,
 * pull-to-refresh and posting, the community tab with its forum tabs, hot slides and a thread's
 * page, and the expert question entry. Tests shape the server data first through Store, copying an
 * existing row and changing its keys, then build an activity. They wait for its loads and read its
 * package-visible threads, adapter and footerView fields, its adapters and the intents it starts.
 * openForum31 and subjects are shared by several tests.
 */
package com.renlavex.babyplan.activity.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavex.babyplan.activity.me.Accounts;
import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.information.PostingActivity;
import com.renlavex.babyplan.activity.information.SearchDetailActivity;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.newapi.base.Threads;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ForumScreensTest {

	/**
	 * The Robolectric application context used for intents, logins and the Threads lookup.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Each test starts from reset data and no login; the posting and expert tests log in
	 * themselves.
	 */
	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
	}

	/**
	 * Each added thread is a copy of thread 9002, so it has every column the list reads; only the
	 * id, forum and subject change. For example, a count of 25 gives tids 9100 to 9124 and
	 * subjects 帖子0 to 帖子24. The LinkedHashMap copy leaves row 9002 itself unchanged.
	 */
	private static void addThreads(String fid, int count) {
		for (int i = 0; i < count; i++) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(Store.where("forum_threads", "tid", "9002").get(0));
			row.put("tid", String.valueOf(9100 + i));
			row.put("fid", fid);
			row.put("subject", "帖子" + i);
			Store.list("forum_threads").add(row);
		}
	}

	/**
	 * Collects the subjects of the adapter's Threads items only, skipping items of any other type,
	 * so counts and positions refer to threads alone.
	 */
	private static List<String> subjects(ListAdapter adapter) {
		List<String> subjects = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Threads) {
				subjects.add(((Threads) item).getSubject());
			}
		}
		return subjects;
	}

	/**
	 * Opens forum 31 with the title, fid and forumadmin extras the list screen reads.
	 */
	private BBSTopicListActivity openForum31() {
		Intent intent = new Intent(context, BBSTopicListActivity.class).putExtra("title", "新手妈妈")
				.putExtra("fid", "31").putExtra("forumadmin", "豆豆爸爸");
		return Robolectric.buildActivity(BBSTopicListActivity.class, intent).setup().get();
	}

	/** A forum's threads, 20 a page: the footer fetches the next page. */
	@Test
	public void theThreadListPagesByTwenty() throws InterruptedException {
		addThreads("31", 25);
		final BBSTopicListActivity activity = openForum31();
		assertEquals("新手妈妈", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		// Both the adapter and the first page must be in before the counts are read; the fields
		// are reachable because the test shares the activity's package.
		Screens.waitFor(() -> activity.adapter != null && activity.threads.size() > 0);
		// the sticky thread first, then the first 20 ordinary ones
		assertEquals(21, activity.threads.size());
		assertEquals("新手妈妈必看：论坛规则", activity.threads.get(0).getSubject());

		// The footer view fetches the next page when tapped.
		activity.footerView.performClick();
		Screens.waitFor(() -> activity.threads.size() > 21);
		// After the second page the list holds the 1 sticky thread, the 2 ordinary threads forum
		// 31 already had and the 25 added ones; the adapter count matching proves the adapter
		// shows no extra rows.
		assertEquals(1 + 2 + 25, activity.threads.size());
		assertEquals(activity.threads.size(), activity.adapter.getCount());
	}

	/** Pulled down, the list fetches its first page again and tells the widget it is done. */
	@Test
	public void pullingTheListDownRefreshesIt() throws InterruptedException {
		final BBSTopicListActivity activity = openForum31();
		Screens.waitFor(() -> activity.adapter != null && activity.threads.size() > 0);
		final PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.ptrlv_comments);
		// All four events share one down time: a press near the top, moves to 250 and then 300,
		// and a release, a downward drag of 290 pixels that the widget takes as a pull to refresh.
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 75, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 300, 0));
		// the widget's header line says so until the list tells it that it is done
		final TextView header = (TextView) list.getChildAt(0);
		assertTrue(header.getVisibility() == View.VISIBLE && header.getText().toString().startsWith("正在刷新"));
		Screens.waitFor(() -> header.getVisibility() == View.GONE);
		// StubServer.log records each request; at least two getThreads calls means the first load
		// and the refresh both reached the server.
		assertTrue(StubServer.log.stream().filter(l -> l.endsWith("forum.getThreads")).count() >= 2);
	}

	/** A thread posted from the list's post button is kept under the user and shows in the list. */
	@Test
	public void aThreadPostedShowsInTheListUnderTheUser() throws InterruptedException {
		// Posting needs a signed-in user, so this test logs in before opening the list.
		Accounts.logInMom(context);
		final BBSTopicListActivity activity = openForum31();
		Screens.waitFor(() -> activity.adapter != null && activity.threads.size() > 0);
		activity.findViewById(com.renlavex.gst.common.R.id.btn_right).performClick();
		// The post button passes the list's fid on to the posting screen.
		Intent write = shadowOf(activity).getNextStartedActivity();
		assertEquals("31", write.getStringExtra("fid"));
		PostingActivity posting = Robolectric.buildActivity(PostingActivity.class, write).setup().get();
		((EditText) posting.findViewById(R.id.et_title_content)).setText("周末去公园放风筝");
		((EditText) posting.findViewById(R.id.et_content)).setText("有一起去的妈妈吗");
		posting.findViewById(R.id.btn_right).performClick();
		// The posting screen finishes once the server accepts the thread, then its result code is
		// read.
		Screens.waitFor(posting::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(posting).getResultCode());

		// The result is handed back to the list by hand under the intent the list itself started,
		// which makes the list reload and pick up the new thread.
		shadowOf(activity).receiveResult(write, Activity.RESULT_OK, new Intent());
		Screens.waitFor(() -> activity.adapter != null && subjects(activity.adapter).contains("周末去公园放风筝"));
		// The user's own thread list, uid 1001 and first page of 20, has the new thread first.
		assertEquals("周末去公园放风筝", Threads.getUserThreads(context, "1001", 0, 20).get(0).getSubject());
	}

	/** The forum tab of the main screen: the forums as tabs, the hot threads as slides. */
	@Test
	public void theCommunityShowsForumsHotThreadsAndAForumsThreads() throws InterruptedException {
		// the outing thread's comments: hers from her city, then his, who has given no area
		Map<String, Object> hers = new LinkedHashMap<String, Object>(Store.where("user_comments", "pid", "7001").get(0));
		// A copy of comment 7001 is moved under the new pid 7006 to thread 9004, with its own
		// postdate, so that thread has comments from two users.
		hers.put("pid", "7006");
		hers.put("tid", "9004");
		hers.put("postdate", "1765680000");
		Store.list("user_comments").add(hers);
		// User 1002's home is emptied, so his comment row must show no area at all.
		Store.where("users", "uid", "1002").get(0).put("home", "");
		final BBSCommunityActivity activity = Robolectric.buildActivity(BBSCommunityActivity.class).setup().get();
		final TextView left = (TextView) activity.findViewById(R.id.tv_left);
		final TextView slideTitle = (TextView) activity.findViewById(R.id.tvSlideTitle);
		final ListView list = (ListView) activity.findViewById(R.id.list_view_left);
		// the first forum's threads show at once, its sticky thread first
		Screens.waitFor(() -> "新手妈妈".equals(left.getText().toString()) && slideTitle.getText().length() > 0
				&& subjects(list.getAdapter()).size() == 3);
		// The second forum tab is named and the hot-thread slides are visible once the first forum
		// has loaded.
		assertEquals("亲子出游", ((TextView) activity.findViewById(R.id.tv_center)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linearlayout_images_slide).getVisibility());
		assertEquals("新手妈妈必看：论坛规则", subjects(list.getAdapter()).get(0));

		// Tapping the centre tab loads the second forum, which holds one thread.
		activity.findViewById(R.id.tv_center).performClick();
		Screens.waitFor(() -> subjects(list.getAdapter()).contains("秋天带娃出游去哪里"));
		assertEquals(1, subjects(list.getAdapter()).size());

		activity.findViewById(com.renlavex.gst.common.R.id.btn_right).performClick();
		Intent posting = shadowOf(activity).getNextStartedActivity();
		assertEquals(PostingActivity.class.getName(), posting.getComponent().getClassName());
		// The post button follows the tab chosen, so it now passes fid 32.
		assertEquals("32", posting.getStringExtra("fid"));

		// a tapped thread opens its page
		int row = 0;
		// Rows before the first thread are skipped; the loop relies on the list holding at least
		// one Threads item.
		while (!(list.getAdapter().getItem(row) instanceof Threads)) {
			row++;
		}
		list.getAdapter().getView(row, null, list).performClick();
		SearchDetailActivity thread = Robolectric.buildActivity(SearchDetailActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		ListView page = (ListView) thread.findViewById(R.id.listview);
		// Row 0 of the thread page is its head, and the title fills in after the page loads.
		View head = page.getAdapter().getView(0, null, page);
		Screens.waitFor(() -> ((TextView) head.findViewById(R.id.tv_title)).getText().toString().equals("秋天带娃出游去哪里"));
		Screens.waitFor(() -> page.getAdapter().getCount() > 2);
		// newest first: his row, bound after hers, shows no city of hers
		assertEquals("浙江 杭州", ((TextView) page.getAdapter().getView(2, null, page).findViewById(R.id.tv_baby)).getText().toString());
		assertEquals("", ((TextView) page.getAdapter().getView(1, null, page).findViewById(R.id.tv_baby)).getText().toString());
	}

	/** Asking an expert: signed in, a topic opens the question form for the expert forum. */
	@Test
	public void anExpertTopicOpensTheQuestionForm() {
		// Asking an expert requires a login, so this test signs in before building the screen.
		Accounts.logInMom(context);
		Intent intent = new Intent(context, BBSExpertsQuestionActivity.class).putExtra("fid", "2");
		BBSExpertsQuestionActivity activity = Robolectric.buildActivity(BBSExpertsQuestionActivity.class, intent)
				.setup().get();
		assertEquals("向专家提问", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		// The parenting-guide button opens the question form for that kind of question.
		activity.findViewById(R.id.btn_parenting_guide).performClick();

		Intent form = shadowOf(activity).getNextStartedActivity();
		assertEquals(BBSExpertsQuestionDetailActivity.class.getName(), form.getComponent().getClassName());
		// The form receives the type 1, the button's title and picture resource, and the forum's
		// fid passed through unchanged.
		assertEquals(1, form.getIntExtra("type", -1));
		assertEquals("育儿指导", form.getStringExtra("title"));
		assertEquals(R.drawable.ic_parenting_guide, form.getIntExtra("pic", 0));
		assertEquals("2", form.getStringExtra("fid"));
		// The topic screen finishes once it has started the form.
		assertTrue(activity.isFinishing());
	}
}
