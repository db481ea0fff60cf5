/*
 * Normalises a play length to two-digit minutes and seconds, from either plain seconds or short
 * minute:second text.
 */
package com.renlavex.common.util;

/** Play lengths as the story player shows them. */
public class ChartState {

	/** A length in seconds, or "m:s", as "mm:ss"; other text stays as it is. */
	public String formatDuration(String time) {
		if (time == null) {
			return "";
		}
		String t = time.trim();
		if (t.matches("\\d+")) {
			long seconds = Long.parseLong(t);
			// For example, "125" gives "02:05". Minutes are not capped at 59, so "6000" gives
			// "100:00".
			return String.format("%02d:%02d", seconds / 60, seconds % 60);
		}
		if (t.matches("\\d{1,2}:\\d{1,2}")) {
			String[] parts = t.split(":");
			return String.format("%02d:%02d", Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
		}
		return t;
	}
}
