/*
 * Tests InitApplication, which Robolectric creates and runs before each test. That start makes the
 * storage folders, copies the areas database, records the first open and installs the crash
 * handler. startAfterLastOpen writes a last open date and day of week into the "USER" preferences
 * and calls onCreate again. It then reads whether a registration prompt was flagged. tap feeds a
 * UMessage to the push click handler and returns the push data it stored.
 */
package com.renlavex.babyplan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cyvelix.util.SdkPreferences;
import com.renlavex.babyplan.crash.CrashHandler;
import com.renlavex.common.config.StoragePaths;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.gst.common.util.CacheSp;
import com.renlavex.newapi.base.dbhelp.AreasDBHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The app's start (InitApplication, the manifest's application): first-run work, open dates, push taps. */
@RunWith(RobolectricTestRunner.class)
public class InitApplicationTest {

	/**
	 * The application object from the manifest, whose onCreate has already run before each test.
	 */
	private final InitApplication app = (InitApplication) RuntimeEnvironment.getApplication();

	@Test
	public void theFirstRunMakesTheFoldersCopiesTheAreasAndNotesTheDay() throws Exception {
		for (String dir : new String[] { StoragePaths.PIC_DIR, StoragePaths.GIF_DIR, StoragePaths.ERROR_LOG_DIR,
				StoragePaths.STORY_DIR, StoragePaths.GAME_DIR }) {
			assertTrue(dir, new File(dir).isDirectory());
		}
		assertTrue(new File(StoragePaths.ROOT_DIR + "/.nomedia").isFile());
		// The copied area.db must be as long as the asset, compared with the asset stream's
		// available().
		try (InputStream asset = app.getAssets().open("area.db")) {
			assertEquals(asset.available(), new File(AreasDBHelper.getFullPath(app)).length());
		}
		SharedPreferences user = app.getSharedPreferences("USER", Context.MODE_PRIVATE);
		assertEquals(DateUtil2.getDate(), user.getString("firstOpen", null));
		// A first run records today as firstOpen and does not flag the registration prompt.
		assertFalse(user.contains("popupReg"));
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		assertEquals("BabyPlan", SdkPreferences.getSdkTitle(app));
	}

	/**
	 * Stores lastOpen as daysAgo days before today with the given day of week, reruns onCreate and
	 * returns popupReg, false when absent.
	 */
	private boolean startAfterLastOpen(int daysAgo, int lastDayOfWeek) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -daysAgo);
		SharedPreferences user = app.getSharedPreferences("USER", Context.MODE_PRIVATE);
		user.edit().putString("lastOpen", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()))
				.putInt("lastOpenDayOfWeek", lastDayOfWeek).commit();
		app.onCreate();
		return user.getBoolean("popupReg", false);
	}

	@Test
	public void aStartAfterAWeekAwayAsksToRegisterAndOneInTheSameWeekDoesNot() {
		int today = DateUtil2.getDayOfWeek(DateUtil2.getDate());
		// Eight days away flags the prompt. A second start on the same day then reads false, so
		// onCreate also clears the flag. Both runs leave today and its day of week stored as the
		// last open.
		assertTrue(startAfterLastOpen(8, today));
		assertFalse(startAfterLastOpen(0, today));
		SharedPreferences user = app.getSharedPreferences("USER", Context.MODE_PRIVATE);
		assertEquals(DateUtil2.getDate(), user.getString("lastOpen", null));
		assertEquals(today, user.getInt("lastOpenDayOfWeek", 0));
	}

	/**
	 * The extras come as key and value pairs, so their count must be even. Push data is cleared
	 * first so the result holds only this tap's data. Each tap must start WelcomeActivity with
	 * FLAG_ACTIVITY_NEW_TASK, which a start from the application context needs.
	 */
	private List<String> tap(String type, String... extras) {
		UMessage msg = new UMessage();
		msg.custom = type;
		for (int i = 0; i < extras.length; i += 2) {
			msg.extra.put(extras[i], extras[i + 1]);
		}
		new CacheSp().clearPushData(app);
		PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, msg);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return new CacheSp().getPushData(app);
	}

	@Test
	public void aTappedPushKeepsWhatItsTypeNeedsAndOpensTheApp() {
		// Only the fields each type needs are kept, in a fixed order: news and bbs keep tid, and
		// news drops the title. huodong keeps only its type.
		assertEquals(Arrays.asList("news", "3101"), tap("news", "tid", "3101", "title", "unused"));
		assertEquals(Arrays.asList("bbs", "9001"), tap("bbs", "tid", "9001"));
		assertEquals(Arrays.asList("huodong"), tap("huodong", "tid", "5"));
		assertEquals(Arrays.asList("story", "12", "小熊", "睡前故事"),
				tap("story", "bookId", "12", "title", "小熊", "desctext", "睡前故事"));
		// A video without desctext still keeps a third field, stored as an empty string.
		assertEquals(Arrays.asList("video", "4", "游泳", ""), tap("video", "bookId", "4", "title", "游泳"));
		assertEquals(Arrays.asList("huodongDetail", "http://events.example/1", "踏青", "1"),
				tap("huodongDetail", "url", "http://events.example/1", "title", "踏青", "isEnterWebView", "1"));
		assertEquals(Arrays.asList("duiba", "http://shop.example/duiba"), tap("duiba", "url", "http://shop.example/duiba"));
		// Both "weather" and an empty type store nothing but still open WelcomeActivity.
		assertTrue(tap("weather", "tid", "1").isEmpty());
		assertTrue(tap("").isEmpty());
	}
}
