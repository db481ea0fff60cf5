/*
 * Plain bean for one story's id, picture and mp3 links, price, title and content, all kept as
 * strings and read or written only through the getters and setters. Each field is null until its
 * setter runs.
 */
package com.renlavex.gst.common.data;

public class HotStory {
	private String story_information_id;
	private String pic_url;
	private String mp3_url;
	/**
	 * Price is kept as text, so any numeric use must parse it.
	 */
	private String price;
	private String title;
	private String content;

	public String getContent() {
		return content;
	}

	public String getMp3_url() {
		return mp3_url;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getPrice() {
		return price;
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

	public void setMp3_url(String mp3Url) {
		mp3_url = mp3Url;
	}

	public void setPic_url(String picUrl) {
		pic_url = picUrl;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setStory_information_id(String storyInformationId) {
		story_information_id = storyInformationId;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
