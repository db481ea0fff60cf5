/*
 * Runs GeoDecoderTask with a callback that collects every address it reports, and asks Zaojiao for
 * the centre nearest a point. Both go against StubServer, which setUp starts and resets.
 */
package com.renlavex.babyplan.asynctasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.location.Location;

import com.renlavex.babyplan.add.base.Zaojiao;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.data.AccessToken;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** A place from the phone's location: the geocoder's address and the nearest early-education centre. */
@RunWith(RobolectricTestRunner.class)
public class GeoDecoderTaskTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
	}

	/**
	 * Builds a fix with only latitude and longitude set; the provider name plays no part in the
	 * decoding.
	 */
	private static Location at(double latitude, double longitude) {
		Location location = new Location("gps");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	@Test
	public void aLocationIsDecodedToTheNearestKnownPlaceAndNoneToNull() throws InterruptedException {
		final List<Address> found = new ArrayList<Address>();
		GeoDecoderCallback callback = new GeoDecoderCallback() {
			@Override
			public void onGeoDecodeFinished(Address address) {
				found.add(address);
			}
		};
		// The task reports only through the callback, so the test waits for the list to grow
		// before reading it.
		new GeoDecoderTask(callback).execute(at(39.91, 116.40));
		Screens.waitFor(() -> found.size() == 1);
		assertEquals("北京市东城区东长安街", found.get(0).formattedAddress);
		assertEquals("东城区", found.get(0).addressComponent.district);
		// Run with no location at all, the task still calls back, with null.
		new GeoDecoderTask(callback).execute();
		Screens.waitFor(() -> found.size() == 2);
		assertNull(found.get(1));
	}

	@Test
	public void theNearestEarlyEducationCentre() {
		// Zaojiao needs a visitor token; its coordinates go longitude first, the reverse of at().
		new AccessToken().getVisitorAccessTokenData(context);
		assertEquals("小树早教中心", new Zaojiao().izaojiaoData(context, 120.15, 30.27).getTitle());
		assertEquals("豆豆亲子园", new Zaojiao().izaojiaoData(context, 116.40, 39.91).getTitle());
	}
}
