/*
 * Holds the data for one downloadable story item, filled by StoryItemDownloadBiz through Gson,
 * which copies each JSON key into the field of exactly the same name. It repeats the record fields
 * of StoryHiddenPurchased and adds downloadPath. Any field whose key is missing from the response
 * stays null.
 */
package com.renlavex.oauth.stories;

public class StoryItemDownload {

	/**
	 * All values are kept as the raw Strings from the response, and no setter validates or trims
	 * them.
	 */
	private String id;
	private String name;
	private String pic_url;
	private String rank;
	private String length;
	private String created_at;
	private String updated_at;
	private String del_flag;
	private String story_choice_volume_id;
	private String story_volume_id;
	private String mp3_url;
	private String mp3_hd_url;
	private String pic_small_url;
	/**
	 * Unlike the snake_case fields, this camelCase name is filled by Gson only if the response
	 * carries a key spelled downloadPath; otherwise it stays null until setDownloadPath is called.
	 */
	private String downloadPath;

	public String getCreated_at() {
		return created_at;
	}

	public String getDel_flag() {
		return del_flag;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public String getId() {
		return id;
	}

	public String getLength() {
		return length;
	}

	public String getMp3_hd_url() {
		return mp3_hd_url;
	}

	public String getMp3_url() {
		return mp3_url;
	}

	public String getName() {
		return name;
	}

	public String getPic_small_url() {
		return pic_small_url;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getRank() {
		return rank;
	}

	public String getStory_choice_volume_id() {
		return story_choice_volume_id;
	}

	public String getStory_volume_id() {
		return story_volume_id;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public void setDel_flag(String del_flag) {
		this.del_flag = del_flag;
	}

	/**
	 * Stores the path as given, with no check that it is non-null.
	 */
	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public void setMp3_hd_url(String mp3_hd_url) {
		this.mp3_hd_url = mp3_hd_url;
	}

	public void setMp3_url(String mp3_url) {
		this.mp3_url = mp3_url;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPic_small_url(String pic_small_url) {
		this.pic_small_url = pic_small_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public void setStory_choice_volume_id(String story_choice_volume_id) {
		this.story_choice_volume_id = story_choice_volume_id;
	}

	public void setStory_volume_id(String story_volume_id) {
		this.story_volume_id = story_volume_id;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

}
