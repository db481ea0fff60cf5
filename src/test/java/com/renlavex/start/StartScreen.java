/*
 * Reads the properties Start sets, plus start.login, and logs in through LoginActivity if a login
 * is given. It then builds the intent, adds the typed extras, and either opens the named screen
 * once or follows the launch chain. In the chain, open runs each screen on Robolectric's paused
 * main looper and taps through the guide from one TAPS list shared by every screen; the next
 * intent is the one the screen started, and the chain ends at MAIN. show lays each screen out at
 * 720 by 1280, saves it as a PNG and prints its visible texts.
 */
package com.renlavex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlavex.gst.common.R;
import com.renlavex.gst.common.activity.LoginActivity;

import stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Opens one screen as Android would, lets it run, saves its picture and prints its texts. With no
 * screen named, it boots the app from the launcher and follows each screen that the start opens
 * until the main screen, saving each one; where a screen waits for the user (the guide of a first
 * run), it taps what a user taps to go on: 跳过, 随便逛逛, then the date's 完成.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { TabScreens.Host.class, TabScreens.Spec.class, TabScreens.Screens.class })
public class StartScreen {

	@Test
	public void open() throws Exception {
		StubServer.start();
		// Login comes before any screen so the chain starts as that user; a value with no colon,
		// such as the empty default, does nothing.
		logIn(System.getProperty("start.login", ""));
		String name = System.getProperty("start.activity", "");
		Intent intent;
		if (name.isEmpty()) {
			intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			// getLaunchIntentForPackage gives null when no activity has the launcher category.
			if (intent == null) {
				throw new IllegalStateException("the manifest has no launcher screen yet: name one");
			}
		} else {
			intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
		}
		// A line with no '=', such as the empty one after the last newline, is skipped; only the
		// first '=' splits, so a value may hold more.
		for (String extra : System.getProperty("start.extras", "").split("\n")) {
			int eq = extra.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = extra.substring(0, eq), value = extra.substring(eq + 1);
			if (value.startsWith("int:")) {
				intent.putExtra(key, Integer.parseInt(value.substring(4)));
			} else if (value.startsWith("long:")) {
				intent.putExtra(key, Long.parseLong(value.substring(5)));
			} else if (value.startsWith("bool:")) {
				intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
			} else if (value.startsWith("texts:")) {
				// The -1 limit keeps empty entries, so "texts:a,," gives three strings: a and two
				// empty ones.
				intent.putExtra(key, value.substring(6).split(",", -1));
			} else {
				// A value with no known prefix, "x:5" for example, goes in as a plain string.
				intent.putExtra(key, value);
			}
		}
		if (!name.isEmpty()) {
			show(open(intent, null));
			return;
		}
		// A copy is needed because open removes taps as they land; the fixed-size list of
		// Arrays.asList would throw on remove.
		List<String> taps = new ArrayList<String>(Arrays.asList(TAPS));
		while (intent != null) {
			Activity activity = open(intent, taps);
			show(activity);
			// getNextStartedActivity takes the intent the screen started, or null if it started
			// none, which also ends the loop.
			intent = activity.getClass().getName().equals(MAIN) ? null
					: shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
	}

	/** The main screen, where the start ends, and the taps of a user who goes on from the guide. */
	private static final String MAIN = "com.renlavex.babyplan.activity.MainActivity";
	private static final String[] TAPS = { "btn_jump_over", "btn_casually_stroll", "btn_confirm" };

	/**
	 * Creates the screen of the intent and lets it run for two seconds. When it follows the start
	 * (taps not null), the clock goes on as it would, until the screen opens another one (30
	 * seconds at most); a screen that waits two seconds gets the next tap that it shows.
	 */
	private static Activity open(Intent intent, List<String> taps) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		int waited = 0;
		// A named screen gets 20 rounds; the chain gets 300 rounds of 100 ms, 30 seconds of looper
		// time.
		for (int i = 0; i < (taps == null ? 20 : 300); i++) {
			if (taps == null) {
				// A named screen only runs what is already due, while in the chain the looper
				// clock moves 100 ms a round so delayed posts fire.
				shadowOf(Looper.getMainLooper()).idle();
			} else {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			// The real sleep gives work on other threads time to finish between rounds.
			Thread.sleep(100);
			if (taps == null) {
				continue;
			}
			// peek, not get, leaves the started intent for the caller; MAIN starts nothing
			// further, so it stops after 20 rounds, two seconds.
			if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
					|| (cls.getName().equals(MAIN) && i >= 20)) {
				break;
			}
			// After 20 quiet rounds (two seconds), the first remaining tap is tried; it is removed
			// only if it landed, and then the wait count restarts.
			if (++waited >= 20 && !taps.isEmpty() && tap(activity, taps.get(0))) {
				taps.remove(0);
				waited = 0;
			}
		}
		// A last idle runs whatever the final tap or round posted.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Taps the view of that id on the screen, or else in the popup that it shows, if there is one. */
	private static boolean tap(Activity activity, String idName) {
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		View view = activity.getWindow().getDecorView().findViewById(id);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup is searched only when the screen itself lacks the view.
		if (view == null && popup != null && popup.isShowing()) {
			view = popup.getContentView().findViewById(id);
		}
		// A view that exists but is not shown is not tapped, so its tap stays first in the list
		// for a later try.
		if (view == null || !view.isShown()) {
			return false;
		}
		System.out.println("tap: " + idName);
		view.performClick();
		return true;
	}

	/**
	 * With a login (email:password), the user logs in first on the app's login screen as a user
	 * does, so that the screens that a visitor can't reach open with the user's own data.
	 */
	private static void logIn(String login) throws Exception {
		int colon = login.indexOf(':');
		if (colon < 0) {
			return;
		}
		Activity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) form.findViewById(R.id.et_user_name)).setText(login.substring(0, colon));
		((TextView) form.findViewById(R.id.et_password)).setText(login.substring(colon + 1));
		form.findViewById(R.id.btn_login).performClick();
		// Up to 100 rounds of idle plus a 100 ms sleep, about ten seconds, wait for the login
		// screen to finish itself.
		for (int i = 0; i < 100 && !form.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		System.out.println("login: " + (form.isFinishing() ? login.substring(0, colon) : "failed"));
		// Drops the screens the login started, so the chain begins with the launcher's own.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** Saves the screen's picture to target/screens and prints its texts. */
	private static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Measuring and laying out exactly at 720x1280 before drawing gives the picture that size
		// and the views their places.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// The file is named by the class's simple name, so a screen opened twice overwrites its
		// earlier picture.
		File png = new File(dir, activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
		System.out.println("picture: " + png.getPath());
		printTexts(root);
	}

	private static void printTexts(View view) {
		// A view that is not visible is skipped together with everything under it.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are not printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
