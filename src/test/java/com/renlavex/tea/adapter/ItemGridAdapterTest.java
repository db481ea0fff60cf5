/*
 * Loads category 101's goods from StubServer through ContentApi and groups them into rows of two,
 * with the third good alone. It then checks the views ItemGridAdapter builds for those rows. A tap
 * on a good must end with a cancel toast and must send no order log to the server.
 */
package com.renlavex.tea.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renlavex.tea.R;
import com.renlavex.tea.b.ContentApi;
import com.renlavex.tea.e.DisplayItem;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A category's goods in the grid, two to a row, and a tap on one, which ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ItemGridAdapterTest {

	private Activity activity;

	@Before
	public void start() {
		StubServer.start();
		// Reset before every test, so the log check at the end sees only this test's requests.
		StubServer.reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheGoodsTwoToARowAndATapEndsUnpaid() {
		List<DisplayItem> milk = new ContentApi().loadItems(activity, 1, 101);
		// The first row holds goods 0 and 1, and the second holds good 2 alone, so the second
		// row's right half must be hidden.
		List<List<DisplayItem>> rows = List.of(milk.subList(0, 2), milk.subList(2, 3));
		ItemGridAdapter adapter = new ItemGridAdapter(activity, activity, rows, "others", "价格");
		FrameLayout parent = new FrameLayout(activity);
		View first = adapter.getView(0, null, parent);
		assertEquals("幼儿成长奶粉3段 罐装", text(first, R.id.tv_left_title));
		assertEquals("¥179.00", text(first, R.id.tv_left_price));
		assertEquals("原价:¥198.00", text(first, R.id.tv_left_old_price));
		assertEquals("较大婴儿配方奶粉2段 800克", text(first, R.id.tv_right_title));
		View last = adapter.getView(1, null, parent);
		assertEquals(View.GONE, last.findViewById(R.id.rl_right).getVisibility());
		assertEquals("婴儿配方奶粉1段 900克", text(last, R.id.tv_left_title));

		first.findViewById(R.id.rl_left).performClick();
		// The toast uses its own view, so its text is read from toast_notice rather than from the
		// toast's text.
		TextView notice = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_notice);
		assertEquals("交易取消", notice.getText().toString());
		// Ending unpaid means the order log request never reaches the server.
		assertFalse(StubServer.log.contains("POST log/bc_order"));
	}
}
