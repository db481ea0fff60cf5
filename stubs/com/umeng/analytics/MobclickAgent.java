// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no registry
// serves. It sends nothing anywhere: it counts the events that the app reports and writes them
// to the log, so that the calls run and their counts can be read back.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";
	private static final Map<String, Integer> counts = new HashMap<String, Integer>();

	public static synchronized void onEvent(Context context, String eventId) {
		Integer count = counts.get(eventId);
		counts.put(eventId, count == null ? 1 : count + 1);
		Log.d(TAG, "event " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		onEvent(context, eventId);
		Log.d(TAG, "event " + eventId + " label " + label);
	}

	public static void onEventDuration(Context context, String eventId, long duration) {
		onEvent(context, eventId);
		Log.d(TAG, "event " + eventId + " lasted " + duration + " ms");
	}

	public static synchronized int getEventCount(String eventId) {
		Integer count = counts.get(eventId);
		return count == null ? 0 : count;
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
