/*
 * The OK button has no listener, so it only dismisses the dialog. The class also inherits
 * DeviceUtil's helpers.
 */
package com.renlavex.common.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.renlavex.common.util.DeviceUtil;

/** Tells the user something in a dialog with an OK button. */
public class MessageDialogHelper extends DeviceUtil {

	public void showMessage(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}
}
