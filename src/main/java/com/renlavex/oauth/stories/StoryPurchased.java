/*
 * Holds one purchased story as seven String fields, a subset of the record fields in
 * StoryHiddenPurchased. StoryPurchasedBiz builds a list of these with Gson, which copies each JSON
 * key into the field of the same name and leaves the fields of missing keys null.
 */
package com.renlavex.oauth.stories;

public class StoryPurchased {

	/**
	 * Field names double as JSON keys, so renaming a field breaks its mapping.
	 */
	private String id;
	private String name;
	private String pic_url;
	private String length;
	private String mp3_url;
	private String mp3_hd_url;
	private String pic_small_url;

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

}
