package com.renlavex.common.util;

/** What the diary list must redo when it comes back to the front. */
public class DiaryState {

	/** Scroll back to diaryPosition. */
	public static boolean restoreDiaryPosition = false;
	public static int diaryPosition = 0;
	/** Every page has been loaded. */
	public static boolean diaryAllLoaded = false;
	/** A diary was written or changed: load the list again. */
	public static boolean needRefreshDiary = false;
}
