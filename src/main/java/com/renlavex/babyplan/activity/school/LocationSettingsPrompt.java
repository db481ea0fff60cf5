package com.renlavex.babyplan.activity.school;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/** The "activate location" button of the map prompt: opens the location settings. */
public class LocationSettingsPrompt implements DialogInterface.OnClickListener {

	private final SchoolListActivity activity;

	public LocationSettingsPrompt(SchoolListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
