/*
 * Checks what ResponseParser turns into DisplayItems holding ItemInfo. It reads StubServer's
 * answers through ContentApi, and it also feeds the parser hand-written JSON. Index goods become
 * plain items, and each banner becomes a link, plain or web-page item according to its fields. An
 * empty body is silent, a refused code shows a toast, and entries missing a picture or a type are
 * dropped.
 */
package com.renlavex.tea.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.renlavex.tea.R;
import com.renlavex.tea.b.ContentApi;
import com.renlavex.tea.e.DisplayItem;
import com.renlavex.tea.e.ItemInfo;
import com.renlavex.tea.e.ViewType;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The shop's answers read into goods: the index page, its banners, and what is refused or dropped. */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

	private Activity activity;

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static ItemInfo info(DisplayItem item) {
		// Goods and banners alike carry an ItemInfo as their data.
		return (ItemInfo) item.getData();
	}

	@Test
	public void theIndexGoodsAndBannersAreRead() {
		List<DisplayItem> index = new ContentApi().loadIndexItems(activity, 1, 1, null);
		assertEquals(12, index.size());
		assertEquals("婴儿帽子围巾套装", info(index.get(0)).getTitle());
		assertEquals("520012", info(index.get(0)).getTbItemId());
		assertEquals(104, info(index.get(0)).getCategoryId());
		assertEquals(ViewType.TYPE_PLAIN, index.get(0).getType());

		List<DisplayItem> banners = new ContentApi().loadCarousels(activity);
		assertEquals(3, banners.size());
		// The first banner is a link carrying a keyword and a category, the second opens a good by
		// its item id, and the third carries a page URL.
		assertEquals(ViewType.TYPE_LINK, banners.get(0).getType());
		assertEquals("童装", info(banners.get(0)).getKeyword());
		assertEquals(104, info(banners.get(0)).getCategoryId());
		assertEquals(ViewType.TYPE_PLAIN, banners.get(1).getType());
		assertEquals("520001", info(banners.get(1)).getTbItemId());
		assertEquals("http://events.example/shop/guide.html", info(banners.get(2)).getH5Url());
	}

	@Test
	public void aRefusedAnswerSaysSoAndIncompleteEntriesAreDropped() {
		ResponseParser parser = new ResponseParser();
		// An empty body gives an empty list and, unlike a refusal, no toast.
		assertTrue(parser.parseCategories(activity, "").isEmpty());
		assertEquals(0, ShadowToast.shownToastCount());
		// A code other than 200 gives an empty list and the failure toast, whose text is read from
		// its own view.
		assertTrue(parser.parseBanners(activity, "{\"code\":401,\"message\":\"sign error\"}").isEmpty());
		TextView notice = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_notice);
		assertEquals("获取商品失败", notice.getText().toString());

		// Of the three entries, only the first has both picUrl and type, so each parser keeps
		// exactly one item. That entry holds both categortyId and categoryId, so the two parsers
		// can be told apart.
		String entries = "[{\"picUrl\":\"a.png\",\"type\":2,\"categortyId\":7,\"categoryId\":8},"
				+ "{\"picUrl\":\"b.png\"},{\"title\":\"no picture\",\"type\":2}]";
		List<DisplayItem> products = parser.parseProducts(activity, "{\"code\":200,\"data\":" + entries + "}");
		assertEquals(1, products.size());
		// parseProducts takes the category from the categortyId spelling, which gives 7.
		assertEquals(7, info(products.get(0)).getCategoryId());
		List<DisplayItem> nested = parser.parseNestedProducts(activity, "{\"code\":200,\"data\":{\"items\":" + entries + "}}");
		// parseNestedProducts reads its entries from data.items and takes the category from
		// categoryId, which gives 8.
		assertEquals(8, info(nested.get(0)).getCategoryId());
		assertEquals(1, nested.size());
	}
}
