/*
 * A geocoding callback that compares the address's city with each city that has kindergartens and
 * selects the first one that matches.
 */
package com.renlavex.babyplan.activity.school;

import com.renlavex.babyplan.asynctasks.Address;
import com.renlavex.babyplan.asynctasks.GeoDecoderCallback;
import com.renlavex.babyplan.data.CityCursorReader;
import com.renlavex.babyplan.models.City;

/**
 * The city of the device's location: the geocoded address's city, when it is one of the cities
 * with kindergartens ("北京市" matches "北京"), becomes the list's city. No address, or a city
 * without kindergartens, leaves the list as it is.
 */
public class GeoCallback implements GeoDecoderCallback {

	private final SchoolListActivity activity;

	public GeoCallback(SchoolListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGeoDecodeFinished(Address address) {
		if (address == null || address.addressComponent == null || address.addressComponent.city == null
				|| activity.isFinishing()) {
			return;
		}
		String name = address.addressComponent.city;
		// The cities are read again from queryHasSchoolData on each call, and the first match in
		// that order wins.
		for (City city : CityCursorReader.readCities(activity.queryHasSchoolData())) {
			// Matching works both ways by prefix: "北京市" starts with "北京", and a shorter geocoded
			// name matches a longer stored one. An empty stored name is skipped, because every
			// string starts with it.
			if (city.getName() != null && city.getName().length() > 0
					&& (name.startsWith(city.getName()) || city.getName().startsWith(name))) {
				activity.setSelectedCity(city);
				return;
			}
		}
	}
}
