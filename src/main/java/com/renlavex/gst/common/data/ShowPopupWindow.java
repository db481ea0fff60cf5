/*
 * Makes the list popup on demand, reusing what the caller already holds. Callers keep the returned
 * pair and pass it back on later calls.
 */
package com.renlavex.gst.common.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class ShowPopupWindow {

	/**
	 * The popup that a list shows over its rows: {view, window}. The view is inflated from the
	 * layout and the window made around it, each only when the one given is null.
	 */
	public static Object[] savePopWindow(Context context, View popupView, PopupWindow popupWindow, int layoutId) {
		if (popupView == null) {
			popupView = View.inflate(context, layoutId, null);
		}
		// When a window is given but no view, a fresh view is inflated while the window keeps its
		// old content. The returned view is then not the one shown.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// setOutsideTouchable makes the window informed of touches outside it.
			popupWindow.setOutsideTouchable(true);
		}
		return new Object[] { popupView, popupWindow };
	}
}
