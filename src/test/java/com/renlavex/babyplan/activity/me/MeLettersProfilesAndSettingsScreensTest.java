/*
 * Drives the personal-area screens of this package through Robolectric against an in-process stub
 * server, checking what each screen shows and which activity and extras it starts. Before each
 * test the stub server is started and reset, then an account is logged in, so a test can edit
 * Store rows before it builds an activity. Screens load in the background, so tests poll with
 * Screens.waitFor until the adapter or text they expect appears, then click views and read the
 * next started intent from the activity's shadow. The conversation screen is built from the intent
 * captured on the letters screen, chaining the two screens as the app does.
 */
package com.renlavex.babyplan.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.MainActivity;
import com.renlavex.babyplan.activity.infocenter.InfoUserActivity;
import com.renlavex.babyplan.data.XListView;
import com.renlavex.gst.common.activity.Screens;

import java.util.List;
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

/** The screens of activity.me: letters, themes and replies, collections, another user's profile, settings, the own screen and the VIP introduction. */
@RunWith(RobolectricTestRunner.class)
public class MeLettersProfilesAndSettingsScreensTest {

	/**
	 * Robolectric's application context, used to build the intents and for the login in the setup
	 * method.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Runs before each test, starting and resetting the stub server before the login so each test
	 * begins from the same server state with a logged-in account.
	 */
	@Before
	public void logIn() {
		StubServer.start();
		StubServer.reset();
		Accounts.logInMom(context);
	}

