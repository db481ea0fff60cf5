package com.renlavex.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 文件保存在 shared_prefs/BDcache.xml
 * 
 * 
 */
public class PreferenceCache {
	

	/**
	 * 保存一个键值对，返回是否成功
	 * 
	 * @param context
	 *            上下文
	 * @param key
	 *            键
	 * @param value
	 *            值
	 * @return 是否成功
	 */
	public static boolean putCacheValue(Context context, String key,
			String value) {
		SharedPreferences.Editor editor = null;
		editor = context.getSharedPreferences("BDcache",
				Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
		editor = null;
		return true;
	}

	/**
	 * 从缓存中读取键的值，如果没有，返回空
	 * 
	 * @param key
	 * @return
	 */
	public static String getCacheValue(Context context, String key) {
		String value = null;
		SharedPreferences shareCookie = context.getSharedPreferences("BDcache",
				Context.MODE_PRIVATE);
		value = shareCookie.getString(key, null);
		return value;
	}
}
