/*
 * Walks through the app's start the way the launcher does, building each screen from the intent
 * the previous one started, so extras pass along as on a device. launch resolves the launch intent
 * from the manifest. next advances the main looper in steps until the application's shadow records
 * a start, then builds that screen. The tests cover a first run through the ad and the guide, a
 * later run by a logged-in user that rewrites a stored diary, and runs with no start ad.
 */
package com.renlavex.babyplan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.renlavex.babydiary.diary.DiaryDao;
import com.renlavex.babydiary.diary.DiaryRecord;
import com.renlavex.babyplan.R;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.start.TabScreens;

import stubserver.Store;
import stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The start from the launcher: WelcomeActivity, the start ad, the guide of a first run, the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabScreens.Host.class, TabScreens.Spec.class, TabScreens.Screens.class })
public class StartTest {

	private Application app;
	// The application's shadow records activities started from any screen, so next sees starts
	// made by WelcomeActivity, AdActivity and GuideActivity alike.
	private ShadowApplication host;

	@Before
	public void serve() {
		StubServer.start();
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
		host = shadowOf(app);
	}

	/** MainActivity keeps its tab host in a static field, which its receiver reads in later tests. */
	@After
	public void forgetTheTabs() {
		MainActivity.tabHost = null;
	}

	private Activity launch() {
		// The intent comes from the manifest's launcher entry, so the assertion also checks that
		// WelcomeActivity is the one declared there.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
	}

	/** Lets the screens' work and the clock run until a screen opens the next one, which it opens. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T next(Class<T> expected) throws Exception {
		Screens.waitFor(() -> {
			// Each check advances the clock by 100 ms, so posted delays elapse while the wait goes
			// on.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Peeking leaves the intent queued, so getNextStartedActivity below can still take it.
			return host.peekNextStartedActivity() != null;
		});
		Intent intent = host.getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Building with the started intent keeps every extra it carried.
		return (T) Robolectric.buildActivity(expected, intent).setup().get();
	}

	@Test
	public void aFirstRunGoesThroughTheStartAdAndTheGuideToTheMainScreen() throws Exception {
		Activity welcome = launch();
		AdActivity ad = next(AdActivity.class);
		assertTrue(welcome.isFinishing());
		ImageView picture = (ImageView) ad.findViewById(R.id.iv_ad);
		// Waits until the ad picture is a decoded bitmap before moving on to the guide.
		Screens.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);

		GuideActivity guide = next(GuideActivity.class);
		assertTrue(ad.isFinishing());
		// Skipping the guide leads to the second button, whose popup confirm stores a birth
		// starting with today's date, as the assertion below checks.
		guide.findViewById(R.id.btn_jump_over).performClick();
		Screens.idle();
		guide.findViewById(R.id.btn_casually_stroll).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_confirm).performClick();

		MainActivity main = next(MainActivity.class);
		// Formatted as yyyy-MM-dd so it can be compared with the start of the stored birth.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(new BaseCommon().getBabyBirth(app).startsWith(today));
		assertEquals("home", MainActivity.tabHost.getCurrentTabTag());
		assertNotNull(main.getLocalActivityManager().getActivity("home"));
		// The app start is reported in the background, so the test waits for the stub to store a
		// row before reading its channel.
		Screens.waitFor(() -> !Store.list("app_starts").isEmpty());
		assertTrue(Store.text(Store.list("app_starts").get(0).get("channel")).startsWith("from:com.renlavex.babyplan_"));
	}

	@Test
	public void aLaterRunOfAUserGoesFromTheAdToTheMainScreenAndUpdatesTheDiary() throws Exception {
		// A user's login as UserSession keeps it: the home tab asks for the user's token again
		// with it, and a refused login is logged out with its diary cleared.
		app.getSharedPreferences("USER", Context.MODE_PRIVATE).edit().putString("EMAIL", "mom@example.com")
				.putString("PASSWORD", "secret1").putString("STR_UID", "1001").putString("BABY_ID", "501").commit();
		// The database is closed before launch so the app opens it on its own, and it is reopened
		// afterwards to read the result.
		DiaryDao dao = new DiaryDao(app);
		dao.openWritable();
		DiaryRecord note = new DiaryRecord();
		// The record is stored with slashes in its date, no baby id and a public flag of 1. The
		// start rewrites these to dashes, 0, and the BABY_ID 501 from the preferences.
		note.setDiarydate("2026/01/02");
		note.setDiarydetails("first tooth");
		note.setFlag("0");
		note.setType("1");
		note.setIsPublic("1");
		note.setBabyId(null);
		dao.insertDiary(note);
		dao.closeDatabase();

		launch();
		next(AdActivity.class);
		next(MainActivity.class);
		dao.openWritable();
		DiaryRecord kept = dao.getAllDiaryList().get(0);
		dao.closeDatabase();
		assertEquals("2026-01-02", kept.getDiarydate());
		assertEquals("0", kept.getIsPublic());
		assertEquals("501", kept.getBabyId());
		// The test expects key 240 in the upgrade preferences to be set once the rewrite has run.
		assertTrue(app.getSharedPreferences("upgrade", 0).getBoolean("240", false));
	}

	@Test
	public void withNoAdTheStartGoesOnAtOnceToTheGuideOrToTheMainScreen() throws Exception {
		List<Map<String, Object>> ads = Store.list("start_ads");
		// With the start_ads rows emptied, the test expects the welcome screen to go on to the
		// guide without an ad.
		ads.clear();
		Activity welcome = launch();
		next(GuideActivity.class);
		assertTrue(welcome.isFinishing());
		assertTrue(new BaseCommon().getJustEnterStatus(app));

		// Once a birth is stored, a second launch goes straight to MainActivity, and nothing else
		// is started after it.
		new BaseCommon().sharedBabyBirth(app, "2025-06-01");
		launch();
		next(MainActivity.class);
		assertNull(host.getNextStartedActivity());
	}
}
