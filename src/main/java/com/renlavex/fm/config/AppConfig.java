/*
 * Builds nested directory paths on external storage as static strings, computed once when the
 * class loads.
 */
package com.renlavex.fm.config;

import android.os.Environment;

public class AppConfig{
	public static final String storageRoot = Environment.getExternalStorageDirectory().getPath();
	public static final String rootDir = Environment.getExternalStorageDirectory() + "/bodoo";
	public static final String babyFmDir = rootDir + "/babyfm";
	public static final String mediaDir = babyFmDir + "/media";
}
