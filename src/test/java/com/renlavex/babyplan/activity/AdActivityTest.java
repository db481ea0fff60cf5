/*
 * Tests AdActivity, the start ad built from a JSON string passed in the "result" extra. With a
 * click URL, a tap opens WebActivity and the delayed move on does not fire. The start then goes on
 * only when the screen is resumed again. Without a click URL, taps do nothing and the next screen
 * is started after two seconds. Which next screen comes depends on whether a baby birth date is
 * stored.
 */
package com.renlavex.babyplan.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.renlavex.babyplan.R;
import com.renlavex.gst.common.activity.WebActivity;
import com.renlavex.gst.common.util.BaseCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The start ad: a tap opens its link, and the start goes on after two seconds or on the way back. */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

	/**
	 * A String.format template whose %s, just before adunit_track_html, takes the optional click
	 * URL field with its trailing comma.
	 */
	private static final String AD = "{\"adunit_id\":\"start-0101\",\"adunit_img_url\":[\"http://img.photos.example/ads/start.png\"],"
			+ "\"adunit_track_url\":[\"http://img.photos.example/ads/start_track.html\"],%s\"adunit_track_html\":\"<p>ad</p>\"}";
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * A null link leaves the adunit_click_url field out entirely, and any other link is put in as
	 * "adunit_click_url":"link",.
	 */
	private ActivityController<AdActivity> open(String link) {
		Intent intent = new Intent(app, AdActivity.class).putExtra("result",
				String.format(AD, link == null ? "" : "\"adunit_click_url\":\"" + link + "\","));
		return Robolectric.buildActivity(AdActivity.class, intent).setup();
	}

	@Test
	public void aTapOpensTheAdsLinkAndTheStartGoesOnOnTheWayBack() {
		ActivityController<AdActivity> controller = open("http://events.example/spring/index.html");
		AdActivity ad = controller.get();
		ad.findViewById(R.id.iv_ad).performClick();
		Intent web = shadowOf(ad).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://events.example/spring/index.html", web.getStringExtra("url"));
		// The track URL array is passed on as "picurl", and "length" holds its size, 1 here.
		assertArrayEquals(new String[] { "http://img.photos.example/ads/start_track.html" }, web.getStringArrayExtra("picurl"));
		assertEquals(1, web.getIntExtra("length", 0));

		// Three seconds pass, more than the two-second delay, and still nothing is started after
		// the tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(ad).getNextStartedActivity());
		// Pausing and resuming, as on the way back from the web page, starts the next screen. With
		// no birth date stored, unlike the next test, that screen is GuideActivity.
		controller.pause().resume();
		assertEquals(GuideActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ad.isFinishing());
		assertTrue(new BaseCommon().getJustEnterStatus(app));
	}

	@Test
	public void anAdWithNoLinkOpensNothingAndAfterTwoSecondsTheMainScreenComes() {
		// The stored birth date makes the timed start go to MainActivity rather than
		// GuideActivity.
		new BaseCommon().sharedBabyBirth(app, "2025-06-01");
		AdActivity ad = open(null).get();
		// At 1900 ms the ad is still up, and by 2100 ms in total the main screen has been started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertFalse(ad.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent main = shadowOf(ad).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("home", main.getStringExtra("currentTag"));
		assertTrue(ad.isFinishing());
		// With no click URL, a tap starts nothing, even after the ad has finished.
		ad.findViewById(R.id.iv_ad).performClick();
		assertNull(shadowOf(ad).getNextStartedActivity());
	}
}
