/*
 * Robolectric tests for the main screen, with its tab host and hosted screens run through the
 * TabScreens shadows, against a stub server that is reset before each test. open() builds
 * MainActivity on a named tab and lets the main looper go idle. Tests then click tab texts, send
 * the icon broadcast, press back or move the looper clock forward, and check tabs, icons, dialogs
 * and started screens. MainActivity.tabHost is static, so the tests read it through that field,
 * and @After clears it only once the AsyncTask pool has drained, so no load from one test touches
 * the next.
 */
package com.renlavex.babyplan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.babydiary.activity.NewDiaryIndexActivity;
import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.bbs.BBSCommunityActivity;
import com.renlavex.babyplan.activity.information.FindActivity;
import com.renlavex.babyplan.activity.information.HomeActivity;
import com.renlavex.babyplan.activity.me.Accounts;
import com.renlavex.babyplan.activity.wholeplan.WholePlan1Activity;
import com.renlavex.gst.common.activity.PhoneLoginActivity;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.util.CacheSp;
import com.renlavex.start.TabScreens;

import stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/** The main screen: its five tabs, the first-use guide pages, the tab icons' broadcasts, the prompts to register. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabScreens.Host.class, TabScreens.Spec.class, TabScreens.Screens.class })
public class MainActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void serve() {
		StubServer.start();
		StubServer.reset();
	}

	/**
	 * MainActivity keeps its tab host in a static field, which its receiver reads in later tests.
	 * The home tab's loads end on the main thread, so they are waited for within their own test.
	 */
	@After
	public void forgetTheTabs() throws Exception {
		// The pool behind AsyncTask: its active count and its queue together show whether any load
		// is still running or waiting.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		Screens.waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
		MainActivity.tabHost = null;
	}

	private MainActivity open(String tag) {
		// currentTag names the tab to open; the tags in use are "home", "testGame", "huodong",
		// "data" and "community".
		Intent intent = new Intent(app, MainActivity.class).putExtra("needShowTestGame", false).putExtra("currentTag", tag);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Idles so the tab's screen and anything posted during start have run before any check.
		Screens.idle();
		return main;
	}

	private static void assertShown(MainActivity main, int textId, String tag, Class<?> screen) {
		// The tag, the hosted screen's class, and the tab text's selection and colour must all
		// agree.
		assertEquals(tag, MainActivity.tabHost.getCurrentTabTag());
		assertEquals(screen, main.getLocalActivityManager().getActivity(tag).getClass());
		TextView text = (TextView) main.findViewById(textId);
		assertTrue(text.isSelected());
		// Selected tab text is #01dbcb; an unselected one is gray, as checked below.
		assertEquals(Color.parseColor("#01dbcb"), text.getCurrentTextColor());
	}

	@Test
	public void theTabsSwitchAndEachGuidePageShowsOnce() {
		MainActivity main = open("home");
		assertShown(main, R.id.main_tab_home, "home", HomeActivity.class);
		assertEquals(5, MainActivity.tabHost.getTabWidget().getTabCount());
		// The guide page is one ImageView shared by all the tabs.
		ImageView bootPage = (ImageView) main.findViewById(R.id.iv_pic);
		assertEquals(View.VISIBLE, bootPage.getVisibility());
		bootPage.performClick();
		// The page hides only after time passes, so the looper clock is moved forward 2 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, bootPage.getVisibility());

		main.findViewById(R.id.main_tab_test).performClick();
		assertShown(main, R.id.main_tab_test, "testGame", WholePlan1Activity.class);
		assertFalse(((TextView) main.findViewById(R.id.main_tab_home)).isSelected());
		assertEquals(Color.GRAY, ((TextView) main.findViewById(R.id.main_tab_home)).getCurrentTextColor());
		main.findViewById(R.id.main_tab_action).performClick();
		assertShown(main, R.id.main_tab_action, "huodong", FindActivity.class);
		main.findViewById(R.id.main_tab_diary).performClick();
		// The diary tab's first visit shows its own guide page and records it in CacheSp under
		// "diary".
		assertShown(main, R.id.main_tab_diary, "data", NewDiaryIndexActivity.class);
		assertEquals(View.VISIBLE, bootPage.getVisibility());
		assertTrue(CacheSp.getBootPageData(app, "diary"));
		main.findViewById(R.id.main_tab_bbs).performClick();
		assertShown(main, R.id.main_tab_bbs, "community", BBSCommunityActivity.class);
		main.findViewById(R.id.main_tab_home).performClick();
		assertShown(main, R.id.main_tab_home, "home", HomeActivity.class);
		// Back on home, whose guide was already dismissed, the page stays hidden.
		assertEquals(View.GONE, bootPage.getVisibility());
	}

	@Test
	public void theTabNamedInTheIntentStaysSelected() {
		// The tab named in the intent, not home, is current and selected after start.
		assertShown(open("testGame"), R.id.main_tab_test, "testGame", WholePlan1Activity.class);
	}

	private static ImageView tabIcon(int index) {
		// The icon is the view with id 1 inside each tab indicator; index 0 is home and index 1
		// the test tab.
		return (ImageView) MainActivity.tabHost.getTabWidget().getChildAt(index).findViewById(1);
	}

	private void broadcast(String name) {
		// Sent app-wide with the action the main screen's receiver handles, the name extra
		// choosing the change; idling lets the receiver run.
		app.sendBroadcast(new Intent("babyplan.activity.mainactivty.isnew").putExtra("name", name));
		Screens.idle();
	}

	private long reports(String name) {
		// Counts every broadcast sent so far with this action and name, the app's own included.
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "babyplan.activity.mainactivty.isnew".equals(i.getAction()) && name.equals(i.getStringExtra("name")))
				.count();
	}

	@Test
	public void broadcastsPutTheHomeAndTestIconsBack() throws Exception {
		open("home");
		// The tabs report first: a new activity (the main screen's and the home tab's checks) and
		// the home tab's assistant tasks not yet done.
		Screens.waitFor(() -> reports("yesNewAction") >= 2 && reports("assistantTaskNo") >= 1);
		// Both icons are cleared so each drawable seen later can only come from a broadcast.
		tabIcon(0).setImageDrawable(null);
		tabIcon(1).setImageDrawable(null);
		broadcast("startTestNo");
		assertEquals(R.drawable.tab_test, shadowOf(tabIcon(1).getDrawable()).getCreatedFromResId());
		broadcast("noNewAction");
		// "noNewAction" alone does not bring the home icon back.
		assertNull(tabIcon(0).getDrawable());
		broadcast("assistantTaskYes");
		// Together with "assistantTaskYes" it does: the home icon needs both, in either order, as
		// the second half shows.
		assertEquals(R.drawable.tab_square, shadowOf(tabIcon(0).getDrawable()).getCreatedFromResId());

		tabIcon(0).setImageDrawable(null);
		broadcast("yesNewAction");
		broadcast("assistantTaskYes");
		// After "yesNewAction", "assistantTaskYes" alone leaves the icon empty.
		assertNull(tabIcon(0).getDrawable());
		broadcast("noNewAction");
		assertEquals(R.drawable.tab_square, shadowOf(tabIcon(0).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aGuestIsAskedToRegisterAfterAWeekAwayAndOnLeaving() {
		// Sets popupReg in the USER preferences without logging in.
		app.getSharedPreferences("USER", Context.MODE_PRIVATE).edit().putBoolean("popupReg", true).commit();
		MainActivity main = open("home");
		// No prompt at once; it appears only after 5 seconds of looper time.
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("注册提示：", shadowOf(prompt).getTitle().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		// The prompt's positive button starts the phone login screen.
		assertEquals(PhoneLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Only a key-down is sent, and the leaving dialog is already up after it.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog leaving = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(leaving).getMessage().toString().startsWith("系统检测您非登录状态"));
		leaving.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals(PhoneLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aGuestWhoLeavesAtOnceIsNotAskedToRegister() {
		app.getSharedPreferences("USER", Context.MODE_PRIVATE).edit().putBoolean("popupReg", true).commit();
		// Finishing before the delay runs out means no prompt appears, even after 5 seconds.
		open("home").finish();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void backAsksBeforeLeavingAndKeepsTheScreenOpen() {
		// Logged in, so back brings the plain exit question, not the register prompt.
		Accounts.logInMom(app);
		MainActivity main = open("home");
		// Both down and up are sent, as one full key press.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("确认退出宝贝全计划吗?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// the tab's screen, whose finish would end the main screen
		assertFalse(main.getLocalActivityManager().getActivity("home").isFinishing());
		assertFalse(main.isFinishing());
	}
}
