/*
 * Builds the bottom picker as a focusable popup window, full width and as tall as its content,
 * around one inflated layout; callers show it and wire its views themselves.
 */
package com.renlavex.common.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.renlavex.babyplan.R;

/** Pickers that slide up from the bottom of a screen, with their wheels and an OK button. */
public class PopupFactory {

	/**
	 * A picker with one wheel (city_picker) and its OK button (ok_button). The one caller passes
	 * 2 for wheels, and no caller shows what another value would mean, so the argument does not
	 * choose a layout.
	 */
	public static PopupWindow create(Activity activity, int wheels) {
		View view = activity.getLayoutInflater().inflate(R.layout.popup_single_wheel_picker, null);
		PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable (here the fully transparent colour 0) is what lets the window
		// close on touches outside it and on back on older platforms.
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setOutsideTouchable(true);
		return popup;
	}
}
