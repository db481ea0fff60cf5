package com.renlavex.common.d;

import android.content.Context;

import com.renlavex.common.util.GamePrefs;

/** GamePrefs under the names that GameListActivity uses. */
public class PrefUtil extends GamePrefs {

	/** The cached game list of a type, kept by GameList under "game_id_" + type. */
	public static String getString(Context context, String key) {
		return getSecondLevelJson(context, key);
	}

	/** Forgets that the game is downloaded. */
	public static void clearGameId(Context context, String gameId) {
		clearGameDownloaded(context, gameId);
	}

	public static String getSoFileName(Context context, String gameId) {
		return getGameSoName(context, gameId);
	}

	/** The game's resource package (its zip). */
	public static String getResourceFileName(Context context, String gameId) {
		return getGameZipName(context, gameId);
	}
}
