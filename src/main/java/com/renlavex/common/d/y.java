package com.renlavex.common.d;

import java.io.File;

/** FileDeleter under the short name that WholePlanActivity uses. */
public class y extends FileDeleter {

	public boolean a(File file) {
		return delete(file);
	}
}
