/*
 * Robolectric tests that drive the standalone information screens as a user would: each test
 * builds an activity from a real intent, clicks its views, and waits through Screens.waitFor for
 * background work to finish. It then checks toasts, started intents, dialogs and the rows held in
 * Store. StubServer is started and reset before every test, so Store starts from the same data
 * each time and counts taken before an action can be compared with counts taken after it. Most
 * tests log in first through Accounts.logInMom, which uses the real login screen. The others run
 * with no login or with only a visitor token.
 */
package com.renlavex.babyplan.activity.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlavex.babyplan.activity.me.Accounts;
import com.renlavex.babyplan.R;
import com.renlavex.common.config.StoragePaths;
import com.renlavex.gst.common.activity.OfficialActivity;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.newapi.base.Ptype;
import com.renlavex.newapi.base.Thread;
import com.renlavex.newapi.base.ThreadPic;
import com.renlavex.newapi.base.Threads;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** The information screens that stand on their own: posting, the doctor's calls, phone binding, check-in, videos, games. */
@RunWith(RobolectricTestRunner.class)
public class InformationScreensTest {

	/**
	 * Robolectric's application context, used to build intents, edit preferences and make the
	 * app's own data calls that read results back.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() {
		// Resetting right after starting gives every test the same initial Store data, whichever
		// test ran before it.
		StubServer.start();
		StubServer.reset();
	}

	/**
	 * Builds the PostingActivity intent for a new thread in forum fid with a single tag whose id
	 * is "1". The tag list is wrapped in an ArrayList so it travels as a Serializable extra, and
	 * that id is what later shows up as the stored thread's typeid.
	 */
	private static Intent newThread(Context context, String fid) {
		Ptype tag = new Ptype();
		tag.setId("1");
		tag.setName("求助");
		return new Intent(context, PostingActivity.class).putExtra("fid", fid)
				.putExtra("tag", new ArrayList<Ptype>(Arrays.asList(tag)));
	}

