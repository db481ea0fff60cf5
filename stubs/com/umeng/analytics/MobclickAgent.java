// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no registry
// serves. It sends nothing anywhere: it writes the events that the app reports to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, "event " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.d(TAG, "event " + eventId + " label " + label);
	}

	/** An event counted acc times at once. */
	public static void onEvent(Context context, String eventId, int acc) {
		Log.d(TAG, "event " + eventId + " counted " + acc);
	}

	public static void onEventDuration(Context context, String eventId, long duration) {
		Log.d(TAG, "event " + eventId + " lasted " + duration + " ms");
	}

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}

	public static void updateOnlineConfig(Context context) {
		Log.d(TAG, "online config: none, this stand-in has no server");
	}
}
