/*
 * Copies an input stream into a file, creating the parent directories first, and reports success
 * as a boolean.
 */
package com.renlavex.fm.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	
	public static boolean copyStreamToFile(InputStream inputStream, String imgUrl, String fileName) {
		File file = new File(fileName);
		File p = file.getParentFile();
		p.mkdirs();
		
		byte[] b = new byte[1024];
		BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
		int len= 0;
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(fileName);
			// Reads in 1 KB chunks until end of stream. Any IOException is printed and leads to
			// the false return at the end.
			while ((len = bufferedInputStream.read(b)) != -1) {
				fos.write(b, 0, len);
			}
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The output stream and the caller's input stream are both closed on every path, so
			// callers cannot reuse inputStream.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bufferedInputStream != null) {
				try {
					bufferedInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
}
