/*
 * Passes its five arguments straight to ContentCache.saveCache, unchanged and in the same order.
 */
package com.renlavex.common.util;

import android.content.Context;

/** Writes a day's answer into a ContentCache file, under the name that Square1Activity uses. */
public class CacheWriter extends ContentCache {

	public void writeCache(Context context, String filename, String time, String content, String typeMonth) {
		saveCache(context, filename, time, content, typeMonth);
	}
}
