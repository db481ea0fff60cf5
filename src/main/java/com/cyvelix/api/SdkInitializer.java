/*
 * Called from Kf5Manager.init and from b_2.a, so each path sets up resources and the title.
 */
package com.cyvelix.api;

import android.content.Context;

import com.cyvelix.util.ResourceUtils;
import com.cyvelix.util.SdkPreferences;

/**
 * Readies the help desk in an app: its resources are found in the app's package, and the product's
 * title, which names the app in the title of each ticket sent, is the app's label.
 */
public class SdkInitializer {

	public static void init(Context context) {
		// Runs before anything else, so later name lookups in the help desk's screens find the
		// app's resources.
		ResourceUtils.init(context);
		// loadLabel returns a CharSequence, which String.valueOf turns into stored text.
		SdkPreferences.saveSdkTitle(context, String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
	}
}
