/*
 * Wraps android.util.Log with fixed tags for the info, debug and warning levels; logDebugFormatted
 * runs String.format before logging.
 */
package com.renlavex.common.util;

import android.util.Log;

public class LogUtil {
	public static void logInfo(String msg) {
		Log.i("BabyPlan", msg);
	}

	public static void logDebugWithTag(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logDebugFormatted(String tag, String format, Object... args) {
		Log.d(tag, String.format(format, args));
	}

	public static void logDebugMessage(String msg) {
		Log.d("BabyPlanDebug", msg);
	}

	public static void logWarning(String msg) {
		Log.w("BabyPlanExceptions", msg);
	}
}
