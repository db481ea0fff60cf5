/*
 * Differs from DialogItemListener in item 0: NewDiaryWriteActivity is opened with startActivity,
 * so no result comes back for it.
 */
package com.renlavex.babydiary.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.renlavex.babyalbum.activity.PictureFolderActivity;

/**
 * MyDiaryActivity's "how to write" choices (R.array.diary_select_item): 0 writes a diary, 1
 * imports pictures from the album (its result comes back as request 2000), 2 cancels.
 */
class TabDialogListener implements DialogInterface.OnClickListener {

	private final MyDiaryActivity activity;

	TabDialogListener(MyDiaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		if (item == 0) {
			activity.startActivity(new Intent(activity, NewDiaryWriteActivity.class).putExtra("isEdit", false));
		} else if (item == 1) {
			Toast.makeText(activity, "正在打开相册，请稍候", Toast.LENGTH_SHORT).show();
			activity.startActivityForResult(new Intent(activity, PictureFolderActivity.class), 2000);
		} else {
			// Any index past 1 cancels the dialog.
			dialog.cancel();
		}
	}
}
