/*
 * Exercises the user's own screens of this package under Robolectric: the points-exchange web
 * page, the wallet and withdrawal, the invitation code, the checklist, friends, followed users and
 * collected threads. Each test builds an activity, polls with Screens.waitFor for its background
 * load, then compares the screen with Store rows or checks what the Store holds after a click. The
 * invitation test decodes the generated QR bitmap with ZXing, then switches the stored credentials
 * to a second account to redeem the code. The checklist test passes Check data between two screens
 * through intent extras and reads the tick state saved to shared preferences once the detail
 * screen is destroyed.
 */
package com.renlavex.babyplan.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.gst.common.activity.InvitationCodeActivity;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.newapi.base.Check;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.Serializable;
import java.util.List;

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

/** The user's own screens of activity.me. */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

	/**
	 * Application context used for intents, shared preferences and token calls.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Each test starts from a started, reset stub server and a logged-in account, so Store edits
	 * are made after this setup.
	 */
	@Before
	public void logIn() {
		StubServer.start();
		StubServer.reset();
		Accounts.logInMom(context);
	}

	/**
	 * Reads the text of a TextView on the activity by id; most tests call it after a wait because
	 * the text arrives with a background load.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void thePointsExchangeOpensItsPageInTheColoursAsked() {
		String url = "http://oauth.service.example/duiba/login?access_token=abc";
		// navColor sets the title bar background; titleColor is empty, and the title's own colour
		// is not asserted.
		Intent intent = new Intent(context, DuihuanActivity.class).putExtra("navColor", "#3F7FBF")
				.putExtra("titleColor", "").putExtra("url", url);
		DuihuanActivity activity = Robolectric.buildActivity(DuihuanActivity.class, intent).setup().get();
		TextView title = (TextView) activity.findViewById(R.id.tv_title);
		assertEquals("积分兑换", title.getText().toString());
		// The title's parent view is the bar, whose ColorDrawable must carry the parsed navColor.
		assertEquals(Color.parseColor("#3F7FBF"), ((ColorDrawable) ((View) title.getParent()).getBackground()).getColor());
		// The WebView id comes from the common module's resources, and the URL from the extra must
		// be what it loaded last.
		assertEquals(url, shadowOf((WebView) activity.findViewById(com.renlavex.gst.common.R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void theWalletShowsTheBalanceAndIncomesAndTakesTheMonthsReturnOnce() throws Exception {
		MyWalletActivity activity = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		// Both loads must finish before asserting: the balance text must be set, and the list must
		// hold more than the footer alone.
		Screens.waitFor(() -> text(activity, R.id.tv_money).length() > 0 && list.getAdapter() != null && list.getAdapter().getCount() > 1);
		assertEquals("120元", text(activity, R.id.tv_money));
		assertEquals(3, list.getAdapter().getCount()); // two incomes and the footer
		View newest = list.getAdapter().getView(0, null, list);
		// Row 0 is the newest income, worth 20元.
		assertEquals("20元", ((TextView) newest.findViewById(R.id.tv_right)).getText().toString());

		// Taking the month's return adds 10 to the balance, 120元 becoming 130元, and the button
		// label switches to the already-received string.
		activity.findViewById(R.id.btn_month_receive).performClick();
		Screens.waitFor(() -> text(activity, R.id.tv_money).equals("130元"));
		assertEquals(activity.getString(R.string.month_isalready_receive), text(activity, R.id.btn_month_receive));

		activity.findViewById(R.id.tv_exchange_records).performClick();
		// Opening the exchange records when there is nothing more to fetch ends in the
		// no-more-data toast.
		Screens.waitFor(() -> "数据已经取完了哦".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aWithdrawalTakesTheAmountChosenAndReturnsTheNewStatus() throws Exception {
		ReceivablesInfoActivity activity = Robolectric.buildActivity(ReceivablesInfoActivity.class).setup().get();
		EditText name = (EditText) activity.findViewById(R.id.et_name);
		// The name field being filled marks that the stored payee details have loaded.
		Screens.waitFor(() -> name.getText().length() > 0);
		assertEquals("mom@example.com", ((EditText) activity.findViewById(R.id.et_alipay_account)).getText().toString());
		// Clearing the name must block the confirmation with the empty-name toast.
		name.setText("");
		activity.findViewById(R.id.btn_confirm).performClick();
		assertEquals("收款人姓名不能为空", ShadowToast.getTextOfLatestToast());

		name.setText("王小树");
		activity.findViewById(R.id.rl_money).performClick();
		AlertDialog amounts = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 1 of the amount picker is 100元, so the stored balance drops from 120 to 20.
		shadowOf(amounts).clickOnItem(1);
		assertEquals("100元", text(activity, R.id.tv_money));
		activity.findViewById(R.id.btn_confirm).performClick();
		// The screen finishes after the withdrawal, returning result code 1 and the new account
		// status in walletAccountStatus.
		Screens.waitFor(activity::isFinishing);
		assertEquals("20", Store.where("wallets", "uid", "1001").get(0).get("balance"));
		assertEquals(1, shadowOf(activity).getResultCode());
		assertNotNull(shadowOf(activity).getResultIntent().getSerializableExtra("walletAccountStatus"));
	}

	@Test
	public void theInvitationCodeShowsAQrCodeThatReadsBackAsTheInvitationAddressAndAnotherUserEntersIt() throws Exception {
		MyInvitationCodeActivity activity = Robolectric.buildActivity(MyInvitationCodeActivity.class).setup().get();
		Screens.waitFor(() -> text(activity, R.id.tv_mycode).length() > 0);
		assertEquals("我的邀请码：XIAOSHUM", text(activity, R.id.tv_mycode));
		assertEquals("邀请人数：0人", text(activity, R.id.tv_mycode_note));
		// The QR image's pixels are decoded with ZXing to check that the encoded invitation
		// address ends in the user's code.
		Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_my_erweima)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		assertEquals("http://www.sharehost.example/invite/XIAOSHUM", read);
		// The QR image must also have been written as a non-empty file at picDir/fileName.
		assertTrue(new File(MyInvitationCodeActivity.picDir, MyInvitationCodeActivity.fileName).length() > 0);

		// Replacing the stored credentials and resetting the token logs in as the second account,
		// user 1002, so another user redeems the code.
		context.getSharedPreferences("USER", Context.MODE_PRIVATE).edit()
				.putString("EMAIL", "dad@example.com").putString("PASSWORD", "secret2").commit();
		new AccessToken().resetGetToken(context);
		InvitationCodeActivity entry = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
		((EditText) entry.findViewById(com.renlavex.gst.common.R.id.et_invitation_code)).setText(text(activity, R.id.tv_mycode).substring(6));
		entry.findViewById(com.renlavex.gst.common.R.id.btn_submit).performClick();
		Screens.waitFor(entry::isFinishing);
		// User 1002 must now be recorded as invited by 1001.
		assertEquals("1001", Store.text(Store.where("users", "uid", "1002").get(0).get("invited_by")));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theChecklistOpensAListsSectionsAndKeepsWhatIsTicked() {
		// getAreaArrayList returns three parts, passed in order as the qing_dan, list_type and
		// list_detail extras.
		Object[] checklist = Check.getAreaArrayList(context);
		Intent intent = new Intent(context, MyInventoryActivity.class).putExtra("qing_dan", (Serializable) checklist[0])
				.putExtra("list_type", (Serializable) checklist[1]).putExtra("list_detail", (Serializable) checklist[2]);
		MyInventoryActivity activity = Robolectric.buildActivity(MyInventoryActivity.class, intent).setup().get();
		ListView lists = (ListView) activity.findViewById(R.id.list_view);
		// Two lists are shown, and row 1 is 宝宝用品.
		assertEquals(2, lists.getAdapter().getCount());
		View babyRow = lists.getAdapter().getView(1, null, lists);
		assertEquals("宝宝用品", ((TextView) babyRow.findViewById(R.id.tv_title)).getText().toString());
		babyRow.findViewById(R.id.rl_layout).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals("宝宝用品", detail.getStringExtra("title"));
		// The detail intent carries the chosen list's title and its checks in listCheck.
		List<Check> checks = (List<Check>) detail.getSerializableExtra("listCheck");
		assertEquals(6, checks.size());
		assertEquals("喂养", checks.get(0).getType());
		// Of the six checks, the first carries the section type 喂养 and the second an empty type.
		assertEquals("", checks.get(1).getType());

		// The controller is kept so the lifecycle can be run to destroy later in the test.
		ActivityController<MyInventoryDetailActivity> controller = Robolectric.buildActivity(MyInventoryDetailActivity.class, detail).setup();
		ListView items = (ListView) controller.get().findViewById(R.id.list_view);
		View first = items.getAdapter().getView(0, null, items);
		assertEquals("奶瓶 2 个", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
		// Clicking the row content expands its detail panel; the tick follows on the selection
		// icon.
		first.findViewById(R.id.rl_content).performClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.rl_detail).getVisibility());
		first.findViewById(R.id.iv_selected).performClick();
		// the ticked row's view, taken up by the next row (which has no detail), shows that row unticked
		View second = items.getAdapter().getView(1, first, items);
		// The reused view must show the unticked radio drawable, identified by its resource id.
		assertEquals(R.drawable.radio_no, shadowOf(((ImageView) second.findViewById(R.id.iv_selected)).getDrawable()).getCreatedFromResId());
		// The lifecycle is run through pause, stop and destroy before the preference is read, and
		// inventory_value then holds 0.
		controller.pause().stop().destroy();
		assertEquals("0", context.getSharedPreferences("baby_inventory", Context.MODE_PRIVATE).getString("inventory_value", ""));
	}

	@Test
	public void friendsShowFansThenFollowedUsersAndAnUnfollowRemovesOne() throws Exception {
		Intent intent = new Intent(context, MyFriendsActivity.class).putExtra("uid", "1001");
		MyFriendsActivity activity = Robolectric.buildActivity(MyFriendsActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		// The hidden progress bar marks the end of the fans load, which returns no rows.
		Screens.waitFor(() -> activity.findViewById(R.id.pb_loading).getVisibility() != View.VISIBLE);
		assertEquals(1, list.getAdapter().getCount()); // nobody follows 小树妈妈: the footer alone

		activity.findViewById(R.id.tv_attention).performClick();
		// The followed-users tab shows one user plus the footer.
		Screens.waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("豆豆爸爸", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());

		// The first press enters edit mode; the row is fetched again so its check box belongs to
		// the edit-mode view.
		activity.findViewById(R.id.btn_right).performClick();
		row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.check_box).performClick();
		activity.findViewById(R.id.btn_right).performClick();
		// The second press unfollows the ticked user, leaving no forum_friends row with memberid
		// 1001.
		Screens.waitFor(() -> Store.where("forum_friends", "memberid", "1001").isEmpty());
	}

	@Test
	public void theFollowedUsersListShowsWhomTheUserFollows() throws Exception {
		// is_collection false selects followed users, and the screen title is taken from the title
		// extra.
		Intent intent = new Intent(context, MyAttentionActivity.class).putExtra("is_collection", false)
				.putExtra("title", "我的关注").putExtra("uid", "1001");
		MyAttentionActivity activity = Robolectric.buildActivity(MyAttentionActivity.class, intent).setup().get();
		assertEquals("我的关注", text(activity, R.id.tv_title));
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("豆豆爸爸", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
	}

	@Test
	public void collectedThreadsAreListedAndTheCheckedOnesUncollected() throws Exception {
		// is_collection true selects collected threads, one of which is seeded for 1001.
		Intent intent = new Intent(context, MyAttentionActivity.class).putExtra("is_collection", true)
				.putExtra("title", "我的收藏").putExtra("uid", "1001");
		MyAttentionActivity activity = Robolectric.buildActivity(MyAttentionActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("【社区】六个月辅食清单分享", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

		activity.findViewById(R.id.btn_right).performClick();
		// Entering edit mode keeps the list at two rows and turns the right button into 删除.
		Screens.waitFor(() -> list.getAdapter().getCount() == 2 && "删除".equals(text(activity, R.id.btn_right)));
		list.getAdapter().getView(0, null, list).findViewById(R.id.check_box).performClick();
		activity.findViewById(R.id.btn_right).performClick();
		// Both the Store and the screen must change: no favors remain for 1001 and the list is
		// down to the footer.
		Screens.waitFor(() -> Store.where("thread_favors", "uid", "1001").isEmpty() && list.getAdapter().getCount() == 1);
	}

	@Test
	public void theNewAssistantScreenOpens() {
		NewAssistantActivity activity = Robolectric.buildActivity(NewAssistantActivity.class).setup().get();
		// The assistant screen must stay open after setup and show its share button as an
		// ImageButton.
		assertFalse(activity.isFinishing());
		assertTrue(activity.findViewById(R.id.img_share) instanceof ImageButton);
	}

	@Test
	public void aWalletAskedWithAnUnknownTokenShowsTheRefusal() throws Exception {
		// An unknown stored token makes the wallet request fail; the toast asks the user to log in
		// and the balance stays blank.
		new AccessToken().spSetAccessToken(context, "stale");
		MyWalletActivity activity = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		Screens.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(activity, R.id.tv_money));
	}

	@Test
	public void withNoCollectedThreadsTheListStaysEmpty() throws Exception {
		// removeAll with the matching rows drops only user 1001's favors and leaves other users'
		// rows.
		Store.list("thread_favors").removeAll(Store.where("thread_favors", "uid", "1001"));
		Intent intent = new Intent(context, MyAttentionActivity.class).putExtra("is_collection", true)
				.putExtra("title", "我的收藏").putExtra("uid", "1001");
		MyAttentionActivity activity = Robolectric.buildActivity(MyAttentionActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		// The request log shows the collection request was made, so the empty list comes from an
		// empty result rather than a skipped call.
		Screens.waitFor(() -> list.getAdapter() != null && StubServer.log.contains("GET callback=thread.getcollection"));
		// The click-to-refresh prompt appears once the empty result is handled, and only the
		// footer remains.
		Screens.waitFor(() -> activity.findViewById(R.id.tv_click_to_refresh).getVisibility() == View.VISIBLE);
		assertEquals(1, list.getAdapter().getCount());
	}
}
