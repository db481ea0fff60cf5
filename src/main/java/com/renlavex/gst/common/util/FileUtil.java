/*
 * Copies one file's bytes to a new path in 8 KB chunks, creating any missing parent folders first.
 */
package com.renlavex.gst.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/** Copies the file to the path given (folders made as needed); false when it could not. */
	public static boolean copyFile(String from, String to) {
		File target = new File(to);
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		// try-with-resources closes both streams even when the copy fails. An existing target is
		// overwritten, and on failure a partly written target stays behind.
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
