/*
 * The layout is built in code, so this dialog needs no resources and no ResourceUtils.init. A tap
 * outside does not close it, but the dialog's default cancel on the back key still applies.
 */
package com.cyvelix.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small dialog with a spinner and a message, shown while a help desk screen loads. */
public class LoadingDialog extends Dialog {
	private final TextView messageView;

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		// 16 dp in pixels, for example 32 px at density 2.0. The same value also separates the
		// message from the spinner.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		messageView = new TextView(context);
		messageView.setPadding(padding, 0, 0, 0);
		layout.addView(messageView);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void showDialog() {
		show();
	}

	public void hideDialog() {
		// Does nothing when the dialog is not showing, so callers may call it unconditionally.
		if (isShowing()) {
			dismiss();
		}
	}

	public boolean isDialogShowing() {
		return isShowing();
	}
}
