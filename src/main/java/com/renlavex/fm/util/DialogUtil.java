/*
 * Dismisses a dialog, ignoring null and printing any exception instead of throwing it.
 */
package com.renlavex.fm.util;

import android.content.DialogInterface;

public class DialogUtil {
	public static void dismissDialog(DialogInterface dialog) {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
