/*
 * Builds the Raz row by hand and answers the game screen's questions about it. The market url in
 * its download fields is what lets the game screen tell it apart from a game it downloads.
 */
package com.renlavex.babyplan.activity.game;

import android.content.Context;

import com.renlavex.babyplan.add.base.GameAll;
import com.renlavex.gst.common.util.PackageUtil;

/**
 * The game that the app lists without the server: the Raz reading app, shown at the head of the
 * reading games. It is not downloaded as the other games are; it opens the Raz app when that is
 * installed, else the app's page in the market.
 */
public class BuiltinGameSource {

	static final String RAZ_PACKAGE = "com.renlavex.raz";
	static final String RAZ_ACTIVITY = "com.renlavex.raz.OpeningAnimationActivity";
	static final String RAZ_ID = "raz";

	/** The Raz game as a row of the game list; its download urls name the app in the market. */
	public static GameAll getBuiltinGame(Context context) {
		String market = "market://details?id=" + RAZ_PACKAGE;
		GameAll game = new GameAll();
		// isRazGame matches on this id, so it must stay equal to RAZ_ID.
		game.setId(RAZ_ID);
		game.setName("语言阅读");
		game.setTitle("Raz分级阅读");
		game.setTitle_en(RAZ_ID);
		game.setTitle_alias("Raz分级阅读");
		game.setIntro_text("英文分级阅读绘本，从启蒙到流利阅读");
		game.setImage("");
		game.setIs_new("0");
		game.setIs_vip("0");
		// Both urls are the market address; GameModuleActivity.download sees the "market:" prefix
		// and opens Raz instead of downloading.
		game.setSucai_url(market);
		game.setSucai_so_url(market);
		game.setSucai_size("");
		game.setSucai_so_size("");
		return game;
	}

	public static boolean isRazGame(GameAll game) {
		// False for null, so callers may pass a row they have not checked.
		return game != null && RAZ_ID.equals(game.getId());
	}

	public static boolean isRazInstalled(Context context) {
		return PackageUtil.isExistInPhoneWithIntent(context, RAZ_PACKAGE);
	}

	public static void openRaz(Context context) {
		PackageUtil.launcherOrGotoMarket(context, RAZ_PACKAGE, RAZ_ACTIVITY);
	}
}
