package com.renlavex.common.d;

import android.content.Context;

/** NetworkUtil under the short name that WholePlanActivity uses. */
public class h extends NetworkUtil {

	public static boolean a(Context context) {
		return isNetworkAvailable(context);
	}
}
