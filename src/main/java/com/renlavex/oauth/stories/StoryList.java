/*
 * Plain holder for one volume of the stories list reply. Every field is read-only except title,
 * the only one with a setter, because it is filled in after the volume itself is read.
 */
package com.renlavex.oauth.stories;

/**
 * One volume (a book of stories) of the "stories/list" reply; title is the name of its group,
 * set by StoryListBiz.
 */
public class StoryList {

	private String id;
	private String name;
	private String description;
	private String pic_url;
	private String status;
	private String is_vip;
	private String title;

	public String getDescription() {
		return description;
	}

	public String getId() {
		return id;
	}

	public String getIs_vip() {
		return is_vip;
	}

	public String getName() {
		return name;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
