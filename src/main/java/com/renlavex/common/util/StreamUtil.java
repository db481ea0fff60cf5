/*
 * Reads a whole stream into a String in the platform default charset, or copies one stream into
 * another, through 1 KB buffers; neither method closes a stream.
 */
package com.renlavex.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {
	/**
	 * A read error is printed, and the bytes read before it are still returned.
	 */
	public static String readStreamToString(InputStream in) {
		byte[] buf = new byte[1024];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new String(out.toByteArray());
	}
	
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[1024];
		int len;
		while((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		out.flush();
	}
}
