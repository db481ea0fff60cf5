/*
 * Stateless static helpers. showMessage, reportMissingView, hideSoftInput and showSoftInput only
 * forward to showToast, showMissingViewToast, hideKeyboard and showKeyboard, so a change to those
 * applies to both names.
 */
package com.cyvelix.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;

/**
 * Small helpers of the help desk screens: messages, the soft keyboard, the network, file types.
 */
public class CommonUtils {
	/**
	 * Lower-case extensions with no dot. isImageFile lowers its input before comparing.
	 */
	private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp");

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(Context context, String message) {
		showToast(context, message);
	}

	/** Tells that a layout of the app lacks a view that a help desk screen needs. */
	public static void showMissingViewToast(Context context, String layoutName, String viewName, String viewType) {
		// A short Chinese message that names the layout, the missing view id and the view type,
		// for the app's developer.
		showToast(context, "名为：" + layoutName + "的布局文件中缺少id为" + viewName + "的" + viewType + "控件!\n亲检查您的代码");
	}

	public static void reportMissingView(Context context, String layoutName, String viewName, String viewType) {
		showMissingViewToast(context, layoutName, viewName, viewType);
	}

	public static void hideKeyboard(Context context, View view) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's window token, so the view should be attached to a window.
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void hideSoftInput(Context context, View view) {
		hideKeyboard(context, view);
	}

	public static void showKeyboard(Context context, View view) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Asks for the keyboard with the SHOW_IMPLICIT flag, for the given view.
		manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void showSoftInput(Context context, View view) {
		showKeyboard(context, view);
	}

	public static boolean isNetworkAvailable(Context context) {
		// Delegates to the app's DeviceUtil, and returns its answer unchanged.
		return new com.renlavex.common.util.DeviceUtil().isNetworkConnected(context);
	}

	/** Whether a file extension ("png", "JPG") names a picture. */
	public static boolean isImageFile(String extension) {
		// "PNG" matches after lowering. ".png" with a dot or null gives false.
		return extension != null && IMAGE_TYPES.contains(extension.toLowerCase());
	}

	public static int getScreenWidth(Context context) {
		// In pixels, for the current orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
