package com.renlavex.gst.common.fragment;

/**
 * Receives a tapped story, video or article of a list, with the parallel arrays of the whole
 * list (position is 1-based).
 */
public interface StoryBookItemListener {
	/**
	 * The arrays share one index, so a tapped position of 3 reads entry 2 of each.
	 */
	public void onStoryBookItemClick(int position, String[] all_mp3, String[] all_pic, String[] all_time,
			String[] all_title, String[] all_single, String[] all_area, String[] albumTitles,
			String[] youku_ids, String[] articleUrls);
}
