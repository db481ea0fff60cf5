/*
 * Dialog click listener that only records the last tapped item index for the confirm listeners to
 * read.
 */
package com.renlavex.fm.media.activity;

import android.content.DialogInterface;

/** Keeps the item chosen in a single-choice dialog of the player screen; 0 until one is chosen. */
public class ChoiceListener implements DialogInterface.OnClickListener {

	/**
	 * Package-private, so the confirm listeners of this package read it directly.
	 */
	int which;

	public ChoiceListener(PlayOnLineMP3Activity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.which = which;
	}
}
