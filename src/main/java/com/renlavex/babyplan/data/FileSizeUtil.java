/*
 * Sums file lengths by walking a folder recursively. Turns a byte count into text with two
 * decimals and the largest unit that keeps the number below 1024.
 */
package com.renlavex.babyplan.data;

import java.io.File;
import java.text.DecimalFormat;

/** Sizes of folders on the phone, as the settings screen shows them ("1.25MB"). */
public class FileSizeUtil {

	private static final FileSizeUtil INSTANCE = new FileSizeUtil();
	private static final String[] UNITS = { "B", "KB", "MB", "GB" };

	public static FileSizeUtil getInstance() {
		return INSTANCE;
	}

	/** Bytes of all files under the folder. */
	public long getFolderSize(File dir) {
		long size = 0;
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Folder entries add no bytes themselves; only file lengths count.
				size += file.isDirectory() ? getFolderSize(file) : file.length();
			}
		}
		return size;
	}

	public String formatFileSize(long bytes) {
		double size = bytes;
		int unit = 0;
		// Example: 1310720 bytes divides twice to 1.25 and prints "1.25MB". GB is the cap, so 2 TB
		// shows as "2048.00GB", and negative counts stay in B.
		while (size >= 1024 && unit < UNITS.length - 1) {
			size /= 1024;
			unit++;
		}
		return new DecimalFormat("0.00").format(size) + UNITS[unit];
	}
}
