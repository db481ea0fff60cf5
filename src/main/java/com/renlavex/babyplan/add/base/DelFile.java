/*
 * Passes the path straight to CommonUtils.deleteFile and returns that call's result unchanged.
 */
package com.renlavex.babyplan.add.base;

import com.renlavex.common.util.CommonUtils;

/** Deletes a file, or a folder with all it holds. */
public class DelFile {

	public static boolean delFolder(String path) {
		return new CommonUtils().deleteFile(path);
	}
}
