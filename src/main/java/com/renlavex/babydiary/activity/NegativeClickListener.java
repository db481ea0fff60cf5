/*
 * Only dismisses the dialog; the upload lives in PositiveClickListener, so declining starts no
 * thread and changes no data.
 */
package com.renlavex.babydiary.activity;

import android.content.DialogInterface;

/** "Sync the diaries to the cloud" declined: the dialog closes and nothing is sent. */
class NegativeClickListener implements DialogInterface.OnClickListener {

	NegativeClickListener(DiaryIndexActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
