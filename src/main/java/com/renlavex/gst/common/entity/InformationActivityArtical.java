/*
 * Holds one article entry as twelve string properties, each read and written through a matching
 * getter and setter, with no logic of its own.
 */
package com.renlavex.gst.common.entity;

public class InformationActivityArtical {

	/**
	 * Every property, including ids and counts such as like_number, is kept as a String, so
	 * numeric comparisons need parsing first.
	 */
	private String artical_id;
	private String top_title;
	private String content;
	private String title;
	private String tmp_pic_url;
	private String pic_url;
	private String like_number;
	private String comment_number;
	/**
	 * level and is_campaign are text too, so any test against them compares strings rather than
	 * numbers or booleans.
	 */
	private String level;
	private String is_campaign;
	private String android;
	private String mainlog_id;

	public String getAndroid() {
		return android;
	}

	public String getArtical_id() {
		return artical_id;
	}

	public String getComment_number() {
		return comment_number;
	}

	public String getContent() {
		return content;
	}

	public String getIs_campaign() {
		return is_campaign;
	}

	public String getLevel() {
		return level;
	}

	public String getLike_number() {
		return like_number;
	}

	public String getMainlog_id() {
		return mainlog_id;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getTitle() {
		return title;
	}

	public String getTmp_pic_url() {
		return tmp_pic_url;
	}

	public String getTop_title() {
		return top_title;
	}

	public void setAndroid(String android) {
		this.android = android;
	}

	public void setArtical_id(String artical_id) {
		this.artical_id = artical_id;
	}

	public void setComment_number(String comment_number) {
		this.comment_number = comment_number;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setIs_campaign(String is_campaign) {
		this.is_campaign = is_campaign;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setLike_number(String like_number) {
		this.like_number = like_number;
	}

	public void setMainlog_id(String mainlog_id) {
		this.mainlog_id = mainlog_id;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTmp_pic_url(String tmp_pic_url) {
		this.tmp_pic_url = tmp_pic_url;
	}

	public void setTop_title(String top_title) {
		this.top_title = top_title;
	}
}
