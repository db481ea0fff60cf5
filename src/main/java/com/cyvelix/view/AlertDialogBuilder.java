/*
 * Wraps AlertDialog.Builder so that listeners get this wrapper and can call dismiss. The dialog
 * exists only after show, so dismiss before show does nothing. Calling show twice creates a second
 * dialog, and dismiss then closes only the latest one.
 */
package com.cyvelix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A message dialog with up to two buttons; a button's listener gets the dialog. */
public class AlertDialogBuilder {

	public interface ButtonClickListener {
		void onClick(AlertDialogBuilder dialog);
	}

	private final AlertDialog.Builder builder;
	private AlertDialog dialog;

	public AlertDialogBuilder(Context context) {
		builder = new AlertDialog.Builder(context);
	}

	public AlertDialogBuilder setTitle(String title) {
		builder.setTitle(title);
		return this;
	}

	public AlertDialogBuilder setMessage(String message) {
		builder.setMessage(message);
		return this;
	}

	/** A null listener lets the button just close the dialog. */
	public AlertDialogBuilder setPositiveButton(String text, ButtonClickListener listener) {
		builder.setPositiveButton(text, onClick(listener));
		return this;
	}

	public AlertDialogBuilder setNegativeButton(String text, ButtonClickListener listener) {
		builder.setNegativeButton(text, onClick(listener));
		return this;
	}

	/**
	 * Both buttons share this adapter, which drops the platform's dialog and index and passes this
	 * wrapper on instead.
	 */
	private DialogInterface.OnClickListener onClick(final ButtonClickListener listener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				if (listener != null) {
					listener.onClick(AlertDialogBuilder.this);
				}
			}
		};
	}

	public void show() {
		// builder.show creates and shows a new AlertDialog, and keeps it so that dismiss can reach
		// it.
		dialog = builder.show();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
