/*
 * Clears every preferences file the app has, by listing the shared_prefs folder and clearing each
 * file through the SharedPreferences API.
 */
package com.renlavex.gst.common.util;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

	/** Empties every preferences file of the app (shared_prefs beside the files folder). */
	public static void cleanSharedPreference(Context context) {
		File dir = new File(context.getFilesDir().getParentFile(), "shared_prefs");
		String[] names = dir.list();
		if (names == null) {
			return;
		}
		for (String name : names) {
			// The preferences name is the file name without ".xml". For example, "USER.xml" gives
			// "USER". Any other file is left alone.
			if (name.endsWith(".xml")) {
				context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE)
						.edit().clear().commit();
			}
		}
	}
}
