/*
 * Holds app-wide storage paths, a fixed string table, mutable static flags and service URL
 * builders. The storage paths are fixed when the class loads: they use the SD card path when
 * TextUtil.hasSdCard reports one and the app's private files directory otherwise. The flags are
 * plain static fields that any code can read and write, with no synchronization. Every instance
 * URL getter builds on getApiBaseUrl, the OAuth getters return getOauthHost's fixed host, and none
 * of them reads the Context argument.
 */
package com.renlavex.common.util;

import android.content.Context;
import android.os.Environment;

public class AppConfig {
	/**
	 * Evaluated once at class load, so a card mounted later does not change it; the trailing slash
	 * lets callers append file names directly.
	 */
	public final static String picturePath = TextUtil.hasSdCard() ? TextUtil.getSdCardPath() + "/mypicture/" : "/data/data/com.renlavex.babyplan/files/";
	
	public static final String[] ussTokens = {"_uss_116_uee", "_uss_117_uee", "_uss_118_uee", "_uss_119_uee", "_uss_120_uee", "_uss_121_uee", "_uss_122_uee", "_uss_123_uee", "_uss_124_uee", "_uss_125_uee", "_uss_126_uee", "_uss_127_uee", "_uss_128_uee", "_uss_129_uee", "_uss_130_uee", "_uss_131_uee", "_uss_132_uee", "_uss_133_uee", "_uss_134_uee", "_uss_135_uee", "_uss_136_uee", "_uss_137_uee", "_uss_138_uee", "_uss_139_uee", "_uss_140_uee", "_uss_141_uee", "_uss_142_uee", "_uss_143_uee", "_uss_144_uee", "_uss_145_uee", "_uss_146_uee", "_uss_147_uee", "_uss_148_uee", "_uss_149_uee", "_uss_150_uee", "_uss_151_uee", "_uss_152_uee"};

	/**
	 * Unlike bodooDir, this always points at external storage without checking hasSdCard.
	 */
	public static final String gameDir = Environment.getExternalStorageDirectory() + "/bodoo/game/";

	public static final String bodooDir = TextUtil.hasSdCard() ? TextUtil.getSdCardPath() + "/bodoo/" : "/data/data/com.renlavex.babyplan/files/";
	
	/**
	 * Follows bodooDir, so it falls back to the private files directory when no card is present,
	 * while crashLogPath below always uses external storage.
	 */
	public static final String crashLogDir=bodooDir+"crash_log/";
	public static final String crashLogPath=Environment.getExternalStorageDirectory() + "/bodoo/crash_log/";
	public static String qqPlatformName = "qq";
	public static String sinaPlatformName = "sina";
	public static boolean qqBound=false;
	public static boolean sinaBound=false;
	public static boolean shareEnabled = false;
	public static int loginType = 0;
	public static boolean syncEnabled = false;
	
	public static boolean isOffline=false;
	public static boolean babySwitched = false;
		
	/**
	 * These numbers are not final, so any code can reassign them.
	 */
	public static int typeFirst = 1;
	public static int typeSecond = 2;
	public static int typeThird = 3;
	public static int typeFourth = 4;
	public static int typeFifth=5;
	
	public String getHomeUrl(Context context) {
		String url = getApiBaseUrl(context) + "home/320.html";
		return url;
	}

	public String getBodooUrl(Context context) {
		String url = getApiBaseUrl(context) + "bodoo2.60.php?";
		return url;
	}

	/**
	 * Returns the same string as getBodooUrl (and getServerUrl), which ends in "?" so callers can
	 * append query parameters.
	 */
	public String getBaseUrl(Context context) {
		return getBodooUrl(context);
	}

	public String getServerUrl(Context context) {
		return getBodooUrl(context);
	}

	public String getApiUrl(Context context) {
		String url = getApiBaseUrl(context) + "mclientapi_babyproject260.php?";
		return url;
	}

	public static String getOauthHost() {
		String url = "http://oauth.service.example/";
		return url;
	}

	public static String getOauthUrl() {
		return getOauthHost();
	}

	/**
	 * Returns a fixed base ending in "/", to which each getter appends a relative path.
	 */
	public String getApiBaseUrl(Context context) {
		String url = "http://api.service.example/";
		return url;
	}

	public String getOauthBaseUrl(Context context) {
		String url = getOauthHost();
		return url;
	}
}
