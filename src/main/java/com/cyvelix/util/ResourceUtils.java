/*
 * init must run before any lookup, because find uses the static context and fails while it is
 * null. The state is shared by all callers, and the last init sets the package searched.
 */
package com.cyvelix.util;

import android.content.Context;

/**
 * Finds the help desk's resources by name in the app that holds them, so that its screens need no
 * R class of their own. A name that the app lacks gives 0.
 */
public class ResourceUtils {
	private static Context context;
	private static String packageName;

	public static void init(Context c) {
		// Keeps the application context, not the given one, so the stored context outlives an
		// activity passed in.
		context = c.getApplicationContext();
		packageName = c.getPackageName();
	}

	private static int find(String name, String type) {
		// getIdentifier returns 0 when no resource has that name and type.
		return context.getResources().getIdentifier(name, type, packageName);
	}

	public static int getLayoutId(String name) {
		return find(name, "layout");
	}

	public static int getId(String name) {
		return find(name, "id");
	}

	public static int getViewId(String name) {
		return getId(name);
	}

	public static int getStringId(String name) {
		return find(name, "string");
	}

	public static int getDrawableId(String name) {
		return find(name, "drawable");
	}

	/** The drawable as the image loader's "drawable://" addresses name it: its resource id. */
	public static String getDrawableName(String name) {
		// A missing drawable gives "0".
		return String.valueOf(getDrawableId(name));
	}
}
