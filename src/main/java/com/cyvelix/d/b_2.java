/*
 * Forwards to SdkInitializer.init, so only resources and the title are set, with no sign-in.
 */
package com.cyvelix.d;

import android.content.Context;

import com.cyvelix.api.SdkInitializer;

/** The help desk's start under the short name that the app's start (InitApplication) calls. */
public class b_2 {

	public static void a(Context context) {
		SdkInitializer.init(context);
	}
}
