/*
 * Checks that two Story objects sharing the story id and book name, but with a different last play
 * time and media path, make one element of a HashSet, so equals and hashCode must ignore those two
 * fields.
 */
package com.renlavex.fm.news.model;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class StoryTest {

	private Story story(long lastTimePlay, String mediaPath) {
		Story story = new Story();
		story.setStoryid("301");
		story.setBookname("小熊过河");
		story.setLastTimePlay(lastTimePlay);
		story.setMediaPath(mediaPath);
		return story;
	}

	@Test
	public void aStoryPlayedAgainIsTheSameStoryInASet() {
		Set<Story> stories = new HashSet<Story>();
		stories.add(story(0, null));
		stories.add(story(System.currentTimeMillis(), "/sdcard/stories/301.mp3"));
		assertEquals(1, stories.size());
	}
}
