/*
 * Uses a bare Activity as the host for GoodsHelper, so every screen GoodsHelper opens shows up in
 * that activity's shadow. load runs GoodsLoadTask against the stub server and returns the card it
 * adds to a fresh container; the tests then read the card's text views and click its buttons.
 * addGoods gives the stub goods rows of other types. The item and logout tests call GoodsHelper's
 * methods directly, with preferences set beforehand.
 */
package com.renlavex.babyplan.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.WelcomeActivity;
import com.renlavex.babyplan.activity.wholeplan.TaeSearchActivity;
import com.renlavex.gst.common.activity.OfficialActivity;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.User;
import com.renlavex.tea.e.DisplayItem;
import com.renlavex.tea.e.ItemInfo;

import stubserver.Store;
import stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** A single goods card loaded from the server, its buy paths, an item's page, and the logout that clears all. */
@RunWith(RobolectricTestRunner.class)
public class GoodsHelperTest {

	/**
	 * Rebuilt before every test, so its record of started activities holds only the current test's
	 * starts.
	 */
	private Activity screen;

	@Before
	public void open() {
		StubServer.start();
		StubServer.reset();
		screen = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private View load(String goodsId) throws Exception {
		LinearLayout container = new LinearLayout(screen);
		// GoodsLoadTask is an inner class, so it needs a GoodsHelper instance; the goods id is
		// passed both to the constructor and to execute.
		new GoodsHelper().new GoodsLoadTask(screen, ImageLoader.getInstance(), container, goodsId).execute(goodsId);
		// The task adds its card to the container when it is done, so one child is the sign that
		// the load has finished.
		Screens.waitFor(() -> container.getChildCount() == 1);
		return container.getChildAt(0);
	}

	private static String text(View card, int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// The toast carries a custom view, so its text is read from toast_notice inside that view
		// rather than from the toast's own text.
		return text(ShadowToast.getLatestToast().getView(), R.id.toast_notice);
	}

	@Test
	public void aGoodsCardShowsTheGoodsAndBuyingOpensItsPage() throws Exception {
		View card = load("301");
		assertEquals("婴儿软勺", text(card, R.id.tv_title));
		assertEquals("硅胶软勺，保护宝宝牙龈", text(card, R.id.tv_content));
		// The card shows the price with a ¥ prefix.
		assertEquals("¥19.9", text(card, R.id.tv_price));
		// For this goods the avatar row is hidden; the expert goods in the next test show it.
		assertEquals(View.GONE, card.findViewById(R.id.rl_avatar).getVisibility());
		card.findViewById(R.id.btn_buy).performClick();
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(OfficialActivity.class.getName(), page.getComponent().getClassName());
		// The page gets the goods url, title and picture url as extras.
		assertEquals("http://shop.example/goods/301", page.getStringExtra("url"));
		assertEquals("婴儿软勺", page.getStringExtra("title"));
		assertEquals("http://img.photos.example/goods/301.jpg", page.getStringExtra("picurl"));
	}

	/**
	 * Adds a goods row with an empty url; the type and the baichuan id vary so each test can pick
	 * the card variant.
	 */
	private void addGoods(String id, String type, String baichuanId) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", id);
		row.put("name", "学步鞋");
		row.put("price", "89");
		row.put("description", "软底防滑");
		row.put("expert_name", "林静医生");
		row.put("type", type);
		row.put("url", "");
		row.put("baichuan_id", baichuanId);
		Store.add("goods", row);
	}

	@Test
	public void expertAndTalentCardsShowTheirMarksAndAShopItemEndsUnpaid() throws Exception {
		// Type 3 shows the expert avatar and name and hides the picture.
		addGoods("398", "3", "");
		View expert = load("398");
		assertEquals(View.VISIBLE, expert.findViewById(R.id.rl_avatar).getVisibility());
		assertEquals("林静医生", text(expert, R.id.tv_user_name));
		assertEquals(View.GONE, expert.findViewById(R.id.iv_pic).getVisibility());

		// Type 4 with a baichuan id shows the talent mark, and tapping the card ends in the
		// cancelled-trade toast.
		addGoods("399", "4", "5550001");
		View talent = load("399");
		assertEquals(View.VISIBLE, talent.findViewById(R.id.iv_talent).getVisibility());
		talent.findViewById(R.id.rl_layout).performClick();
		assertEquals("交易取消", toast());
		// No order is logged with the stub and no screen opens, so a cancelled trade leaves
		// nothing behind.
		assertFalse(StubServer.log.toString().contains("log/bc_order"));
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void anItemOpensItsWebPageWithTheTokenElseItsShopItemElseASearch() {
		// The stored access token is what gets appended to the item's page url.
		new AccessToken().spSetAccessToken(screen, "tok1");
		ItemInfo info = new ItemInfo();
		info.setName("辅食机");
		info.setH5Url("http://shop.example/h5/12");
		DisplayItem item = new DisplayItem();
		item.setData(info);
		// dispatchItemData tries the page url first; here it is set, so OfficialActivity opens
		// with ?bodoo_token= and the stored token appended.
		new GoodsHelper().dispatchItemData(screen, item);
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(OfficialActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://shop.example/h5/12?bodoo_token=tok1", page.getStringExtra("url"));

		// With the page url empty, the shop item id is used next, and the trade ends cancelled as
		// with the talent card.
		info.setH5Url("");
		info.setTbItemId("5550002");
		new GoodsHelper().dispatchItemData(screen, item);
		assertEquals("交易取消", toast());

		// With both empty, the keyword opens TaeSearchActivity with the keyword as an extra.
		info.setTbItemId("");
		info.setKeyword("辅食");
		new GoodsHelper().dispatchItemData(screen, item);
		Intent search = shadowOf(screen).getNextStartedActivity();
		assertEquals(TaeSearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("辅食", search.getStringExtra("keyword"));
	}

	@Test
	public void logoutClearsTheAccountAndStartsTheAppAgain() {
		Context context = screen;
		context.getSharedPreferences("USER", Context.MODE_PRIVATE).edit().putString("EMAIL", "mom@example.com").commit();
		new AccessToken().spSetAccessToken(context, "tok1");
		new BaseCommon().sharedBabyBirth(context, "2025-06-01");
		// Logout is checked in three places at once: the login state, the baby's birth and the
		// access token.
		new GoodsHelper().logoutAndClearData(context);
		assertFalse(User.isLogin(context));
		assertEquals("", new BaseCommon().getBabyBirth(context));
		// Either a null or an empty token counts as cleared.
		assertTrue(new AccessToken().getAccessToken(context) == null || new AccessToken().getAccessToken(context).isEmpty());
		Intent start = shadowOf(screen).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), start.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP means that if WelcomeActivity is already in the task, the
		// screens above it are closed.
		assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
