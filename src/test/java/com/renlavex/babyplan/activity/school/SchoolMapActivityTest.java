/*
 * Robolectric tests for SchoolMapActivity, which loads a local map page into the WebView mapView
 * and exchanges data with it through the JavaScript interface registered as androidBridge. The
 * activity is opened in three ways. With location and city extras it pushes scripts to the page,
 * which the test drains one at a time with bridge.nextScript(). With a kindergarden extra alone it
 * shows that single entry. With a location but no city it finishes. The city test first asks
 * WebServiceManager for city 330100 and waits for RESULT_OK before it builds the activity.
 */
package com.renlavex.babyplan.activity.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.models.City;
import com.renlavex.babyplan.models.Kindergarden;
import com.renlavex.babyplan.webservice.WebServiceManager;
import com.renlavex.gst.common.activity.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SchoolMapActivityTest {

	/**
	 * Robolectric's application context, used for every Intent and for WebServiceManager in these
	 * tests.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Runs before every test, so each one starts with StubServer started and then reset.
	 */
	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
	}

	/**
	 * Only the provider, latitude and longitude are set. The map test passes 30.27 and 120.15, and
	 * bridge.getLocation() must then contain "latitude":30.27.
	 */
	private static Location location(double latitude, double longitude) {
		Location location = new Location("network");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	/**
	 * The map of a city, as the school list opens it: the page gets the place and, through the
	 * bridge, one addKindergarden call per kindergarten of the city, then refresh().
	 */
	@Test
	public void theMapPageGetsTheKindergartensOfTheCity() throws InterruptedException {
		// A one-element array lets the callback lambda write the result. -1 means no answer yet,
		// and the wait below ends only once the value equals RESULT_OK.
		final int[] stored = { -1 };
		WebServiceManager.getInstance(context).requestCity(330100, (id, result) -> stored[0] = result);
		Screens.waitFor(() -> stored[0] == WebServiceManager.RESULT_OK);

		Intent intent = new Intent(context, SchoolMapActivity.class).putExtra("location", location(30.27, 120.15))
				.putExtra("city", new City(330100, "杭州"));
		// setup() takes the activity through its start-up callbacks, so the page URL and the
		// bridge can be checked straight away.
		SchoolMapActivity activity = Robolectric.buildActivity(SchoolMapActivity.class, intent).setup().get();
		WebView map = (WebView) activity.findViewById(R.id.mapView);
		assertEquals("file:///android_asset/map/map.html", shadowOf(map).getLastLoadedUrl());
		MapJsBridge bridge = (MapJsBridge) shadowOf(map).getJavascriptInterface("androidBridge");
		assertTrue(bridge.getLocation().contains("\"latitude\":30.27"));

		final List<String> scripts = new ArrayList<String>();
		// Each poll drains every queued script, because they may arrive across several polls. An
		// empty string from nextScript() ends the inner loop, and the wait ends once refresh();
		// has been collected.
		Screens.waitFor(() -> {
			for (String s = bridge.nextScript(); !s.isEmpty(); s = bridge.nextScript()) {
				scripts.add(s);
			}
			return scripts.contains("refresh();");
		});
		// Three scripts in all: one addKindergarden call for each of the two kindergartens, then
		// the closing refresh();.
		assertEquals(3, scripts.size());
		assertTrue(scripts.contains("addKindergarden(1, \"西湖第一幼儿园\");"));
		assertTrue(scripts.contains("addKindergarden(2, \"小树双语幼儿园\");"));
		assertEquals(View.GONE, activity.findViewById(R.id.spinner).getVisibility());

		// The drain left the queue empty, so the script that the button queues must be the very
		// next one returned.
		activity.findViewById(R.id.refresh_button).performClick();
		assertEquals("refresh();", bridge.nextScript());
	}

	@Test
	public void oneKindergartenShowsAloneWithoutLoading() {
		// With only a kindergarden extra, the name appears in name_text, the refresh button is
		// hidden, the bridge carries the address, and getLocation() returns an empty string.
		Kindergarden kindergarden = new Kindergarden();
		kindergarden.setName("西湖第一幼儿园");
		kindergarden.setAddress("杭州市西湖区文三路10号");
		Intent intent = new Intent(context, SchoolMapActivity.class).putExtra("kindergarden", kindergarden);
		SchoolMapActivity activity = Robolectric.buildActivity(SchoolMapActivity.class, intent).setup().get();
		assertEquals("西湖第一幼儿园", ((TextView) activity.findViewById(R.id.name_text)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.refresh_button).getVisibility());
		MapJsBridge bridge = (MapJsBridge) shadowOf((WebView) activity.findViewById(R.id.mapView))
				.getJavascriptInterface("androidBridge");
		assertTrue(bridge.getKindergarden().contains("杭州市西湖区文三路10号"));
		assertEquals("", bridge.getLocation());
	}

	@Test
	public void withoutACityTheMapCloses() {
		// A location without a city extra: the activity is already finishing when setup() returns.
		Intent intent = new Intent(context, SchoolMapActivity.class).putExtra("location", location(30.27, 120.15));
		assertTrue(Robolectric.buildActivity(SchoolMapActivity.class, intent).setup().get().isFinishing());
	}
}
