package com.renlavex.tea.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renlavex.tea.R;
import com.renlavex.tea.adapter.CategoryAdapter;
import com.renlavex.tea.e.Category;
import com.renlavex.tea.e.DisplayItem;
import com.renlavex.tea.e.ItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The shop's signed requests for categories, a category's goods and a keyword search. */
@RunWith(RobolectricTestRunner.class)
public class ContentApiTest {

	private Activity activity;

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static List<String> titles(List<DisplayItem> items) {
		List<String> titles = new ArrayList<String>();
		for (DisplayItem item : items) {
			titles.add(((ItemInfo) item.getData()).getTitle());
		}
		return titles;
	}

	@Test
	public void categoriesListAndACategorysGoodsComeNewestFirst() {
		List<DisplayItem> categories = new ContentApi().loadParentCategories(activity);
		assertEquals(4, categories.size());
		assertEquals(103, ((Category) categories.get(2).getData()).getId());
		CategoryAdapter.selectedPosition = 0;
		CategoryAdapter adapter = new CategoryAdapter(activity, false);
		adapter.addItems(categories);
		TextView name = (TextView) adapter.getView(3, null, new FrameLayout(activity)).findViewById(R.id.category_name_txt);
		assertEquals("童装", name.getText().toString());

		List<DisplayItem> toys = new ContentApi().loadItems(activity, 1, 103);
		assertEquals(List.of("音乐健身架", "宝宝布书 6本装", "木制积木 100粒"), titles(toys));
		assertEquals("128", ((ItemInfo) toys.get(0).getData()).getPromotionPrice());
		assertEquals("http://img.photos.example/shop/item_5009.png", ((ItemInfo) toys.get(0).getData()).getPicUrl());
	}

	@Test
	public void aKeywordNarrowsTheSearchAndTheSortSetsItsOrder() {
		List<DisplayItem> cheapFirst = new ContentApi().searchItems(activity, 1, -1, 1, "奶粉");
		assertEquals(List.of("幼儿成长奶粉3段 罐装", "较大婴儿配方奶粉2段 800克", "婴儿配方奶粉1段 900克"), titles(cheapFirst));
		List<DisplayItem> bestSellersFirst = new ContentApi().searchItems(activity, 1, -1, -3, "奶粉");
		assertEquals("婴儿配方奶粉1段 900克", titles(bestSellersFirst).get(0));
	}

	/** KeywordChecker: a blank or missing keyword is neither signed nor sent, so nothing is narrowed. */
	@Test
	public void aBlankKeywordIsLeftOut() {
		String url = new ContentApi().buildSearchUrl(activity, 1, -1, 1, "  ");
		assertFalse(url.contains("keyword="));
		assertEquals(12, new ContentApi().searchItems(activity, 1, -1, 1, "  ").size());
		assertEquals(12, new ContentApi().searchItems(activity, 1, -1, 1, null).size());
		assertTrue(new ContentApi().buildSearchUrl(activity, 1, -1, 1, "湿巾").contains("keyword=%E6%B9%BF%E5%B7%BE"));
	}
}
