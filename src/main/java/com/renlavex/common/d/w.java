package com.renlavex.common.d;

import android.content.Context;

/** GamePrefs under the short names that WholePlanActivity uses. */
public class w extends PrefUtil {

	/** Whether the "no game left to download" notice was sent. */
	public static boolean b(Context context) {
		return hasGameCount(context);
	}

	public static void a(Context context, boolean flag) {
		setHaveGameCount(context, flag);
	}

	public static void d(Context context, String gameId) {
		clearGameId(context, gameId);
	}

	public static String e(Context context, String gameId) {
		return getResourceFileName(context, gameId);
	}

	public static String f(Context context, String gameId) {
		return getSoFileName(context, gameId);
	}
}
