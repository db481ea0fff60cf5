/*
 * Caches one text payload per SharedPreferences file, stamped with a time string, and serves it
 * back only when that stamp equals the current date string from
 * DateUtil2.getFormateCreatedDate3(). Every public get and save overload goes through readCache or
 * writeCache, passing a month key, a day key or neither. A later read hits only if the save used
 * the same file name and the same key.
 */
package com.renlavex.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ContentCache {

	private void writeCache(Context context, String filename, String time,
			String content, String type_month, String type_day) {

		SharedPreferences.Editor editor = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE)
				.edit();

		editor.putString("time", time);
		editor.putString("content", content);
		// Only cache_recipe and cache_news store the extra month or day key; other file names keep
		// just time and content.
		if (filename != null && filename.equals("cache_recipe")) {
			editor.putString("month", type_month);
		} else if (filename != null
				&& filename.equals("cache_news")) {
			editor.putString("day", type_day);
		}

		editor.commit();
	}

	private String readCache(Context context, String filename,
			String type_month, String type_day) {
		String content = null;
		SharedPreferences preference = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);

		String string = preference.getString("time", "");
		String late_time = DateUtil2.getFormateCreatedDate3();
		String month = preference.getString("month", "");
		String day = preference.getString("day", "");

		// A stale or missing stamp leaves content null, except for the bbs files handled below.
		if (string != null && !string.equals("") && string.equals(late_time)) {
			content = preference.getString("content", "");
			if (filename != null && filename.equals("cache_recipe")) {
				// With the two-argument getCache on cache_recipe, type_month is null, so any
				// stored month fails this test and null is returned.
				if (month == null || month.equals("")
						|| !month.equals(type_month)) {
					return null;
				}
			} else if (filename != null
					&& filename.equals("cache_news")) {
				if (day == null || day.equals("") || !day.equals(type_day)) {
					return null;
				}
			}
		}

		// cache_bbs and cache_bbs_hot return the stored content whatever its stamp, or an empty
		// string when nothing was saved.
		if (filename != null
				&& (filename.equals("cache_bbs") || filename
						.equals("cache_bbs_hot"))) {
			content = preference.getString("content", "");
		}

		return content;
	}

	public String getCache(Context context, String filename) {
		String content = readCache(context, filename, null, null);
		return content;
	}

	public String getCache(Context context, String filename, String type) {
		String content = readCache(context, filename, type, null);
		return content;
	}

	public void saveCache(Context context, String filename, String time,
			String content) {
		writeCache(context, filename, time, content, null, null);
	}

	public void saveCache(Context context, String filename, String time,
			String content, String type_month) {
		writeCache(context, filename, time, content, type_month, null);
	}

	public String getDayCache(Context context, String filename, String type_day) {
		String content = readCache(context, filename, null, type_day);
		return content;
	}

	public void saveDayCache(Context context, String filename, String time,
			String content, String type_day) {
		writeCache(context, filename, time, content, null, type_day);
	}

}
