/*
 * Logging entry point whose method discards every message.
 */
package com.renlavex.fm.util;

public class Logger {
	// 日志输出已关闭，调用不做任何事
	public static void log(String msg) {
	}
}
