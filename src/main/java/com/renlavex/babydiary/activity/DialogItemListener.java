/*
 * Acts on the tapped index alone. The request codes 2001 (writer) and 2000 (album) are how the
 * list tells the two results apart. The writer is opened with isEdit set to false.
 */
package com.renlavex.babydiary.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.renlavex.babyalbum.activity.PictureFolderActivity;

/**
 * The diary list's "how to write" choices (R.array.diary_select_item): 0 writes a diary, 1 imports
 * pictures from the album, 2 cancels. Both results come back to the list.
 */
class DialogItemListener implements DialogInterface.OnClickListener {

	private final DiaryIndexActivity activity;

	DialogItemListener(DiaryIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		if (item == 0) {
			activity.startActivityForResult(new Intent(activity, DiaryWriteActivity.class).putExtra("isEdit", false), 2001);
		} else if (item == 1) {
			Toast.makeText(activity, "正在打开相册，请稍候", Toast.LENGTH_SHORT).show();
			activity.startActivityForResult(new Intent(activity, PictureFolderActivity.class), 2000);
		} else {
			// Any index other than 0 and 1 cancels the dialog.
			dialog.cancel();
		}
	}
}
