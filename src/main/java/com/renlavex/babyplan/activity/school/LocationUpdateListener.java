/*
 * A LocationListener on the activity's locationManager; only onLocationChanged acts, and the
 * provider callbacks are left empty.
 */
package com.renlavex.babyplan.activity.school;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * The first fix of the location providers sets the list's location (and so its city); the
 * updates stop then, as the screen needs one place.
 */
public class LocationUpdateListener implements LocationListener {

	private final SchoolListActivity activity;

	public LocationUpdateListener(SchoolListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocationChanged(Location location) {
		// The listener unregisters before passing the fix on, so later fixes are no longer
		// delivered to it.
		activity.locationManager.removeUpdates(this);
		activity.setLocation(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
