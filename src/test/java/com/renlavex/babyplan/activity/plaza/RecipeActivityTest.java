/*
 * A Robolectric test for the recipe screen. It stores a birth date eight months back, waits for
 * the recipe sections and recommended shelves to load from the stub server, and then taps them. A
 * free recipe opens its detail page, a VIP recipe shows the join offer without starting anything,
 * and a shelf opens its article list.
 */
package com.renlavex.babyplan.activity.plaza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.information.SearchDetailActivity;
import com.renlavex.babyplan.activity.ziliao.ArticleListActivity;
import com.renlavex.gst.common.activity.Screens;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RecipeActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Starts and resets the stub server before each test; no one logs in, so the screen runs as a
	 * visitor.
	 */
	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
	}

	/**
	 * A visitor's baby of 8 months: the breakfast pictures open a free recipe, and offer VIP for a
	 * VIP one; a shelf of recommended recipes opens its list.
	 */
	@Test
	public void aRecipeOpensAndAVipRecipeOffersVip() throws InterruptedException {
		// The extra day keeps the baby past eight full months whatever today's date is.
		context.getSharedPreferences("first_recorded", Context.MODE_PRIVATE).edit()
				.putString("birth", LocalDate.now().minusMonths(8).minusDays(1).toString()).commit();
		RecipeActivity activity = Robolectric.buildActivity(RecipeActivity.class).setup().get();
		final LinearLayout sections = (LinearLayout) activity.findViewById(R.id.ll_receipe);
		final GridView shelves = (GridView) activity.findViewById(R.id.gridview_vedio);
		// Sections and shelves load separately, so the test waits for both.
		Screens.waitFor(() -> sections.getChildCount() > 0 && shelves.getAdapter() != null);
		// The first section is breakfast, whose pictures sit in ll_define_receipe.
		LinearLayout breakfast = (LinearLayout) sections.getChildAt(0).findViewById(R.id.ll_define_receipe);
		assertEquals("南瓜小米粥", ((TextView) breakfast.getChildAt(0).findViewById(R.id.tv_food_title)).getText().toString());
		breakfast.getChildAt(0).findViewById(R.id.iv_pic).performClick();
		Intent recipe = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchDetailActivity.class.getName(), recipe.getComponent().getClassName());
		assertEquals("food", recipe.getStringExtra("type"));
		assertEquals("3101", recipe.getStringExtra(""));

		// The second breakfast recipe carries the VIP mark. Tapping it starts no activity and only
		// shows the offer dialog.
		View vipOnly = breakfast.getChildAt(1);
		assertEquals(View.VISIBLE, vipOnly.findViewById(R.id.iv_pic_vip).getVisibility());
		vipOnly.findViewById(R.id.iv_pic).performClick();
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("VIP会员娱乐部专享\n是否加入?", ((TextView) offer.findViewById(R.id.tv_dialog_content)).getText().toString());

		// Shelf 0 opens the recipe article list, type shipu.
		shelves.getAdapter().getView(0, null, shelves).findViewById(R.id.iv_pic).performClick();
		Intent shelf = shadowOf(activity).getNextStartedActivity();
		assertEquals(ArticleListActivity.class.getName(), shelf.getComponent().getClassName());
		assertEquals("shipu", shelf.getStringExtra("type"));
	}
}