	/**
	 * Overwrites both the title and content fields, so each send click in the validation test sees
	 * only the latest pair.
	 */
	private static void write(Activity activity, String title, String content) {
		((EditText) activity.findViewById(R.id.et_title_content)).setText(title);
		((EditText) activity.findViewById(R.id.et_content)).setText(content);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aNewThreadWithAPictureIsListedUnderTheUser() throws Exception {
		// A logged-in user is needed here, because without a login the send button opens phone
		// login instead (see the guest test).
		Accounts.logInMom(context);
		PostingActivity activity = Robolectric.buildActivity(PostingActivity.class, newThread(context, "31")).setup().get();
		// The header text confirms the screen opened in new-thread mode.
		assertEquals("发表新帖", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		write(activity, "周末去哪儿玩", "想带宝宝去公园放风筝");

		// The picture flow runs with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity.findViewById(R.id.iv_pic).performClick();
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		// The first item of the chooser starts a picker for a result, and that picker is checked
		// below.
		shadowOf(pick).clickOnItem(0);
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		// The picture directory is created up front, and a real PNG from the app's drawables is
		// copied into the cache, so the Uri handed back below points at a readable image file.
		new File(StoragePaths.PIC_DIR).mkdirs();
		File photo = new File(context.getCacheDir(), "kite.png");
		Files.copy(Paths.get("src/main/res/drawable/face116.png"), photo.toPath());
		// Delivers the copied file to the activity as if the picker had returned it.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		// Sending runs in the background, so the test waits until the activity finishes itself
		// before it checks the reward toast and the RESULT_OK passed to the caller.
		activity.findViewById(R.id.btn_right).performClick();
		Screens.waitFor(activity::isFinishing);
		assertEquals("发帖成功，积分+2", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

		// Reads forum 31 back through the app's own list call, where the new thread is expected at
		// position 1 of the first page.
		Threads posted = Threads.getForumOrdinaryList(context, "31", "0", 20, 1, "0").get(1);
		assertEquals("周末去哪儿玩", posted.getSubject());
		assertEquals("小树妈妈", posted.getAuthor());
		// getThreadContent returns an Object array whose slot 0 holds the posts and whose slot 1
		// holds the pictures, and exactly one picture must be attached.
		Object[] opened = Thread.getThreadContent(context, posted.getTid());
		assertEquals("想带宝宝去公园放风筝", ((List<Thread>) opened[0]).get(0).getContent());
		assertEquals(1, ((List<ThreadPic>) opened[1]).size());
	}

	/**
	 * Three send attempts fail in turn: an empty title, content under five characters, and content
	 * that repeats the last successful post.
	 */
	@Test
	public void aPostNeedsATitleFiveCharactersAndNoRepeat() throws Exception {
		Accounts.logInMom(context);
		// The thread count is taken before any attempt, so the last assertion can show that
		// nothing was stored.
		int threads = Store.list("forum_threads").size();
		PostingActivity activity = Robolectric.buildActivity(PostingActivity.class, newThread(context, "31")).setup().get();
		write(activity, "", "想带宝宝去公园");
		activity.findViewById(R.id.btn_right).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		// A two-character title passes because the title only has to be non-empty, while the
		// two-character content fails the five-character minimum.
		write(activity, "周末", "公园");
		activity.findViewById(R.id.btn_right).performClick();
		assertEquals("内容不少于5个字", ShadowToast.getTextOfLatestToast());

		// the same text again within a minute of a successful post
		context.getSharedPreferences("saveContent", Context.MODE_PRIVATE).edit().putString("SuccessPost", "想带宝宝去公园")
				.putString("SuccessPostTime", activity.getSystemTime()).commit();
		// The preferences written above hold this exact content with the activity's own current
		// time, which puts it inside the repeat window.
		write(activity, "周末", "想带宝宝去公园");
		activity.findViewById(R.id.btn_right).performClick();
		assertEquals("内容重复，请重新编写", ShadowToast.getTextOfLatestToast());
		// None of the rejected attempts closes the screen or adds a row to forum_threads.
		assertFalse(activity.isFinishing());
		assertEquals(threads, Store.list("forum_threads").size());
	}

	@Test
	public void aForumWithTagsAsksForOneBeforeSending() throws Exception {
		Accounts.logInMom(context);
		// Forum 32 is the one that asks for a tag before the post goes out.
		PostingActivity activity = Robolectric.buildActivity(PostingActivity.class, newThread(context, "32")).setup().get();
		write(activity, "辅食问题", "七个月能吃蛋黄吗");
		activity.findViewById(R.id.btn_right).performClick();
		assertEquals(1, Store.where("forum_threads", "fid", "32").size());

		// The tag popup opens on the application. Its clock_finish button confirms the choice, and
		// the stored thread then carries the typeid and subject from this post.
		PopupWindow tags = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(tags.isShowing());
		tags.getContentView().findViewById(R.id.clock_finish).performClick();
		Screens.waitFor(activity::isFinishing);
		// This forum reports that the post is pending review, not the points reward toast seen in
		// forum 31.
		assertEquals("发送成功，审核中，请耐心等待...", ShadowToast.getTextOfLatestToast());
		assertEquals("1", Store.where("forum_threads", "fid", "32").get(0).get("typeid"));
		assertEquals("辅食问题", Store.where("forum_threads", "fid", "32").get(0).get("subject"));
	}

	@Test
	public void aGuestIsSentToLoginInsteadOfPosting() {
		// No login has happened here, so the send click starts the phone login screen and the
		// posting screen stays open.
		PostingActivity activity = Robolectric.buildActivity(PostingActivity.class, newThread(context, "31")).setup().get();
		write(activity, "周末去哪儿玩", "想带宝宝去公园放风筝");
		activity.findViewById(R.id.btn_right).performClick();
		assertEquals("com.renlavex.gst.common.activity.PhoneLoginActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void theDoctorScreenShowsTheParentsCallsAndRoutesEachTap() throws Exception {
		Accounts.logInMom(context);
		MyDoctorActivity activity = Robolectric.buildActivity(MyDoctorActivity.class).setup().get();
		TextView times = (TextView) activity.findViewById(R.id.tv_inquiry_times);
		// The remaining-call count loads asynchronously, so the test waits for it ("2次", two
		// calls) before reading the parent's name and phone.
		Screens.waitFor(() -> times.getText().toString().equals("2次"));
		assertEquals("王小树", ((TextView) activity.findViewById(R.id.tv_parents_name)).getText().toString());
		assertEquals("13800000001", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());

		// While calls remain, the phone row first shows a confirmation dialog whose text is the
		// phone_num string, and rl_right is its button that goes on to dial.
		activity.findViewById(R.id.rl_phone).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.phone_num),
				((TextView) call.getWindow().findViewById(R.id.tv_dialog_content)).getText().toString());
		call.getWindow().findViewById(R.id.rl_right).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		// The safety row opens OfficialActivity with the insurance page passed in the url extra.
		activity.findViewById(R.id.rl_safety).performClick();
		Intent safety = shadowOf(activity).getNextStartedActivity();
		assertEquals(OfficialActivity.class.getName(), safety.getComponent().getClassName());
		assertEquals("http://insurance.example/biz/spread/babyPlan.action", safety.getStringExtra("url"));

		// The buy button passes the unit price and the parent's phone to the purchase form.
		activity.findViewById(R.id.iv_buy).performClick();
		Intent buy = shadowOf(activity).getNextStartedActivity();
		assertEquals(InquiryInfoActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("30", buy.getStringExtra("unit_price"));
		assertEquals("13800000001", buy.getStringExtra("phone"));
	}

	/** Without calls left the phone row sends the parent to buy; the introduction opens with its title. */
	@Test
	public void noCallsLeftLeadsToThePurchaseForm() throws Exception {
		Accounts.logInMom(context);
		// The uid 1001 row in baby_calls is set to zero remaining before the screen is built,
		// because the screen reads its counts when it loads.
		Store.where("baby_calls", "uid", "1001").get(0).put("remain_num", "0");
		MyDoctorActivity activity = Robolectric.buildActivity(MyDoctorActivity.class).setup().get();
		TextView times = (TextView) activity.findViewById(R.id.tv_inquiry_times);
		Screens.waitFor(() -> times.getText().toString().equals("0次"));
		// With no calls left, the phone row skips the dialog and starts InquiryInfoActivity
		// directly.
		activity.findViewById(R.id.rl_phone).performClick();
		assertEquals(InquiryInfoActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.rl_doctor).performClick();
		Intent intro = shadowOf(activity).getNextStartedActivity();
		// The intent started by the doctor row is used to build IntroductionActivity, so the check
		// covers what that intent carries into the next screen.
		IntroductionActivity introduction = Robolectric.buildActivity(IntroductionActivity.class, intro).setup().get();
		assertEquals("专家介绍", ((TextView) introduction.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void theInquiryFormCountsTheTotalSavesTheParentAndOpensPayment() throws Exception {
		Accounts.logInMom(context);
		// Empty phone and name extras start the form blank, which is what triggers the
		// missing-name alert below.
		Intent intent = new Intent(context, InquiryInfoActivity.class).putExtra("product_id", "41").putExtra("unit_price", "30")
				.putExtra("phone", "").putExtra("parents_name", "");
		InquiryInfoActivity activity = Robolectric.buildActivity(InquiryInfoActivity.class, intent).setup().get();
		TextView money = (TextView) activity.findViewById(R.id.tv_money);
		// The total is the count times the unit price: 1 × 30 gives ¥30.00, two plus clicks give 3
		// × 30 = ¥90.00, and one minus click brings the count to 2.
		assertEquals("¥30.00", money.getText().toString());
		activity.findViewById(R.id.tv_plus).performClick();
		activity.findViewById(R.id.tv_plus).performClick();
		assertEquals("¥90.00", money.getText().toString());
		activity.findViewById(R.id.tv_minus).performClick();
		assertEquals("2", ((TextView) activity.findViewById(R.id.tv_times)).getText().toString());

		activity.findViewById(R.id.btn_go_pay).performClick();
		assertEquals("家长姓名不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		((EditText) activity.findViewById(R.id.et_parents_name)).setText("王小树");
		((EditText) activity.findViewById(R.id.et_calling)).setText("13900000009");
		// Pay shows a confirmation dialog, and the screen finishes only after its rl_right button
		// is clicked and the background work completes.
		activity.findViewById(R.id.btn_go_pay).performClick();
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.rl_right).performClick();
		Screens.waitFor(activity::isFinishing);
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(OfficialActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getStringExtra("url").contains("payment/alipay_web?access_token="));
		// The payment url carries the final count of 2 and product 41, and the newly typed phone
		// is saved into the parent's baby_calls row.
		assertTrue(pay.getStringExtra("url").endsWith("&num=2&product_id=41"));
		assertEquals("13900000009", Store.where("baby_calls", "uid", "1001").get(0).get("phone"));
	}

	@Test
	public void aRefusedParentShowsTheServersMessage() throws Exception {
		Accounts.logInMom(context);
		// The form is prefilled with a name and a phone number that the server refuses, so the
		// refusal path runs without any typing.
		Intent intent = new Intent(context, InquiryInfoActivity.class).putExtra("product_id", "41").putExtra("unit_price", "30")
				.putExtra("phone", "12345").putExtra("parents_name", "王小树");
		InquiryInfoActivity activity = Robolectric.buildActivity(InquiryInfoActivity.class, intent).setup().get();
		activity.findViewById(R.id.btn_go_pay).performClick();
		// the login screen's progress dialog came before
		Screens.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// The server's message is shown in an alert, and the form stays open.
		assertEquals("请填写正确的姓名和手机号", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(activity.isFinishing());
	}

	/**
	 * The binding screen shows the account's e-mail and asks the stand-in for a code. Every typed
	 * number fails the mobile check, whose pattern the first commit hides (BaseCommon.isMobileNum),
	 * so the code is asked through the confirmation that the check guards.
	 */
	@Test
	public void phoneBindingAsksForACodeAndCountsDown() throws Exception {
		Accounts.logInMom(context);
		BoundPhoneActivity activity = Robolectric.buildActivity(BoundPhoneActivity.class).setup().get();
		assertEquals("mom@example.com", ((TextView) activity.findViewById(R.id.tv_email)).getText().toString());
		// With the phone field empty, the code row only shows a toast.
		activity.findViewById(R.id.rl_security_code).performClick();
		assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.et_phone)).setText("13900000009");
		activity.findViewById(R.id.rl_security_code).performClick();
		assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.et_phone)).setText("");
		// The confirmation dialog is opened directly with the number and country code 86, and it
		// shows the number as +86 followed by groups of 3, 4 and 4 digits.
		activity.showPhoneConfirmDialog("13900000009", "86");
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("+86 139 0000 0009", ((TextView) confirm.findViewById(R.id.tv_phone)).getText().toString());
		// Confirming sends the code request, and Store then holds exactly one security code.
		confirm.findViewById(R.id.btn_dialog_ok).performClick();
		Screens.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).equals("验证码已发送至13900000009"));
		assertEquals(1, Store.list("security_codes").size());
		TextView code = (TextView) activity.findViewById(R.id.tv_security_code);
		// Seeing 59s shows that the countdown on the code button has started and ticked at least
		// once.
		Screens.waitFor(() -> code.getText().toString().contains("59s"));
	}

	@Test
	public void theDaysCheckInGivesPointsOnceADay() throws Exception {
		Accounts.logInMom(context);
		// SignActivity checks in by itself during setup, and no button press is needed.
		SignActivity first = Robolectric.buildActivity(SignActivity.class).setup().get();
		TextView result = (TextView) first.findViewById(R.id.tv_content);
		Screens.waitFor(() -> result.getText().toString().startsWith("签到成功"));
		// The points total shown must equal the credit stored for user 1001 after the check-in,
		// together with a streak of one day.
		String credit = String.valueOf(Store.where("users", "uid", "1001").get(0).get("credit"));
		assertEquals("已连续签到1天，共" + credit + "积分", ((TextView) first.findViewById(R.id.tv_days)).getText().toString());

		// A second check-in on the same day gets the already-checked-in message, and its submit
		// button is hidden.
		SignActivity again = Robolectric.buildActivity(SignActivity.class).setup().get();
		TextView second = (TextView) again.findViewById(R.id.tv_content);
		Screens.waitFor(() -> second.getText().toString().equals("今天已经签到过了"));
		assertEquals(View.GONE, again.findViewById(R.id.btn_submit).getVisibility());
	}

	@Test
	public void aFailedCheckInCanBeTriedAgain() throws Exception {
		// With only a visitor token the check-in fails and the submit button stays visible for
		// another try.
		new AccessToken().getVisitorAccessTokenData(context);
		SignActivity activity = Robolectric.buildActivity(SignActivity.class).setup().get();
		TextView result = (TextView) activity.findViewById(R.id.tv_content);
		Screens.waitFor(() -> result.getText().toString().equals("签到失败"));
		View retry = activity.findViewById(R.id.btn_submit);
		assertEquals(View.VISIBLE, retry.getVisibility());
		Accounts.logInMom(context);
		// After a real login, the same retry button succeeds, so the retry uses the current login
		// and not the one the screen started with.
		retry.performClick();
		Screens.waitFor(() -> result.getText().toString().startsWith("签到成功"));
	}

	@Test
	public void aVideoPlaysInItsPlayPageAndAMissingOneClosesTheScreen() {
		// The youku_id extra is turned into the address of that video's play page, which the
		// WebView loads.
		Intent intent = new Intent(context, VideoPlayWebViewActivity.class).putExtra("youku_id", "XNTAxMzEwMQ");
		VideoPlayWebViewActivity activity = Robolectric.buildActivity(VideoPlayWebViewActivity.class, intent).setup().get();
		WebView page = (WebView) activity.findViewById(R.id.webview);
		assertEquals("http://v.youku.com/v_show/id_XNTAxMzEwMQ.html", shadowOf(page).getLastLoadedUrl());

		// Without a youku_id the screen shows a toast, finishes, and never loads a page.
		VideoPlayWebViewActivity none = Robolectric.buildActivity(VideoPlayWebViewActivity.class,
				new Intent(context, VideoPlayWebViewActivity.class)).setup().get();
		assertTrue(none.isFinishing());
		assertEquals("没有这个视频", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((WebView) none.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
