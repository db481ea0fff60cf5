/*
 * Lists kindergartens grouped in an expandable list for a chosen city and tracks the device
 * location for the map screen. onCreate reads cities flagged with school data into a wheel picker
 * popup, watches SchoolProvider for changes and asks the web service for the city list. Choosing a
 * city updates the title, requests that city from the web service and swaps in a new cursor
 * adapter. On resume without a location, it prompts to enable providers when both are off.
 * Otherwise it takes a last known fix or subscribes to updates. Each fix is stored and passed to a
 * GeoDecoderTask with a GeoCallback. Query cursors are collected on cursorStack.
 */
package com.renlavex.babyplan.activity.school;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.information.SearchDetailActivity;
import com.renlavex.babyplan.asynctasks.GeoDecoderCallback;
import com.renlavex.babyplan.asynctasks.GeoDecoderTask;
import com.renlavex.babyplan.data.CityCursorReader;
import com.renlavex.babyplan.data.SchoolProvider;
import com.renlavex.babyplan.data.CityProvider;
import com.renlavex.babyplan.models.City;
import com.renlavex.babyplan.models.Kindergarden;
import com.renlavex.babyplan.webservice.WebServiceListener;
import com.renlavex.babyplan.webservice.WebServiceManager;
import com.renlavex.common.util.PopupFactory;
import com.renlavex.common.util.AppLog;
import com.renlavex.gst.common.activity.UmengActivity;

