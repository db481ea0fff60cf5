/*
 * Each method forwards to a LogUtil writer: the three log forms go to its debug writers, with or
 * without a tag or format arguments, and print goes to its info writer.
 */
package com.renlavex.common.util;

/** The app's log lines, under the names that some screens use; LogUtil writes them. */
public class AppLog extends LogUtil {

	public static void log(String msg) {
		logDebugMessage(msg);
	}

	public static void log(String tag, String format, Object... args) {
		logDebugFormatted(tag, format, args);
	}

	public static void logWithTag(String tag, String msg) {
		logDebugWithTag(tag, msg);
	}

	public static void print(String msg) {
		logInfo(msg);
	}
}
