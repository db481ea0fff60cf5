package com.common.lib.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Simple helpers for Base64-encoding byte arrays and strings.
 * 
 */
public final class Base64Encoder {

	/**
	 * Base64-encode the UTF-8 bytes of the given string.
	 * 
	 * @param data
	 *            the string to be encoded
	 * @return Base64-encoded string
	 */
	public static String base64Utf8(String data) {
		String encodedData = null;
		try {
			byte[] utf8EncodedBytes = data.getBytes("utf-8");
			encodedData = base64(utf8EncodedBytes);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return encodedData;
	}

	/**
	 * Base64-encode bytes from the given buffer.
	 * 
	 * @param data
	 *            the bytes to be encoded
	 * @return Base64-encoded string
	 */
	public static String base64(byte[] data) {

		// Output is a single line and uses '-' and '_' in place of '+' and '/', so it must be
		// decoded with the URL-safe alphabet.
		String encodedData = Base64.encodeToString(data, Base64.NO_WRAP
				| Base64.URL_SAFE);
		return encodedData;
	}

}