import java.util.Stack;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class SchoolListActivity extends UmengActivity implements
		View.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnClickListener,
		ExpandableListView.OnChildClickListener, WebServiceListener {

	private ExpandableListView listView;
	private TextView cityText;
	private ImageView mapButton;

	private GeoDecoderTask geoTask;
	private PopupWindow cityPopup;
	WebServiceManager webService;
	private long requestId;
	protected City selectedCity;

	private Location lastLocation;
	/**
	 * Each query cursor made in this class is pushed here.
	 */
	Stack<Cursor> cursorStack;
	private ContentObserver cityObserver;

	/**
	 * new Handler() binds to the looper of the calling thread, which is the main thread in
	 * onCreate. CityObserver receives this handler.
	 */
	private ContentObserver createObserver() {

		final Handler handler = new Handler();
		return new CityObserver(this, handler);
	}

	/**
	 * Fills the wheel with the cities array and gives the OK button a CityPickListener holding the
	 * picker, the same array and the popup. It returns the popup it was given.
	 */
	private PopupWindow setupCityPicker(PopupWindow popup, City[] cities) {

		final View popupView = popup.getContentView();
		final WheelView picker = (WheelView) popupView
				.findViewById(R.id.city_picker);
		final Button okButton = (Button) popupView.findViewById(R.id.ok_button);

		picker.setViewAdapter(new ArrayWheelAdapter<City>(this, cities));
		okButton.setOnClickListener(new CityPickListener(this, picker, cities,
				popup));

		return popup;
	}

	/**
	 * Rows are filtered by city_id. Each group row shows name in school_name, and each child row
	 * shows name in child_text. The activity is passed twice to the adapter.
	 */
	private void loadSchoolsByCity(long cityId) {

		String id = String.valueOf(cityId);
		Cursor cursor = getContentResolver().query(CityProvider.CONTENT_URI,
				new String[]{"_count", "_id", "id", "name"},
				"city_id=?", new String[]{id}, null);
		cursorStack.push(cursor);
		SchoolCursorAdapter adapter = new SchoolCursorAdapter(this, this,
				cursor, R.layout.group_item, new String[]{"name"},
				new int[]{R.id.school_name}, R.layout.child_item,
				new String[]{"name"},
				new int[]{R.id.child_text});
		AppLog.print("cursor :" + cursor);
		listView.setAdapter(adapter);
	}

	private void geocodeLocation(Location location) {

		// Any earlier geocoding task is cancelled with interruption first, so at most this latest
		// lookup is left running from here.
		if (geoTask != null) {
			geoTask.cancel(true);
		}
		geoTask = new GeoDecoderTask(createGeoCallback());
		geoTask.execute(new Location[]{location});
	}

	/**
	 * A stored fix takes priority: if one exists, no listener is registered. Otherwise one
	 * listener is shared by every enabled provider, with updates at most every 5000 ms and no
	 * minimum distance. locationManager must already be set, which onResume does first.
	 */
	private void requestLocation(boolean requestGPS, boolean requestNetwork) {

		if (checkLastKnownLocation()) {
			return;
		}
		locationListener = createLocationListener();
		if (requestNetwork) {
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 5000, 0,
					locationListener);
		}
		if (requestGPS) {
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 5000, 0, locationListener);
		}
	}

	private LocationListener createLocationListener() {

		return new LocationUpdateListener(this);
	}

	private GeoDecoderCallback createGeoCallback() {

		return new GeoCallback(this);
	}

	final Cursor queryHasSchoolData() {

		Cursor cursor = getContentResolver().query(SchoolProvider.CONTENT_URI, null,
				"has_school_data=1", null, null);
		cursorStack.push(cursor);
		return cursor;
	}

	/**
	 * GPS is preferred over network. Returns true after passing either fix to setLocation, and
	 * false only when both providers have no last known location.
	 */
	private boolean checkLastKnownLocation() {

		Location networkLocation = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		Location gpsLocation = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		if (gpsLocation != null) {
			setLocation(gpsLocation);

		} else if (networkLocation != null) {
			AppLog.log("SchoolListActivity",
					"No last known location found for gps provider!");
			setLocation(networkLocation);

		} else {
			AppLog.log("SchoolListActivity",
					"No last known location found for network provider, too!");
			return false;
		}
		return true;
	}

	/**
	 * Once lastLocation is non-null, onResume stops requesting locations and the map button opens
	 * the map instead of the settings prompt.
	 */
	final void setLocation(Location location) {

		AppLog.log("SchoolListActivity", "setLocation: %s", location);

		lastLocation = location;
		geocodeLocation(location);
	}

	/**
	 * city must be non-null. The web request and the local school query both use its id.
	 */
	final void setSelectedCity(City city) {

		selectedCity = city;
		cityText.setText(city.getName());
		webService.requestCity(city.getId(), this);
		loadSchoolsByCity(city.getId());
	}

	/**
	 * The cursor is read fully into an array and closed before the picker is built, so the popup
	 * holds plain City objects.
	 */
	final void setup(Cursor cursor) {

		City[] cities = CityCursorReader.readCities(cursor);
		cursor.close();
		cityPopup = setupCityPicker(cityPopup, cities);
	}

	/**
	 * Only logs the request and result codes. The list itself updates through the content observer
	 * and cursor queries.
	 */
	@Override
	public void webServiceCompleted(int requestId, int resultCode) {

		AppLog.log("SchoolListActivity",
				"webServiceCompleted requestCode=%d, resultCode=%d", requestId,
				resultCode);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Expects the clicked child view to carry its Kindergarden as its tag. Returning true
		// marks the click as handled.
		Kindergarden kindergarden = (Kindergarden) v.getTag();
		startActivity(new Intent(this, SearchDetailActivity.class).putExtra(
				"kindergarden", kindergarden).putExtra("type", "school"));

		return true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Positive opens the system location settings screen. Negative dismisses the dialog and
		// falls back to any last known location.
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE :
				startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			break;

			case DialogInterface.BUTTON_NEGATIVE :
				dialog.dismiss();
				checkLastKnownLocation();
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			// The city popup slides up from the bottom. The null check covers the case where the
			// popup was never created.
			case R.id.top_bar :
				if (cityPopup != null) {
					cityPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				}
			break;

			case R.id.map_button :
				// With no fix yet, this offers location settings through LocationSettingsPrompt,
				// and break skips opening the map.
				if (lastLocation == null) {
					new AlertDialog.Builder(this)
							.setMessage(R.string.location_unavailable)
							.setCancelable(true)
							.setPositiveButton(R.string.activate_location,
									new LocationSettingsPrompt(this)).create()
							.show();
					break;
				}
				// selectedCity may still be null if no city was picked. SchoolMapActivity finishes
				// at once when the location or city is missing.
				startActivity(new Intent(this, SchoolMapActivity.class)
						.putExtra("location", lastLocation).putExtra("city",
								selectedCity));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		AppLog.log("SchoolListActivity", "onCreate");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_list);

		webService = WebServiceManager.getInstance(getApplicationContext());
		listView = (ExpandableListView) findViewById(R.id.school_list);
		cityText = (TextView) findViewById(R.id.city_text);
		mapButton = (ImageView) findViewById(R.id.map_button);
		((RelativeLayout) findViewById(R.id.top_bar)).setOnClickListener(this);
		mapButton.setOnClickListener(this);

		// The loader view is shown whenever the adapter has no groups.
		listView.setEmptyView(findViewById(R.id.loader));
		listView.setOnChildClickListener(this);

		cursorStack = new Stack<Cursor>();
		cityPopup = PopupFactory.create(this, 2);

		// The city popup must exist before setup, which fills it. The cursor from
		// queryHasSchoolData is closed inside setup.
		setup(queryHasSchoolData());
		cityObserver = createObserver();
		// true also reports changes on URIs below SchoolProvider.CONTENT_URI.
		getContentResolver().registerContentObserver(SchoolProvider.CONTENT_URI, true,
				cityObserver);
		requestId = webService.requestCityList(SchoolListActivity.this);

	}

	@Override
	protected void onDestroy() {

		AppLog.log("SchoolListActivity", "onDestroy");

		super.onDestroy();
		// The observer is unregistered here, balancing the registration in onCreate.
		if (cityObserver != null) {
			getContentResolver().unregisterContentObserver(cityObserver);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		checkLastKnownLocation();
	}

	@Override
	protected void onPause() {

		AppLog.log("SchoolListActivity", "onPause");

		super.onPause();
		// Updates stop while paused. onResume subscribes again only if no location was stored
		// meanwhile.
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	LocationManager locationManager;
	LocationListener locationListener;

	@Override
	protected void onResume() {

		AppLog.log("SchoolListActivity", "onResume");

		super.onResume();
		// Once a location exists, this whole block is skipped on later resumes.
		if (lastLocation == null) {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			boolean isGpsEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// With both providers off, the dialog routes its buttons and its dismissal back to
			// this activity, and no updates are requested.
			if (!isGpsEnabled && !isNetworkEnabled) {
				AlertDialog alert = new AlertDialog.Builder(this).setTitle(
						R.string.location_settings).setMessage(
						R.string.location_settings_disabled_message).setCancelable(
						true).setPositiveButton(R.string.activate_location,
						this).setNegativeButton(R.string.no_thanks, this).create();
				alert.setOnDismissListener(this);
				alert.show();
				return;
			}
			requestLocation(isGpsEnabled, isNetworkEnabled);
		}
	}
}
