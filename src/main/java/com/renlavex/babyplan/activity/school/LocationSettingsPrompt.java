/*
 * A dialog click listener that hands the dialog and the pressed button to the activity's own
 * onClick, which decides what the button does.
 */
package com.renlavex.babyplan.activity.school;

import android.content.DialogInterface;

/** The "activate location" button of the map prompt: opens the location settings. */
public class LocationSettingsPrompt implements DialogInterface.OnClickListener {

	private final SchoolListActivity activity;

	public LocationSettingsPrompt(SchoolListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.onClick(dialog, which);
	}
}
