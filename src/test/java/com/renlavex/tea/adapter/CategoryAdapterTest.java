/*
 * Robolectric test of CategoryAdapter's rows. It wraps names in Category items, asks the adapter
 * for views and checks each row's name, text colour and which indicator line shows. With false,
 * the adapter follows the static selectedPosition; with true, it marks the last row instead.
 */
package com.renlavex.tea.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renlavex.tea.R;
import com.renlavex.tea.e.Category;
import com.renlavex.tea.e.DisplayItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryAdapterTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Each name becomes a Category inside a DisplayItem, and the items keep the order the names
	 * were given in.
	 */
	private static List<DisplayItem> categories(String... names) {
		List<DisplayItem> items = new ArrayList<DisplayItem>();
		for (String name : names) {
			Category category = new Category();
			category.setName(name);
			DisplayItem item = new DisplayItem();
			item.setData(category);
			items.add(item);
		}
		return items;
	}

	/**
	 * A highlighted row has #ff5000 text, its left line visible and its right line gone; a plain
	 * row has black text and the lines the other way round.
	 */
	private static void assertRow(View row, String name, boolean highlighted) {
		TextView text = (TextView) row.findViewById(R.id.category_name_txt);
		assertEquals(name, text.getText().toString());
		assertEquals(highlighted ? Color.parseColor("#ff5000") : Color.BLACK, text.getCurrentTextColor());
		assertEquals(highlighted ? View.VISIBLE : View.GONE, row.findViewById(R.id.left_indicator_line).getVisibility());
		assertEquals(highlighted ? View.GONE : View.VISIBLE, row.findViewById(R.id.right_indicator_line).getVisibility());
	}

	/** The special list marks the chosen row, the search list the last one added. */
	@Test
	public void highlightsTheSelectedOrTheLastRow() {
		FrameLayout parent = new FrameLayout(context);
		CategoryAdapter special = new CategoryAdapter(context, false);
		special.addItems(categories("奶粉", "玩具", "童装"));
		// selectedPosition is static, so it is shared by every adapter and stays set after this
		// test.
		CategoryAdapter.selectedPosition = 1;
		assertRow(special.getView(0, null, parent), "奶粉", false);
		View row = special.getView(1, null, parent);
		assertRow(row, "玩具", true);
		CategoryAdapter.selectedPosition = 0;
		// Passing the highlighted row back as convertView checks that a reused view is reset to
		// plain once the selection moves to row 0.
		assertRow(special.getView(1, row, parent), "玩具", false);

		CategoryAdapter search = new CategoryAdapter(context, true);
		search.addItems(categories("价格", "销量"));
		assertRow(search.getView(0, null, parent), "价格", false);
		// The search adapter ignores selectedPosition: with two items, row 1 (the last one) is
		// marked.
		assertRow(search.getView(1, null, parent), "销量", true);
	}
}
