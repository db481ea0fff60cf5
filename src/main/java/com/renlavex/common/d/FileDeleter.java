package com.renlavex.common.d;

import java.io.File;

/** Deletes a downloaded game's files: a file, or a folder with all it holds. */
public class FileDeleter {

	public boolean delete(File file) {
		return new com.renlavex.common.util.TextUtil().deleteFile(file);
	}
}
