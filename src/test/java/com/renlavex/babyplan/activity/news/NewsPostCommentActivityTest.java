/*
 * Drives the comment screen under Robolectric against a local stub server whose Store holds what
 * the screen sends. Each test starts the stub server and, where a user is needed, logs in a mother
 * account through Accounts. It then builds the activity from an intent carrying the article id,
 * fills the content field and taps confirm. Results are read from the store, the activity's result
 * code and finishing state, the latest toast, or the next activity it starts. Sending runs off the
 * main thread, so checks that depend on the server poll with Screens.waitFor.
 */
package com.renlavex.babyplan.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.babyplan.activity.me.Accounts;
import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.information.NewsDetailActivity;
import com.renlavex.gst.common.activity.PhoneLoginActivity;
import com.renlavex.gst.common.activity.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class NewsPostCommentActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() {
		// Runs before every test, and reset is called after start, so each test begins from the
		// server's reset state rather than with comments or messages that an earlier test stored.
		StubServer.start();
		StubServer.reset();
	}

	private void logIn() {
		Accounts.logInMom(context);
	}

	private NewsPostCommentActivity open(Intent intent) {
		// setup() takes the activity through create, start and resume, so its views exist and are
		// laid out before the test looks them up.
		return Robolectric.buildActivity(NewsPostCommentActivity.class, intent).setup().get();
	}

	/** A comment on an article is sent with the user's session and shows among the article's comments. */
	@Test
	public void aCommentIsSentAndShowsUnderTheArticle() throws InterruptedException {
		logIn();
		NewsPostCommentActivity activity = open(new Intent(context, NewsPostCommentActivity.class)
				.putExtra("artical_id", "3101"));
		assertEquals("发表评论", ((TextView) activity.findViewById(R.id.tv_toptitle)).getText().toString());
		((TextView) activity.findViewById(R.id.et_content)).setText("写得真好");
		activity.findViewById(R.id.iv_confirm).performClick();

		// The extra named artical_id becomes the tid of the stored comment row, so this wait ends
		// once the server has taken the post for that article.
		Screens.waitFor(() -> !Store.where("user_comments", "tid", "3101").isEmpty());
		// the answer reaches the screen after the server has stored the comment
		Screens.waitFor(activity::isFinishing);
		// Result code 2 is what the screen hands back after a successful post, and it is only read
		// once the activity is finishing.
		assertEquals(2, shadowOf(activity).getResultCode());
		// A fresh detail screen for the same tid loads its comments from the same store, which
		// shows that the comment is visible to readers and not only saved.
		NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class, new Intent(context,
				NewsDetailActivity.class).putExtra("tid", "3101").putExtra("type", "news")).setup().get();
		ListView list = (ListView) article.findViewById(R.id.listview);
		// the comment's row, between the article's header and the list's footer
		Screens.waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Position 1 is the first comment because position 0 is the article's header view.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("写得真好", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		// The author name is not passed in the intent, so it must come from the logged-in
		// account's session.
		assertEquals("小树妈妈", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
	}

	/** A reply of type 1 goes out as a private message to the user replied to. */
	@Test
	public void aPrivateReplyIsSentAsAMessage() throws InterruptedException {
		logIn();
		// flag true together with bool 1 switches the screen into private-message mode. The top
		// title changes, user_name fills the subtitle, and the text is stored as a message
		// addressed to the email extra instead of as a comment.
		NewsPostCommentActivity activity = open(new Intent(context, NewsPostCommentActivity.class)
				.putExtra("artical_id", "3101").putExtra("flag", true).putExtra("user_name", "小树妈妈")
				.putExtra("email", "dad@example.com").putExtra("bool", 1));
		assertEquals("发私信", ((TextView) activity.findViewById(R.id.tv_toptitle)).getText().toString());
		assertEquals("小树妈妈", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		((TextView) activity.findViewById(R.id.et_content)).setText("谢谢分享");
		activity.findViewById(R.id.iv_confirm).performClick();

		Screens.waitFor(() -> !Store.where("messages", "post_email", "dad@example.com").isEmpty());
		// The row found by the wait holds the typed text as its content.
		assertEquals("谢谢分享", Store.where("messages", "post_email", "dad@example.com").get(0).get("content"));
	}

	@Test
	public void anEmptyCommentIsNotSent() {
		logIn();
		NewsPostCommentActivity activity = open(new Intent(context, NewsPostCommentActivity.class)
				.putExtra("artical_id", "3101"));
		// Nothing was typed, so the screen rejects the post itself with a toast and stays open,
		// without waiting on the server.
		activity.findViewById(R.id.iv_confirm).performClick();
		assertEquals("发送失败，内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void withoutLoginTheLoginScreenOpens() {
		// No logIn here: with text present, the tap opens the phone login screen instead of
		// sending.
		NewsPostCommentActivity activity = open(new Intent(context, NewsPostCommentActivity.class)
				.putExtra("artical_id", "3101"));
		((TextView) activity.findViewById(R.id.et_content)).setText("写得真好");
		activity.findViewById(R.id.iv_confirm).performClick();
		assertEquals(PhoneLoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