	/**
	 * Reads the text of the TextView with the given id under view; the cast fails with
	 * ClassCastException if that id names another kind of widget.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void theLettersListOpensAConversationWhereASentLetterShows() throws Exception {
		// he has given no area
		Store.where("users", "uid", "1002").get(0).put("home", "");
		// The letters list is loaded for user 1001; the seeded data gives one letter row plus the
		// footer, hence the count of 2 waited for below.
		Intent intent = new Intent(context, MyMsgActivity.class).putExtra("uid", "1001");
		MyMsgActivity letters = Robolectric.buildActivity(MyMsgActivity.class, intent).setup().get();
		ListView list = (ListView) letters.findViewById(R.id.list_view);
		// waitFor polls until the background load fills the adapter; asserting straight after
		// setup would still see the list empty.
		Screens.waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("豆豆爸爸", text(row, R.id.tv_nickname));
		assertEquals("南瓜泥怎么做的？", text(row, R.id.tv_content));
		// his avatar opens his page with his baby
		row.findViewById(R.id.iv_avatar).performClick();
		// The avatar click starts the sender's profile, and the baby description it passes still
		// begins with the baby's sex even though the sender's area was blanked above.
		assertTrue(shadowOf(letters).getNextStartedActivity().getStringExtra("baby_content").startsWith("男宝 "));
		// A row click opens the conversation: re_uid carries the other party, 1002, and uid the
		// viewer, 1001.
		list.performItemClick(row, 0, 0);
		Intent opened = shadowOf(letters).getNextStartedActivity();
		assertEquals("1002", opened.getStringExtra("re_uid"));
		assertEquals("1001", opened.getStringExtra("uid"));

		// Building the conversation from the captured intent means it receives exactly the extras
		// the letters list sent.
		MyLetterDetailActivity conversation = Robolectric.buildActivity(MyLetterDetailActivity.class, opened).setup().get();
		assertEquals("豆豆爸爸", text(conversation.getWindow().getDecorView(), R.id.tv_title));
		XListView talk = (XListView) conversation.findViewById(R.id.list_view);
		// A count above 2 means at least one letter besides the header and footer has loaded.
		Screens.waitFor(() -> talk.getAdapter() != null && talk.getAdapter().getCount() > 2);
		// the header, the letter from 豆豆爸爸 (on the left), the footer
		View received = talk.getAdapter().getView(1, null, talk);
		assertEquals("南瓜泥怎么做的？", text(received, R.id.tv_left_content));
		// A received letter hides the right-hand bubble, which is kept for the viewer's own
		// letters.
		assertEquals(View.GONE, received.findViewById(R.id.rl_right).getVisibility());
		// The count is taken before sending so the new row can be found: one sent letter raises
		// the count by one and sits at before - 1, just ahead of the footer. With header, letter
		// and footer, 3 rows become 4 and the sent letter is at index 2.
		int before = talk.getAdapter().getCount();
		((EditText) conversation.findViewById(R.id.et_msg_info)).setText("南瓜蒸熟压成泥");
		conversation.findViewById(R.id.btn_send_msg).performClick();
		// The success toast marks that the send has finished, so the adapter count is checked only
		// after it appears.
		Screens.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, talk.getAdapter().getCount());
		View sent = talk.getAdapter().getView(before - 1, null, talk);
		assertEquals("南瓜蒸熟压成泥", text(sent, R.id.tv_right_content));
		// The Store check proves the letter reached the server addressed to user 1002, not only
		// that the screen shows it.
		List<Map<String, Object>> stored = Store.where("forum_messages", "content", "南瓜蒸熟压成泥");
		assertEquals("1002", stored.get(0).get("receiverid"));
	}

	@Test
	public void aLetterFromAUserWithoutAnIconShowsTheDefaultAvatar() throws Exception {
		// With the sender's icon nulled, the row must still end up showing a bitmap, the default
		// avatar, instead of staying blank.
		Store.where("users", "uid", "1002").get(0).put("icon", null);
		Intent intent = new Intent(context, MyMsgActivity.class).putExtra("uid", "1001");
		MyMsgActivity letters = Robolectric.buildActivity(MyMsgActivity.class, intent).setup().get();
		ListView list = (ListView) letters.findViewById(R.id.list_view);
		Screens.waitFor(() -> list.getAdapter().getCount() == 2);
		ImageView avatar = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.iv_avatar);
		Screens.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void aUserWithNoLettersSeesAnEmptyList() throws Exception {
		// Only rows of type message are removed, so other forum_messages rows stay in the Store.
		Store.list("forum_messages").removeIf(row -> "message".equals(row.get("type")));
		Intent intent = new Intent(context, MyMsgActivity.class).putExtra("uid", "1001");
		MyMsgActivity letters = Robolectric.buildActivity(MyMsgActivity.class, intent).setup().get();
		// A hidden progress bar signals the load has finished, because an empty result leaves no
		// count change to wait for; the footer alone remains, count 1.
		Screens.waitFor(() -> letters.findViewById(R.id.pb_loading).getVisibility() != View.VISIBLE);
		assertEquals(1, ((ListView) letters.findViewById(R.id.list_view)).getAdapter().getCount());
	}

	@Test
	public void theUsersThemesAndRepliesAreListedInTwoTabs() throws Exception {
		Intent intent = new Intent(context, MyNewsActivity.class).putExtra("uid", "1001").putExtra("isShowPrivateLetter", true);
		MyNewsActivity activity = Robolectric.buildActivity(MyNewsActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// The expected count comes from the Store: one row per thread with memberid 1001, plus the
		// footer.
		int themes = Store.where("forum_threads", "memberid", "1001").size();
		assertEquals(themes + 1, list.getAdapter().getCount());
		// The first theme shows the label new where a comment count would go.
		assertEquals("new", text(list.getAdapter().getView(0, null, list), R.id.tv_comments_count));

		// Switching to the replies tab reloads the same list; a count of 3 means two replies plus
		// the footer.
		activity.findViewById(R.id.tv_comment).performClick();
		Screens.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("谢谢分享，南瓜泥我家很爱吃", text(list.getAdapter().getView(0, null, list), R.id.tv_comment));
	}

	@Test
	public void collectedArticlesAreListedAndTheCheckedOneRemoved() throws Exception {
		MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// shown is the number of collected articles, leaving out the footer row.
		int shown = list.getAdapter().getCount() - 1;
		// The first press of the right button enters edit mode: the label turns to 删除 while the
		// list keeps its size, and both are waited for before a row is ticked.
		activity.findViewById(R.id.btn_right).performClick();
		Screens.waitFor(() -> list.getAdapter().getCount() == shown + 1 && "删除".equals(text(activity.getWindow().getDecorView(), R.id.btn_right)));
		list.getAdapter().getView(0, null, list).findViewById(R.id.check_box).performClick();
		// The second press deletes the ticked article, leaving one row fewer.
		activity.findViewById(R.id.btn_right).performClick();
		Screens.waitFor(() -> list.getAdapter().getCount() == shown);
	}

	@Test
	public void anotherUsersProfileFollowsAndUnfollowsAndOpensALetter() throws Exception {
		// The profile header is filled from these extras; isVip false must hide the VIP label.
		Intent intent = new Intent(context, UserInformationActivity.class).putExtra("pic_url", "").putExtra("baby_content", "豆豆")
				.putExtra("baby_area", "广东 深圳").putExtra("uid", "1002").putExtra("user_name", "豆豆爸爸")
				.putExtra("memberid", "5").putExtra("groupid", "1").putExtra("isVip", false).putExtra("isnew", false);
		UserInformationActivity activity = Robolectric.buildActivity(UserInformationActivity.class, intent).setup().get();
		View screen = activity.getWindow().getDecorView();
		assertEquals("豆豆爸爸", text(screen, R.id.tv_user_name));
		assertEquals(View.GONE, activity.findViewById(R.id.tv_vip).getVisibility());
		// The follow state loads afterwards: in the seeded data 1001 already follows 1002, so the
		// button reads 取消关注.
		Screens.waitFor(() -> "取消关注".equals(text(screen, R.id.btn_right)));
		activity.findViewById(R.id.btn_right).performClick();
		Screens.waitFor(() -> "加关注".equals(text(screen, R.id.btn_right)));
		// Unfollowing leaves no forum_friends row with memberid 1001.
		assertTrue(Store.where("forum_friends", "memberid", "1001").isEmpty());
		// A second press follows again, and the toast confirms the request succeeded.
		activity.findViewById(R.id.btn_right).performClick();
		Screens.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));

		// The letter button opens the conversation addressed to the profile's user, 1002.
		activity.findViewById(R.id.btn_msg).performClick();
		Intent letter = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyLetterDetailActivity.class.getName(), letter.getComponent().getClassName());
		assertEquals("1002", letter.getStringExtra("re_uid"));
	}

	@Test
	public void settingsShowTheVersionSwitchTheReminderAndLogOut() {
		SetUpActivity activity = Robolectric.buildActivity(SetUpActivity.class, new Intent(context, SetUpActivity.class).putExtra("isLogin", true)).setup().get();
		View screen = activity.getWindow().getDecorView();
		// Only the leading V of the version label is checked, so the test does not depend on the
		// app's version number.
		assertTrue(text(screen, R.id.tv_version_name).startsWith("V"));
		// Reading the status before and after the click checks that the reminder toggled, whatever
		// its starting value.
		String before = text(screen, R.id.tv_open_status);
		activity.findViewById(R.id.tv_accompany).performClick();
		assertFalse(before.equals(text(screen, R.id.tv_open_status)));

		activity.findViewById(R.id.tv_log_out).performClick();
		// Logging out asks for confirmation first, and only the positive button goes on to log
		// out.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// idle runs the work posted by the click, so the activity's finishing state can be seen.
		Screens.idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theOwnScreenShowsTheUserAndOpensLettersAndProfile() throws Exception {
		MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		// The user name is shown only after the own screen's data has loaded, hence the wait.
		Screens.waitFor(() -> "小树妈妈".equals(text(screen, R.id.tv_user_name)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_log_in).getVisibility());
		// The right button opens the letters screen for the logged-in user, 1001.
		activity.findViewById(R.id.btn_right).performClick();
		Intent letters = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyMsgActivity.class.getName(), letters.getComponent().getClassName());
		assertEquals("1001", letters.getStringExtra("uid"));
		// The profile picture opens the screen for editing the user's own information.
		activity.findViewById(R.id.iv_user_info).performClick();
		assertEquals(InfoUserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void closingTheVipIntroductionGoesBackToTheMainScreen() {
		DescriptionVipActivity activity = Robolectric.buildActivity(DescriptionVipActivity.class).setup().get();
		activity.findViewById(R.id.iv_close).performClick();
		// Closing the VIP introduction starts the main screen instead of only finishing.
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Passing true as the default makes this assertion fail if the extra is missing, so
		// needShowTestGame must be sent as false.
		assertFalse(main.getBooleanExtra("needShowTestGame", true));
	}
}
