/*
 * Story record with public fields plus getters and setters over them. ParseJson fills it through
 * Gson, which by default sets fields by matching JSON key names, so renaming a field stops that
 * key from being read.
 */
package com.renlavex.babyplan.models;

public class Story {

	public String title;
	public String pic_url;
	public String mp3_url;
	public String content;
	public String story_category_id;
	public String story_information_id;

	public String getContent() {
		return content;
	}

	public String getMp3_url() {
		return mp3_url;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getStory_category_id() {
		return story_category_id;
	}

	public String getStory_information_id() {
		return story_information_id;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMp3_url(String mp3_url) {
		this.mp3_url = mp3_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setStory_category_id(String story_category_id) {
		this.story_category_id = story_category_id;
	}

	public void setStory_information_id(String story_information_id) {
		this.story_information_id = story_information_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
