/*
 * All values live in one private SharedPreferences file. The getters build new objects each call,
 * and keys never written read back as "". Each save uses commit, which writes to storage and waits
 * on the calling thread. The get, load and config variants are aliases of each other.
 */
package com.cyvelix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvelix.api.Kf5UserInfo;
import com.cyvelix.model.User2;

/**
 * What the help desk keeps between starts: the app's settings given to Kf5Manager.init, the user
 * that the help desk signed in (with the token that each request carries), and the product's title.
 */
public class SdkPreferences {
	private static final String NAME = "kf5_sdk";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void saveAppInfo(Context context, Kf5UserInfo info) {
		// All four settings are written in one edit, so they are saved together.
		prefs(context).edit().putString("appid", info.getAppId()).putString("email", info.getEmail())
				.putString("help_address", info.getHelpAddress()).putString("name", info.getName()).commit();
	}

	/** The app's settings; empty ones before Kf5Manager.init has run. */
	public static Kf5UserInfo getAppInfo(Context context) {
		SharedPreferences prefs = prefs(context);
		Kf5UserInfo info = new Kf5UserInfo();
		// Each field falls back to "" when its key was never written.
		info.setAppId(prefs.getString("appid", ""));
		info.setEmail(prefs.getString("email", ""));
		info.setHelpAddress(prefs.getString("help_address", ""));
		info.setName(prefs.getString("name", ""));
		return info;
	}

	public static Kf5UserInfo getAppConfig(Context context) {
		return getAppInfo(context);
	}

	public static Kf5UserInfo loadAppInfo(Context context) {
		return getAppInfo(context);
	}

	public static void saveUser(Context context, User2 user) {
		prefs(context).edit().putString("user_id", user.getId()).putString("user_email", user.getEmail())
				.putString("user_name", user.getName()).putString("jwttoken", user.getJwtToken()).commit();
	}

	/** The signed-in user; one with an empty token before the help desk has signed anyone in. */
	public static User2 getUserInfo(Context context) {
		SharedPreferences prefs = prefs(context);
		User2 user = new User2();
		user.setId(prefs.getString("user_id", ""));
		user.setEmail(prefs.getString("user_email", ""));
		user.setName(prefs.getString("user_name", ""));
		user.setJwtToken(prefs.getString("jwttoken", ""));
		return user;
	}

	public static User2 getUserConfig(Context context) {
		return getUserInfo(context);
	}

	public static User2 loadUser(Context context) {
		return getUserInfo(context);
	}

	public static String getSdkTitle(Context context) {
		// "" until SdkInitializer.init has stored the app's label.
		return prefs(context).getString("title", "");
	}

	public static void saveSdkTitle(Context context, String title) {
		prefs(context).edit().putString("title", title).commit();
	}
}
