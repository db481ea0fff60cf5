/*
 * Robolectric tests for the kindergarten list and how it picks a city. A city comes either from
 * the wheel picker, once the server's city list is stored and queryable, or from the device
 * location through the geocoder. The chosen city's kindergartens fill an expandable list by
 * category, and a tap opens the school's detail page. With location off, the screen asks for the
 * location settings and offers them from the map button. Location providers are set through
 * Robolectric's ShadowLocationManager before the activity is built.
 */
package com.renlavex.babyplan.activity.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.information.SearchDetailActivity;
import com.renlavex.babyplan.models.City;
import com.renlavex.babyplan.models.Kindergarden;
import com.renlavex.gst.common.activity.Screens;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SchoolListActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Starts and resets the stub server before each test.
	 */
	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
	}

	/**
	 * The shadow of the system LocationManager, used to switch providers and set a last known
	 * location.
	 */
	private ShadowLocationManager locations() {
		return shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
	}

	/**
	 * Builds a fresh child view, as not the last child and with no view to reuse, and reads its
	 * child_text.
	 */
	private static String text(ExpandableListAdapter adapter, int group, int child, ExpandableListView parent) {
		return ((TextView) adapter.getChildView(group, child, false, null, parent).findViewById(R.id.child_text))
				.getText().toString();
	}

	/** The city picked on the wheel: its kindergartens by category, a tap opens one. */
	@Test
	public void theKindergartensOfTheCityPickedOnTheWheelShow() throws InterruptedException {
		// GPS is on, so the location-settings prompt does not appear and the picker can be used.
		locations().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		final SchoolListActivity activity = Robolectric.buildActivity(SchoolListActivity.class).setup().get();
		// the cities that have kindergartens reach the picker once the server's list is stored
		activity.findViewById(R.id.top_bar).performClick();
		// The picker is the latest popup window the application shows.
		final View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		final WheelView wheel = (WheelView) picker.findViewById(R.id.city_picker);
		// Polls until the stored cities with kindergartens number two; try-with-resources closes
		// each polled cursor.
		Screens.waitFor(() -> {
			try (android.database.Cursor cities = activity.queryHasSchoolData()) {
				return cities.getCount() == 2;
			}
		});
		// Item 0 on the wheel is 杭州, which the city label shows after OK.
		wheel.setCurrentItem(0);
		picker.findViewById(R.id.ok_button).performClick();

		final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.school_list);
		assertEquals("杭州", ((TextView) activity.findViewById(R.id.city_text)).getText().toString());
		// the city's kindergartens come from the server, then show through the provider
		Screens.waitFor(() -> list.getExpandableListAdapter() != null
				&& list.getExpandableListAdapter().getGroupCount() == 2);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		// The first category holds one kindergarten.
		assertEquals(1, adapter.getChildrenCount(0));
		assertEquals("西湖第一幼儿园", text(adapter, 0, 0, list));

		View row = adapter.getChildView(0, 0, true, null, list);
		// onChildClick is called directly with the built row instead of a simulated tap on the
		// list.
		activity.onChildClick(list, row, 0, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("school", detail.getStringExtra("type"));
		assertEquals("西湖第一幼儿园", ((Kindergarden) detail.getSerializableExtra("kindergarden")).getName());
	}

	/** The device's location names the city (through the geocoder); the map opens on it. */
	@Test
	public void theLocationChoosesTheCityAndOpensTheMap() throws InterruptedException {
		// Only the network provider is on, and its last known location is what the screen reads.
		locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(30.2741);
		here.setLongitude(120.1551);
		locations().setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		final SchoolListActivity activity = Robolectric.buildActivity(SchoolListActivity.class).setup().get();
		final TextView city = (TextView) activity.findViewById(R.id.city_text);
		// The city is set once the geocoder's answer arrives, so the test waits for it.
		Screens.waitFor(() -> "杭州".equals(city.getText().toString()));

		activity.findViewById(R.id.map_button).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(SchoolMapActivity.class.getName(), map.getComponent().getClassName());
		// The map receives the chosen City, with id 330100, and the Location itself.
		assertEquals(330100, ((City) map.getSerializableExtra("city")).getId());
		assertTrue(map.getParcelableExtra("location") instanceof Location);
	}

	/** With the location off the user is asked to turn it on; without a location the map offers the settings. */
	@Test
	public void withTheLocationOffTheMapOffersTheLocationSettings() {
		// With both providers off, the prompt to turn location on shows as soon as the screen
		// starts.
		locations().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		final SchoolListActivity activity = Robolectric.buildActivity(SchoolListActivity.class).setup().get();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(context.getString(R.string.location_settings_disabled_message), shadowOf(ask).getMessage().toString());
		// Declining only closes the prompt; Screens.idle lets the dismissal run.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.idle();

		// With no location available, the map button shows the location_unavailable dialog instead
		// of the map. Its positive button opens the system location settings.
		activity.findViewById(R.id.map_button).performClick();
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(context.getString(R.string.location_unavailable), shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
