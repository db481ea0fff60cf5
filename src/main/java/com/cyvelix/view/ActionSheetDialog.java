/*
 * Builds a bottom sheet in steps: the constructor, then setup, then addSheetItem once per choice,
 * then show. setup must come before every other call, because dialog and itemsLayout stay null
 * until it runs. Choosing an item, or the cancel line, closes the sheet.
 */
package com.cyvelix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvelix.util.ResourceUtils;

/** A sheet of choices at the foot of the screen, with a cancel line under them. */
public class ActionSheetDialog {

	public interface OnSheetItemClickListener {
		/** which: the choice's place in the sheet, from 1. */
		void onClick(int which);
	}

	public enum SheetItemColor {
		/**
		 * The only color, given as a hex string that Color.parseColor reads when an item is added.
		 */
		Blue("#037BFF");

		private final String color;

		SheetItemColor(String color) {
			this.color = color;
		}
	}

	private final Context context;
	private Dialog dialog;
	private LinearLayout itemsLayout;

	public ActionSheetDialog(Context context) {
		this.context = context;
		// Done here so that setup's layout and id lookups below resolve in the app's package.
		ResourceUtils.init(context);
	}

	public ActionSheetDialog setup() {
		// Uses the app's toast_view_actionsheet layout, which needs views with the ids
		// lLayout_content and txt_cancel.
		View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("toast_view_actionsheet"), null);
		itemsLayout = (LinearLayout) view.findViewById(ResourceUtils.getId("lLayout_content"));
		view.findViewById(ResourceUtils.getId("txt_cancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// Bottom gravity with full width makes the dialog sit as a sheet across the foot of the
		// screen.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
		// Fixed when the item is added: with two items already present, the third gets 3. Children
		// already in lLayout_content would shift the count.
		final int which = itemsLayout.getChildCount() + 1;
		TextView item = new TextView(context);
		item.setText(text);
		item.setTextSize(18);
		item.setGravity(Gravity.CENTER);
		item.setTextColor(Color.parseColor(color.color));
		// 14 dp turned into pixels: at density 2.0 this gives 28 px above and below the text.
		int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
		item.setPadding(0, padding, 0, padding);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet closes before the listener runs, so a listener that opens another
				// dialog does not stack it over the sheet.
				dialog.dismiss();
				listener.onClick(which);
			}
		});
		itemsLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public void show() {
		dialog.show();
	}
}
