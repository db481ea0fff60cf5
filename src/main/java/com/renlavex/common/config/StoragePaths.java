/*
 * All paths are static and fixed when the class first loads, from the storage directory at that
 * moment. The folders exist only once ensureDir has been called for them.
 */
package com.renlavex.common.config;

import android.os.Build;
import android.os.Environment;

import com.renlavex.common.util.AppConfig;

import java.io.File;

/**
 * The folders that the app keeps its files in on the storage card; InitApplication makes them at
 * start.
 */
public class StoragePaths {

	public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/bodoo";
	public static final String PIC_DIR = ROOT_DIR + "/pic/";
	public static final String GIF_DIR = ROOT_DIR + "/gif/";
	public static final String ERROR_LOG_DIR = AppConfig.crashLogDir;
	/** Story pictures and sounds, where the story lists keep them. */
	public static final String STORY_DIR = Environment.getExternalStorageDirectory() + "/myStoryImg/";
	public static final String GAME_DIR = AppConfig.gameDir;
	/** The height and weight chart, drawn to a picture for sharing. */
	public static final String BABY_SIZE_IMAGE_PATH = PIC_DIR + "baby_size.jpg";
	/** The device as the statistics request names it. */
	public static final String DEVICE_INFO = Build.MODEL + "_Android" + Build.VERSION.RELEASE;

	/** Set while the QQ login sends the new user's profile to the server. */
	public static boolean uploading = false;

	/** Makes the folder (and those above it) when it is not there yet. */
	public static void ensureDir(String dir) {
		File file = new File(dir);
		// An existing folder is left as it is, and mkdirs also makes every missing parent.
		if (!file.exists()) {
			file.mkdirs();
		}
	}
}
