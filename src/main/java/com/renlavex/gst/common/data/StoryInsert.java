/*
 * Copies ten story fields into a new row object and hands it to an already opened adapter. It
 * returns what that adapter's insert gives.
 */
package com.renlavex.gst.common.data;

/** Writes one story row into the downloaded-story table or the cloud-story table (open adapters). */
public class StoryInsert {

	/**
	 * Writes a downloaded story. isAlready and flag are stored as given, with no check.
	 */
	public static long storyInsert(String title, String time, String path, String album, String isAlready,
			String mp3Path, String mp3hdPath, String articalId, LoadStoryAdapter adapter, String flag) {
		LoadStory story = new LoadStory();
		story.title = title;
		story.time = time;
		story.path = path;
		story.album = album;
		story.is_already = isAlready;
		story.mp3_path = mp3Path;
		story.mp3hd_path = mp3hdPath;
		story.artical_id = articalId;
		story.flag = flag;
		return adapter.insert(story);
	}

	/**
	 * Does the same for the cloud-story table, with the same ten fields in the same order.
	 */
	public static long storyYunInsert(String title, String time, String path, String album, String isAlready,
			String mp3Path, String mp3hdPath, String articalId, YunStoryAdapter adapter, String flag) {
		YunStory story = new YunStory();
		story.title = title;
		story.time = time;
		story.path = path;
		story.album = album;
		story.is_already = isAlready;
		story.mp3_path = mp3Path;
		story.mp3hd_path = mp3hdPath;
		story.artical_id = articalId;
		story.flag = flag;
		return adapter.insert(story);
	}
}
