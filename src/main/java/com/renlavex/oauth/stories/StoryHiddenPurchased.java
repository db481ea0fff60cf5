/*
 * Holds one story record as plain String fields with getters and setters, filled by
 * StoryHiddenPurchasedBiz through Gson. Gson matches JSON keys to field names exactly, so
 * snake_case names such as mp3_hd_url and story_volume_id must match the response keys or those
 * fields stay null. Keys missing from the response leave their field null, and extra keys are
 * ignored.
 */
package com.renlavex.oauth.stories;

public class StoryHiddenPurchased {

	/**
	 * Every field is a String and nothing in this class parses or checks it, so a caller that
	 * wants length or rank as a number must convert it and allow for null.
	 */
	private String id;
	private String name;
	private String rank;
	private String length;
	private String created_at;
	private String updated_at;
	private String del_flag;
	private String pic_url;
	private String pic_small_url;
	private String mp3_url;
	private String mp3_hd_url;
	private String story_choice_volume_id; 
	private String story_volume_id; 
	
	public String getCreated_at() {
		return created_at;
	}
	public String getDel_flag() {
		return del_flag;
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
