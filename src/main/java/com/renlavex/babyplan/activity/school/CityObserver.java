/*
 * A ContentObserver whose onChange rebuilds the school list's city picker from queryHasSchoolData,
 * on the handler given to the constructor.
 */
package com.renlavex.babyplan.activity.school;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the cities of SchoolProvider: when the web service has stored new ones, the city
 * picker is built again from the cities that have kindergartens.
 */
public class CityObserver extends ContentObserver {

	private final SchoolListActivity activity;

	public CityObserver(SchoolListActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		// A change can arrive while the screen is closing, and the rebuild is skipped in that
		// case.
		if (!activity.isFinishing()) {
			activity.setup(activity.queryHasSchoolData());
		}
	}
}
