/*
 * Null, empty and all-whitespace keywords, such as "  ", all count as empty.
 */
package com.renlavex.tea.g;

/**
 * 搜索关键词检查: a keyword takes part in a request only when it holds more than blanks.
 */
public class KeywordChecker {

	public static boolean isNotEmpty(String keyword) {
		return keyword != null && keyword.trim().length() > 0;
	}
}
