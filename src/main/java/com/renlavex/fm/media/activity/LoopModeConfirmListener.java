/*
 * Confirm-button listener copying the index recorded by a ChoiceListener into the player's static
 * play mode.
 */
package com.renlavex.fm.media.activity;

import android.content.DialogInterface;

/** Sets the player's order to the item chosen: 0 the list in a loop, 1 the same story, 2 at random. */
public class LoopModeConfirmListener implements DialogInterface.OnClickListener {

	private final ChoiceListener choice;

	public LoopModeConfirmListener(PlayOnLineMP3Activity activity, ChoiceListener choice) {
		this.choice = choice;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the button pressed, so the chosen item comes from the ChoiceListener instead.
		PlayOnLineMP3Activity.playMode = choice.which;
	}
}
