/*
 * Builds a dialog from the dialog style and the loading layout. setMessage can then change its
 * text and returns the dialog for chaining.
 */
package com.renlavex.gst.common.entity;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.renlavex.gst.common.R;

/** A small loading dialog: a spinner with a line of text under it. */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.dialog);
		dialog.setContentView(R.layout.customprogressdialog);
		return dialog;
	}

	public CustomProgressDialog setMessage(String message) {
		// The text view only exists once the content is set, as createDialog does. On a dialog
		// made through the constructor alone, the message is skipped.
		TextView text = (TextView) findViewById(R.id.id_tv_loadingmsg);
		if (text != null) {
			text.setText(message);
		}
		return this;
	}
}
