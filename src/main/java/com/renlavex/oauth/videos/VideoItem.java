/*
 * Read-only holder for one video entry; id is the only numeric field, while video_url and youku_id
 * are kept as the strings given.
 */
package com.renlavex.oauth.videos;

/**
 * One video of the "items" of the "videos/show" reply.
 */
public class VideoItem {

	private int id;
	private String name;
	private String pic_url;
	private String video_url;
	private String youku_id;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getVideo_url() {
		return video_url;
	}

	public String getYouku_id() {
		return youku_id;
	}
}
