/*
 * Covers several user-centre screens, each built alone with Robolectric against a freshly reset
 * stub server. They include the notice, help and app-recommendation pages, and the reply list,
 * which is read until its end text appears. Also covered are system notices, which are marked read
 * and deleted, sending a message to a nickname, editing a nickname returned as a result, and
 * choosing a born or expected baby when adding one. Signed-in tests log in first, and server
 * writes are awaited and then checked in the Store tables.
 */
package com.renlavex.babyplan.activity.infocenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.me.Accounts;
import com.renlavex.gst.common.activity.BabyInfoActivity;
import com.renlavex.gst.common.activity.Screens;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InfoCenterScreensTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
	}

	@Test
	public void theNoticeScreenOpensAndStays() {
		// Only checks that the screen does not close itself on creation.
		InfoNoticeActivity activity = Robolectric.buildActivity(InfoNoticeActivity.class).setup().get();
		assertFalse(activity.isFinishing());
	}

	/** Opened from the baby list to add a baby: a second expected baby is refused. */
	@Test
	public void anAccountWithAnExpectedBabyCannotAddAnother() {
		Accounts.logInMom(context);

		// Opened as new with baby_id 0, as the baby list does when adding a baby.
		Intent intent = new Intent(context, SelectBabyStatusActivity.class).putExtra("isNew", true)
				.putExtra("baby_id", 0);
		SelectBabyStatusActivity activity = Robolectric.buildActivity(SelectBabyStatusActivity.class, intent)
				.setup().get();
		assertEquals("宝宝是否出生~~", ((TextView) activity.findViewById(R.id.tv_txt1)).getText().toString());
		// On this path the second prompt line is hidden, not removed from layout.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_txt2).getVisibility());
		activity.findViewById(R.id.btn_pregnant).performClick();
		// The seeded mother already has an expected baby, so the pregnant choice shows a toast and
		// starts nothing.
		assertEquals("只能添加一个预产期宝宝哦", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** InfoNormalProblem and InfoRecommendActivity load the help and the recommended apps pages. */
	@Test
	public void theHelpAndRecommendationScreensLoadTheirPages() {
		// Each screen loads a fixed page into its WebView when created, so the last loaded url is
		// known without waiting.
		InfoNormalProblem help = Robolectric.buildActivity(InfoNormalProblem.class).setup().get();
		assertEquals("http://api.service.example/faq.php?controller=faq&action=faqAndroid",
				shadowOf((WebView) help.findViewById(R.id.mywebview)).getLastLoadedUrl());
		InfoRecommendActivity apps = Robolectric.buildActivity(InfoRecommendActivity.class).setup().get();
		assertEquals("http://api.service.example/AppRecommend.php?controller=get&action=dogetanzhuobbp",
				shadowOf((WebView) apps.findViewById(R.id.mywebview)).getLastLoadedUrl());
	}

	@Test
	public void theUsersRepliesAreListedUntilTheLastPage() throws Exception {
		Accounts.logInMom(context);
		Intent intent = new Intent(context, InfoCommentListActivity.class).putExtra("uid", "1001");
		InfoCommentListActivity activity = Robolectric.buildActivity(InfoCommentListActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.info_topic_comment_list);
		// The uid 1001 replies come in asynchronously; three rows are awaited.
		Screens.waitFor(() -> list.getAdapter().getCount() == 3);
		View first = list.getAdapter().getView(0, null, list);
		// The thread title is cut short with an ellipsis in the row.
		assertEquals("六个月辅食清单分...", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("谢谢分享，南瓜泥我家很爱吃", ((TextView) first.findViewById(R.id.tv_comment)).getText().toString());
		TextView loaded = (TextView) activity.findViewById(R.id.bbs_loaded_text);
		// Asking for more after the last reply shows the end text and adds no rows, so the count
		// stays 3.
		activity.loadComments();
		Screens.waitFor(() -> "回复已经获取到最后".equals(loaded.getText().toString()));
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void systemNoticesAreListedMarkedReadAndDeleted() throws Exception {
		Accounts.logInMom(context);
		// The unread count is set to 1 first, so clearing it to 0 can be seen.
		context.getSharedPreferences("huodong", 0).edit().putInt("SYSTEMNEWS", 1).commit();
		InfoNotification activity = Robolectric.buildActivity(InfoNotification.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.activity_notice_list);
		Screens.waitFor(() -> list.getAdapter().getCount() == 3);
		// newest first: the read one of 8002, then the unread welcome of 8001
		View unread = list.getAdapter().getView(1, null, list);
		assertEquals("欢迎来到育儿交流社区，发帖前请先看论坛规则。", ((TextView) unread.findViewById(R.id.tv_comment)).getText().toString());

		// Tapping the unread notice clears the local unread count and sets the server row of 8001
		// to status 0, and each is awaited on its own.
		list.performItemClick(unread, 1, 1);
		Screens.waitFor(() -> context.getSharedPreferences("huodong", 0).getInt("SYSTEMNEWS", -1) == 0);
		Screens.waitFor(() -> "0".equals(Store.where("forum_messages", "mid", "8001").get(0).get("status")));

		// The first right-button press enters edit mode, row 0 (notice 8002) is checked, and the
		// second press deletes it from the server and the list, leaving two rows.
		activity.findViewById(R.id.btn_right).performClick();
		list.getAdapter().getView(0, null, list).findViewById(R.id.check_box).performClick();
		activity.findViewById(R.id.btn_right).performClick();
		Screens.waitFor(() -> Store.where("forum_messages", "mid", "8002").isEmpty() && list.getAdapter().getCount() == 2);
	}

	@Test
	public void aMessageIsSentToTheNicknameAndAnEmptyOneIsRefused() throws Exception {
		Accounts.logInMom(context);
		Intent intent = new Intent(context, InfoPostMessageActivity.class).putExtra("nickname", "豆豆爸爸")
				.putExtra("subject", "辅食");
		InfoPostMessageActivity activity = Robolectric.buildActivity(InfoPostMessageActivity.class, intent).setup().get();
		// The recipient's nickname from the intent is shown in the header.
		assertEquals("To :豆豆爸爸", ((TextView) activity.findViewById(R.id.tv_toptitle)).getText().toString());
		// Sending with empty content is refused with a toast and nothing is stored.
		activity.findViewById(R.id.iv_confirm).performClick();
		assertEquals("发送失败，内容不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.et_content)).setText("南瓜蒸熟压成泥就好");
		activity.findViewById(R.id.iv_confirm).performClick();
		Screens.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(activity.isFinishing());
		List<Map<String, Object>> sent = Store.where("forum_messages", "senderid", "1001");
		assertEquals("南瓜蒸熟压成泥就好", sent.get(0).get("content"));
		// The message to the nickname 豆豆爸爸 is stored with receiverid 1002 under sender 1001.
		assertEquals("1002", sent.get(0).get("receiverid"));
	}

	@Test
	public void aNewNicknameIsReturnedAndAnEmptyOrLongOneRefused() {
		Intent intent = new Intent(context, ModifyNicknameActivity.class).putExtra("babyName", "小树妈妈").putExtra("type", "user");
		ModifyNicknameActivity activity = Robolectric.buildActivity(ModifyNicknameActivity.class, intent).setup().get();
		EditText name = (EditText) activity.findViewById(R.id.et_baby_name);
		assertEquals("小树妈妈", name.getText().toString());
		// The clear button empties the field.
		activity.findViewById(R.id.iv_clear).performClick();
		assertEquals("", name.getText().toString());
		// A name of spaces alone counts as empty.
		name.setText("   ");
		activity.findViewById(R.id.btn_right).performClick();
		assertEquals("用户的昵称不能为空哦", ShadowToast.getTextOfLatestToast());
		// 31 characters is over the 15-character limit, so the length check refuses it.
		name.setText("abcdefghijklmnopqrstuvwxyz12345");
		activity.findViewById(R.id.btn_right).performClick();
		assertEquals("用户昵称不能大于15个字哦", ShadowToast.getTextOfLatestToast());
		// Neither refusal closes the screen.
		assertFalse(activity.isFinishing());

		// Surrounding spaces are trimmed, so the result carries the name without them.
		name.setText(" 小树的妈妈 ");
		activity.findViewById(R.id.btn_right).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("小树的妈妈", shadowOf(activity).getResultIntent().getStringExtra("babyName"));
	}

	/** The other choice of the same screen: a born baby is added through the baby form, then it closes. */
	@Test
	public void aBornBabyIsAddedThroughTheBabyFormAndTheChoiceCloses() {
		Intent intent = new Intent(context, SelectBabyStatusActivity.class).putExtra("isNew", true).putExtra("baby_id", 0);
		SelectBabyStatusActivity activity = Robolectric.buildActivity(SelectBabyStatusActivity.class, intent).setup().get();
		activity.findViewById(R.id.btn_baby).performClick();
		// The born choice opens the baby form for a result, flagged as coming from the baby list.
		Intent form = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(BabyInfoActivity.class.getName(), form.getComponent().getClassName());
		assertTrue(form.getBooleanExtra("fromBabyList", false));
		// A result code of 1 with no data is enough for the choice screen to close.
		shadowOf(activity).receiveResult(form, 1, null);
		assertTrue(activity.isFinishing());
	}
}
