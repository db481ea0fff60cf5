/*
 * A lazily built singleton records when a story session starts and reports the elapsed
 * milliseconds once when it pauses.
 */
package com.renlavex.fm.main.activity.stats;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * The story part's sessions, one helper for the whole app: a session runs from resumeSession to
 * pauseSession, and its length goes to the analytics agent as the event "fm_session".
 */
public class StatsHelper {

	private static StatsHelper instance;
	private final Context context;
	private long resumedAt;

	private StatsHelper(Context context) {
		this.context = context;
	}

	public static synchronized StatsHelper getInstance(Context context) {
		if (instance == null) {
			// Only the application context is kept, so the singleton never holds a screen alive.
			instance = new StatsHelper(context.getApplicationContext());
		}
		return instance;
	}

	public void resumeSession() {
		resumedAt = System.currentTimeMillis();
	}

	public void pauseSession() {
		// A pause without a matching resume reports nothing, and resetting to 0 keeps a second
		// pause from reporting the same session again.
		if (resumedAt > 0) {
			MobclickAgent.onEventDuration(context, "fm_session", System.currentTimeMillis() - resumedAt);
			resumedAt = 0;
		}
	}
}
