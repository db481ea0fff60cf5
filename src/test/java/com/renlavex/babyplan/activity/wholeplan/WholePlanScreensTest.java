/*
 * Exercises the screens reached from the whole plan: the ability table with its newest dynamic,
 * the paged list of older dynamics, an ability's web page, and the game activity. Each test starts
 * from a reset stub server and a logged-in mother, so data comes from the stub's store. Some tests
 * add to that store before opening a screen. Screens load in the background, so assertions wait
 * with Screens.waitFor until the views fill. The game test also listens for the broadcasts the
 * game sends to the main screen's float window.
 */
package com.renlavex.babyplan.activity.wholeplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.me.Accounts;
import com.renlavex.babyplan.activity.test.TestHelpActivity;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.newapi.base.Dynamic;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;
import stubserver.StubServer;

/** The whole plan's ability table, its dynamics, an ability's page and the games. */
@RunWith(RobolectricTestRunner.class)
public class WholePlanScreensTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void logIn() {
		StubServer.start();
		StubServer.reset();
		Accounts.logInMom(context);
	}

	/** 小树 (baby 501) was tested last at 18 months, on 2025-09-18, with 62.50 points. */
	@Test
	public void theAbilityTableShowsTheNewestDynamicAndTheAbilities() throws InterruptedException {
		BabyCapabilityTableActivity activity = Robolectric.buildActivity(BabyCapabilityTableActivity.class).setup().get();
		LinearLayout dynamic = (LinearLayout) activity.findViewById(R.id.ll_baby_dynamic);
		ExpandableListView table = (ExpandableListView) activity.findViewById(R.id.expandableListView);
		// The dynamic row and the table's adapter come from separate loads, so the wait needs both
		// before reading either.
		Screens.waitFor(() -> dynamic.getChildCount() > 0 && table.getExpandableListAdapter() != null);
		assertEquals("2025-09-18", ((TextView) activity.findViewById(R.id.tv_riqi)).getText().toString());
		assertEquals("完成了一次能力测评，得分62.50", ((TextView) dynamic.getChildAt(0)).getText().toString());
		// Two ability groups, with the first shown expanded.
		assertEquals(2, table.getExpandableListAdapter().getGroupCount());
		assertTrue(table.isGroupExpanded(0));

		activity.findViewById(R.id.btn_more_dongtai).performClick();
		Intent more = shadowOf(activity).getNextStartedActivity();
		assertEquals(MoreBabyDynamicActivity.class.getName(), more.getComponent().getClassName());
		// The button passes the whole list of dynamics as a serializable extra; two are on record
		// for this baby.
		assertEquals(2, ((List<?>) more.getSerializableExtra("dynamic")).size());
		activity.findViewById(R.id.btn_right).performClick();
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(TestHelpActivity.class.getName(), help.getComponent().getClassName());
		// The default of true makes the check fail if the extra is missing, so the help screen
		// must be told false.
		assertEquals(false, help.getBooleanExtra("isShowCeping", true));
	}

	/**
	 * The first page, the ten newest days, comes from the ability table; scrolled to its end, the
	 * list asks for the next, which holds the oldest test.
	 */
	@Test
	public void theDynamicsPageOnWhenScrolledToTheEnd() throws InterruptedException {
		// Ten more reports for baby 501, levels 51 to 60, each dated 86400 later than the one
		// before, so day 10 is the newest.
		for (int day = 1; day <= 10; day++) {
			Map<String, Object> report = new LinkedHashMap<String, Object>();
			report.put("baby_id", "501");
			report.put("biglevel", String.valueOf(50 + day));
			report.put("date", String.valueOf(1760000000L + day * 86400L));
			Store.list("test_reports").add(report);
		}
		// Page 1 holds the ten newest days, which are exactly these ten, leaving the store's own
		// older test for page 2.
		List<Dynamic> first = new Dynamic().getBabyDynamic(context, "501", 1);
		assertEquals(10, first.size());
		Intent intent = new Intent(context, MoreBabyDynamicActivity.class).putExtra("dynamic", (Serializable) first);
		MoreBabyDynamicActivity activity = Robolectric.buildActivity(MoreBabyDynamicActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		// Ten dynamics plus one extra row.
		assertEquals(10 + 1, list.getAdapter().getCount());

		// First 5, visible 6, total 11 tell the listener the last row is on screen; settling to
		// idle afterwards is when it asks for the next page, so the two calls go in this order.
		activity.osListener.onScroll(list, 5, 6, 11);
		activity.osListener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Page 2 brings two more entries, 10 + 2, plus the extra row.
		Screens.waitFor(() -> list.getAdapter().getCount() == 12 + 1);
		// Row 11 is the last entry of page 2, whose inner list's first item is the oldest test,
		// scored 75.00.
		assertEquals("完成了一次能力测评，得分75.00", ((TextView) ((ListView) list.getAdapter().getView(11, null, list)
				.findViewById(R.id.list_view)).getAdapter().getView(0, null, list)).getText().toString());
	}

	@Test
	public void anAbilityPageShowsItsAddressTitleAndPercent() {
		String url = "http://api.service.example/ability/1";
		Intent intent = new Intent(context, BabyAbilityDetailActivity.class).putExtra("url", url)
				.putExtra("title", "宝宝的大运动能力在同龄宝宝中的位置说明").putExtra("percent", 64);
		BabyAbilityDetailActivity activity = Robolectric.buildActivity(BabyAbilityDetailActivity.class, intent).setup().get();
		// The title is cut after its first fifteen characters and "..." is added: the
		// nineteen-character title loses its last four.
		assertEquals("宝宝的大运动能力在同龄宝宝中的...", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		// The percent extra sets the progress bar directly.
		assertEquals(64, ((ProgressBar) activity.findViewById(R.id.pb_nengli)).getProgress());
		WebView web = (WebView) activity.findViewById(R.id.webview);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// After a second page is loaded, the home button must bring the web view back to the
		// address it was opened with.
		web.loadUrl("http://api.service.example/ability/2");
		activity.findViewById(R.id.iv_home).performClick();
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}

	/**
	 * The game chosen in a game list runs from its engine library; the float window of the main
	 * screen hides while the game is up and shows again after it.
	 */
	@Test
	public void aGameRunsItsLibraryAndHidesTheFloatWindowMeanwhile() throws Exception {
		// Points the game's library path at a native library file under the running Java
		// installation, a path that exists wherever the test runs.
		GameResourceSetting.setSoPath(new File(System.getProperty("java.home"), "lib/" + System.mapLibraryName("syslookup")).getPath());
		GameResourceSetting.setGameName("小鸡找妈妈");
		List<String> heard = new ArrayList<String>();
		// Records the name extra of each float-window broadcast, in the order received.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				heard.add(intent.getStringExtra("name"));
			}
		}, new IntentFilter("babyplan.activity.mainactivty.isnew"));

		// setup takes the game through create, start and resume; the game view must be the first
		// child of the content view.
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		ViewGroup content = (ViewGroup) game.get().findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// Lets the queued broadcast reach the receiver before the list is read.
		Screens.idle();
		assertEquals("[关闭悬浮框]", heard.toString());
		// The full teardown must send the second broadcast, the one that reopens the float window.
		game.pause().stop().destroy();
		Screens.idle();
		assertEquals("[关闭悬浮框, 打开悬浮框]", heard.toString());

		// Orientations come from the manifest: landscape for GameActivity, portrait for
		// VerticalGameActivity.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, context.getPackageManager()
				.getActivityInfo(new ComponentName(context, GameActivity.class), 0).screenOrientation);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, context.getPackageManager()
				.getActivityInfo(new ComponentName(context, VerticalGameActivity.class), 0).screenOrientation);
	}
}
