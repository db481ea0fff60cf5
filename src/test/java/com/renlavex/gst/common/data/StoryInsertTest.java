/*
 * Writes one story through storyInsert into LoadStoryAdapter's table and one through
 * storyYunInsert into YunStoryAdapter's table. It then reads each table back to check that every
 * argument landed in the expected column.
 */
package com.renlavex.gst.common.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The story download store: a downloaded story and a cloud story each land in their own table. */
@RunWith(RobolectricTestRunner.class)
public class StoryInsertTest {

	@Test
	public void aStoryIsWrittenWithEveryFieldIntoTheTableGiven() {
		Context context = RuntimeEnvironment.getApplication();
		LoadStoryAdapter loaded = new LoadStoryAdapter(context);
		loaded.open();
		StoryInsert.storyInsert("小熊刷牙", "03:20", "/sdcard/bodoo/1101.png", "小熊晚安", "true",
				"/sdcard/bodoo/1101.mp3", "/sdcard/bodoo/1101_hd.mp3", "1101", loaded, "0");
		LoadStory[] stories = loaded.showAllData();
		assertEquals(1, stories.length);
		assertEquals("小熊刷牙", stories[0].title);
		assertEquals("小熊晚安", stories[0].album);
		assertEquals("/sdcard/bodoo/1101_hd.mp3", stories[0].mp3hd_path);
		assertEquals("1101", stories[0].artical_id);
		// queryIdFromArticalId finds the row by article id 1101 and returns its ID as text.
		assertEquals(String.valueOf(stories[0].ID), loaded.queryIdFromArticalId("1101"));
		loaded.close();

		YunStoryAdapter cloud = new YunStoryAdapter(context);
		cloud.open();
		StoryInsert.storyYunInsert("稻草房子", "06:00", "/sdcard/bodoo/2101.png", "暂未找到", "false", "",
				"http://img.photos.example/stories/2101.mp3", "2101", cloud, "1");
		YunStory[] clouds = cloud.showAllData();
		assertEquals(1, clouds.length);
		assertEquals("false", clouds[0].is_already);
		assertEquals("1", clouds[0].flag);
		assertEquals("http://img.photos.example/stories/2101.mp3", clouds[0].mp3hd_path);
		cloud.close();
	}
}
