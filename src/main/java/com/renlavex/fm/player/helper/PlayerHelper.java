/*
 * Three thin forwards to the shared checks; none returns a result, and each answer comes later as
 * a broadcast.
 */
package com.renlavex.fm.player.helper;

import android.content.Context;

/**
 * What the main screen asks of the story part's checks (com.renlavex.fm.util.notify.PlayerHelper),
 * whose answers come back to it as "babyplan.activity.mainactivty.isnew" broadcasts: loadData
 * reads whether there is a new activity, updateData the user's new notices and letters, syncData
 * the games not yet downloaded.
 */
public class PlayerHelper {

	public static void loadData(Context context) {
		com.renlavex.fm.util.notify.PlayerHelper.checkNewActivity(context);
	}

	public static void updateData(Context context) {
		com.renlavex.fm.util.notify.PlayerHelper.checkNotices(context);
	}

	public static void syncData(Context context) {
		com.renlavex.fm.util.notify.PlayerHelper.checkGameUpdates(context);
	}
}
