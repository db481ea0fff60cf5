package com.renlavex.babyplan.activity.wholeplan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.tea.adapter.CategoryAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The special sale by category, and the goods search that it opens. */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
		CategoryAdapter.selectedPosition = 0;
		CategoryAdapter.lastPosition = 0;
	}

	/** The title of the left goods of a row of the goods list, whose first row is the banner. */
	private static String goods(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(com.renlavex.tea.R.id.tv_left_title)).getText().toString();
	}

	/** Opened on the third category from the home page's pictures: its goods, newest first. */
	@Test
	public void theSaleShowsTheGoodsOfTheTappedCategoryAndSearches() throws InterruptedException {
		SpecialActivity activity = Robolectric.buildActivity(SpecialActivity.class,
				new Intent(context, SpecialActivity.class).putExtra("pos", 2)).setup().get();
		ListView categories = (ListView) activity.findViewById(R.id.category_tree_list);
		ListView list = (ListView) activity.findViewById(R.id.child_items);
		Screens.waitFor(() -> categories.getAdapter().getCount() == 4 && list.getAdapter().getCount() == 1 + 2);
		assertEquals("音乐健身架", goods(list, 0));
		assertEquals("木制积木 100粒", goods(list, 1));

		categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
		Screens.waitFor(() -> list.getAdapter().getCount() == 1 + 2 && goods(list, 0).equals("幼儿成长奶粉3段 罐装"));
		assertEquals(0, CategoryAdapter.selectedPosition);

		EditText search = (EditText) activity.findViewById(R.id.et_search);
		search.setText("湿巾");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TaeSearchActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("湿巾", next.getStringExtra("keyword"));
	}

	/** The search starts cheapest first; the price tab tapped again turns the order round. */
	@Test
	public void theSearchSortsByPriceBothWays() throws InterruptedException {
		TaeSearchActivity activity = Robolectric.buildActivity(TaeSearchActivity.class,
				new Intent(context, TaeSearchActivity.class).putExtra("keyword", "奶粉")).setup().get();
		ListView sorts = (ListView) activity.findViewById(R.id.category_tree_list);
		ListView list = (ListView) activity.findViewById(R.id.child_items);
		Screens.waitFor(() -> list.getAdapter().getCount() == 1 + 2);
		assertEquals(3, sorts.getAdapter().getCount());
		assertEquals("幼儿成长奶粉3段 罐装", goods(list, 0));
		assertEquals("婴儿配方奶粉1段 900克", goods(list, 1));
		// the shown last row asks for the next page, whose thread reads the page when it runs: the tap waits until it has
		Screens.waitFor(() -> {
			synchronized (StubServer.log) {
				return StubServer.log.stream().filter(l -> l.equals("GET openApi/category/getItems")).count() == 2;
			}
		});

		sorts.performItemClick(sorts.getAdapter().getView(2, null, sorts), 2, 2);
		Screens.waitFor(() -> list.getAdapter().getCount() == 1 + 2 && goods(list, 0).equals("婴儿配方奶粉1段 900克"));
		assertEquals("幼儿成长奶粉3段 罐装", goods(list, 1));
	}
}
