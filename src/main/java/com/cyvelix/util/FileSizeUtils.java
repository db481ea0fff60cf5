/*
 * Divides the length in bytes by 1024 to the power sizeType − 1. A 3,145,728-byte file with type 3
 * gives 3.0, and a missing file gives 0.
 */
package com.cyvelix.util;

import java.io.File;

/** A file's size in the unit that the type names: 1 bytes, 2 KB, 3 MB, 4 GB. */
public class FileSizeUtils {

	public static double getFileSize(String path, int sizeType) {
		return new File(path).length() / Math.pow(1024, sizeType - 1);
	}
}
