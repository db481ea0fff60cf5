/*
 * Static entry points that start TalkingData, open a story session and refresh the analytics
 * online settings.
 */
package com.renlavex.fm.util.stats;

import android.content.Context;

import com.renlavex.fm.main.activity.stats.StatsHelper;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * The story part's analytics as the story square starts them: TalkingData once, a story session
 * (StatsHelper) on each return, and the analytics agent's online settings.
 */
public class FmStatistics {

	public static void init(Context context) {
		TCAgent.init(context);
	}

	public static void resume(Context context) {
		// Each return starts a fresh session timer in the one shared helper.
		StatsHelper.getInstance(context).resumeSession();
	}

	public static void update(Context context) {
		MobclickAgent.updateOnlineConfig(context);
	}
}
