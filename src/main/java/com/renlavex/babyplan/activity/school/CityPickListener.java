/*
 * The picker's click listener maps the wheel's current index into the cities array, passes that
 * city to the activity and closes the popup in every case.
 */
package com.renlavex.babyplan.activity.school;

import android.view.View;
import android.widget.PopupWindow;

import com.renlavex.babyplan.models.City;

import kankan.wheel.widget.WheelView;

/** The OK button of the city picker: the city under the wheel becomes the list's city. */
public class CityPickListener implements View.OnClickListener {

	private final SchoolListActivity activity;
	private final WheelView picker;
	private final City[] cities;
	private final PopupWindow popup;

	public CityPickListener(SchoolListActivity activity, WheelView picker, City[] cities, PopupWindow popup) {
		this.activity = activity;
		this.picker = picker;
		this.cities = cities;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		int item = picker.getCurrentItem();
		// An index outside the array, such as -1 or 5 for five cities, leaves the city unchanged,
		// but the popup still closes below.
		if (item >= 0 && item < cities.length) {
			activity.setSelectedCity(cities[item]);
		}
		popup.dismiss();
	}
}
