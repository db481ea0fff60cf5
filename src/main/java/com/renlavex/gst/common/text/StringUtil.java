/*
 * Checks whether text is missing, blank or the literal word "null".
 */
package com.renlavex.gst.common.text;

public class StringUtil {

	/**
	 * True for null, blank text and "null" (what "" + null gives, and what optString gives for a
	 * JSON null).
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0 || str.equals("null");
	}
}
