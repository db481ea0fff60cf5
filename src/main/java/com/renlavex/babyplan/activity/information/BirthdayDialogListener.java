/*
 * Dismisses the dialog whichever button reports the click, and does nothing else to the square
 * screen.
 */
package com.renlavex.babyplan.activity.information;

import android.content.DialogInterface;

/** "知道了" of the square's birthday reminder: the reminder closes, the screen stays. */
public class BirthdayDialogListener implements DialogInterface.OnClickListener {

	public BirthdayDialogListener(SquareActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
