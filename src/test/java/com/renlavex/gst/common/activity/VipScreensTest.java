/*
 * Robolectric tests of the VIP purchase flow against StubServer. BuyVipActivity loads its prices
 * from the payment/show route, opens the rules page and then the payment page. Coming back with
 * nothing paid shows a failure. PerfectInfoActivity refuses to buy until the buyer's details are
 * filled in, then saves the address on the server before starting the payment page. Before each
 * test the user's VIP end is moved back, the login is written to the USER preferences, and a token
 * and the user info are fetched, so each screen starts with a logged-in user who is not a VIP.
 */
package com.renlavex.gst.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renlavex.gst.common.R;
import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.gst.common.data.Register;
import com.renlavex.gst.common.entity.AddressInfo;
import com.renlavex.gst.common.util.BaseCommon;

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

/** The VIP purchase: the options the server offers, the payment page, and a purchase left unpaid. */
@RunWith(RobolectricTestRunner.class)
public class VipScreensTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void logIn() {
		StubServer.start();
		StubServer.reset();
		// 小树妈妈's VIP time has run out.
		Store.where("users", "uid", "1001").get(0).put("vip_end_at", "2026-01-01 00:00:00");
		context.getSharedPreferences("USER", Context.MODE_PRIVATE).edit()
				.putString("EMAIL", "mom@example.com").putString("PASSWORD", "secret1").commit();
		new AccessToken().resetGetToken(context);
		// Runs after the token is reset, so the user info is read with the token of the login
		// stored just above.
		new Register().getUserInfo(context, "", "");
	}

	@Test
	public void aPurchaseOpensThePaymentPageAndStaysUnpaid() throws Exception {
		Intent intent = new Intent(context, BuyVipActivity.class).putExtra("type", "story");
		ActivityController<BuyVipActivity> controller = Robolectric.buildActivity(BuyVipActivity.class, intent).setup();
		BuyVipActivity activity = controller.get();
		TextView right = (TextView) activity.findViewById(R.id.tv_right_time);
		// The option texts are filled in only once the payment options arrive, so the checks wait
		// until the right-hand price has text.
		Screens.waitFor(() -> right.getText().length() > 0);
		// The prices and periods come from the payment_types list that payment/show returns whole.
		assertEquals("¥ 128 / 12个月", ((TextView) activity.findViewById(R.id.tv_left_time)).getText().toString());
		assertEquals("¥ 15 / 1个月", right.getText().toString());

		activity.findViewById(R.id.btn_right).performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue, so the call after the
		// confirm click sees the payment intent and not this one.
		Intent rules = shadowOf(activity).getNextStartedActivity();
		assertEquals(BuyWebViewActivity.class.getName(), rules.getComponent().getClassName());
		assertEquals("返现说明", rules.getStringExtra("title"));

		// Choosing the right-hand option switches the description to buy_des_1 and makes it the
		// product that is paid for.
		activity.findViewById(R.id.rl_right).performClick();
		assertEquals(activity.getString(R.string.buy_des_1), ((TextView) activity.findViewById(R.id.tv_des)).getText().toString());
		activity.findViewById(R.id.btn_confirm_payment).performClick();
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(OfficialActivity.class.getName(), pay.getComponent().getClassName());
		String url = pay.getStringExtra("url");
		// The URL must carry the access token, the chosen product vip_1m and, for a screen opened
		// with type story, entry=InStory.
		assertTrue(url, url.startsWith("http://oauth.service.example/payment/alipay_web?access_token="));
		assertTrue(url, url.endsWith("&product_id=vip_1m&entry=InStory"));

		// Back from the payment page, which leaves the order unpaid.
		int toasts = ShadowToast.shownToastCount();
		// Pausing and resuming acts as the return from the payment page. The toast count taken
		// just before makes the wait pass only on a toast shown after the return.
		controller.pause().resume();
		Screens.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertFalse(new BaseCommon().JudgeIsVip(context));
	}

	@Test
	public void theOptionsShowWhenTheAnswerHasNoAddress() throws Exception {
		// payment/show passes the stored address through whenever it is not null, so the answer
		// carries an empty string where an address object would be.
		Store.where("users", "uid", "1001").get(0).put("address", "");
		Intent intent = new Intent(context, BuyVipActivity.class).putExtra("type", "story");
		BuyVipActivity activity = Robolectric.buildActivity(BuyVipActivity.class, intent).setup().get();
		TextView right = (TextView) activity.findViewById(R.id.tv_right_time);
		Screens.waitFor(() -> right.getText().length() > 0);
		assertEquals("¥ 15 / 1个月", right.getText().toString());
	}

	@Test
	public void theBuyersDetailsAreAskedForThenSavedBeforePaying() throws Exception {
		AddressInfo goods = new AddressInfo();
		goods.setId("vip_12m");
		goods.setTitle("12个月会员");
		goods.setPrice("128");
		// The goods go in as an AddressInfo extra, with the entry, content and tips extras the
		// screen shows next to them.
		Intent intent = new Intent(context, PerfectInfoActivity.class).putExtra("addressInfo", goods)
				.putExtra("entry", "InStory").putExtra("content", "赠品：绘本一套").putExtra("tips", "12个月");
		PerfectInfoActivity activity = Robolectric.buildActivity(PerfectInfoActivity.class, intent).setup().get();
		assertEquals("12个月会员", ((TextView) activity.findViewById(R.id.tv_goods_title)).getText().toString());
		assertEquals("¥128", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());
		// All fields are still empty, so the buy click only shows the prompt to complete the
		// details.
		activity.findViewById(R.id.btn_buy).performClick();
		assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.et_name)).setText("豆豆妈");
		((EditText) activity.findViewById(R.id.et_tel)).setText("13900000001");
		((EditText) activity.findViewById(R.id.et_detail_address)).setText("人民路1号");
		TextView city = (TextView) activity.findViewById(R.id.tv_city_wheel);
		// The city picker gets its text only after its data has loaded, so the test waits before
		// opening it.
		Screens.waitFor(() -> city.getText().length() > 0);
		city.performClick();
		// Pressing finish without turning the wheels keeps the first entry of each level.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.city_finish).performClick();
		assertEquals("北京 北京市 东城区", city.getText().toString());
		activity.findViewById(R.id.btn_buy).performClick();
		// The purchase saves the address through users/update_address, which refuses the request
		// if name, tel, address or city_id is empty, and then finishes the screen.
		Screens.waitFor(activity::isFinishing);
		// update_address stores the city_id parameter under the address's city key, so the code of
		// the chosen district ends up there.
		assertEquals("110101", Store.text(((Map<?, ?>) Store.where("users", "uid", "1001").get(0).get("address")).get("city")));
		String url = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
		assertTrue(url, url.endsWith("&product_id=vip_12m&entry=InStory"));
	}
}
