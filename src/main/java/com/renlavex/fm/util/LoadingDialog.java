/*
 * Shows a short toast through one static Toast shared by all instances, so a new message replaces
 * the text instead of stacking.
 */
package com.renlavex.fm.util;

import android.content.Context;
import android.widget.Toast;

public class LoadingDialog {
	private static Toast toast = null;

	public void show(Context context, String msg) {
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}

		toast.show();
	}
}
