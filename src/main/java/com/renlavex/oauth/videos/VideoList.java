/*
 * Read-only holder for one volume of the videos list, shaped like StoryList without is_vip; only
 * title has a setter, since it is attached after the volume is read.
 */
package com.renlavex.oauth.videos;

/**
 * One volume (a set of videos) of the "videos/list" reply; title is the name of its group, set
 * by VideoListBiz.
 */
public class VideoList {

	private String id;
	private String name;
	private String description;
	private String pic_url;
	private String status;
	private String title;

	public String getDescription() {
		return description;
	}

	public String getId() {
		return id;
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
