/*
 * Only checks that a file of that name exists in the folder where FileDownloader saves. The file's
 * size and contents are not checked.
 */
package com.cyvelix.util;

import com.cyvelix.model.CacheDirectory;

import java.io.File;

/** The attachments already downloaded to the cache folder. */
public class CacheFiles {

	public static boolean isCached(String fileName) {
		return new File(CacheDirectory.CACHE_DIR, fileName).exists();
	}
}
