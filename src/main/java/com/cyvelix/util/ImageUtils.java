/*
 * The output path is kf5cache/IMAGES on external storage plus the source's file name. Two sources
 * with the same name write to the same copy.
 */
package com.cyvelix.util;

import android.os.Environment;

import java.io.File;

/** Makes a smaller copy of a large picture before it is uploaded. */
public class ImageUtils {

	/** A compressed copy, under the same name in the help desk's picture folder; null when it fails. */
	public static File compressImage(String path) {
		File dir = new File(Environment.getExternalStorageDirectory(), "kf5cache/IMAGES");
		dir.mkdirs();
		File out = new File(dir, new File(path).getName());
		// The compression itself is done by the app's own ImageUtils in another package. Its false
		// result turns into null here.
		if (new com.renlavex.common.util.ImageUtils().compressImageTo(path, out.getAbsolutePath())) {
			return out;
		}
		return null;
	}
}
