/*
 * Forwards the home screen's single request to the shared checks; the answer comes later as a
 * broadcast.
 */
package com.renlavex.fm.player.core;

import android.content.Context;

/**
 * What the home screen asks of the story part's checks (com.renlavex.fm.util.notify.PlayerHelper):
 * whether there is a new activity, answered by the "babyplan.activity.homeactivity.isnew" and
 * "babyplan.activity.mainactivty.isnew" broadcasts.
 */
public class PlayerHelper {

	public static void initPlayer(Context context) {
		com.renlavex.fm.util.notify.PlayerHelper.checkNewActivity(context);
	}
}
