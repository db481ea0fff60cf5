package com.renlavex.common.util;

/** What the height and weight list must redo when it comes back to the front. */
public class DiaryFlags {

	/** A record was changed: load the list again. */
	public static boolean changed = false;
	/** The list must be loaded again. */
	public static boolean reload = false;
	/** The record at selectedPosition was deleted. */
	public static boolean deleted = false;
	/** The record last opened from the list. */
	public static int selectedPosition = 0;
}
