/*
 * Carries one category record as plain string fields, plus a list of the same type, so one object
 * can hold a tree of child categories. Getters and setters only read and write the fields. No
 * other class in this document reads it: BookBiz builds Book objects from StoryList instead.
 */
package com.renlavex.fm.news.model.dto;

import java.util.List;

public class BookDTO {

	private String banner_text;
	private String category_id;
	private String channel;
	private String level;
	private String title;
	private String heng_pic_url;
	private String heng_big_pic_url;
	private String pic_url;
	private String desctext;
	private String vip_show;
	
	private String heng_pic_url_top;
	 
	 /**
	  * Each child is itself a BookDTO, so nesting can go to any depth and any level's list may be
	  * null.
	  */
	 private List<BookDTO> data;
	public String getBanner_text() {
		return banner_text;
	}
	public String getCategory_id() {
		return category_id;
	}
	public String getChannel() {
		return channel;
	}
	public List<BookDTO> getData() {
		return data;
	}
	public String getDesctext() {
		return desctext;
	}
	public String getHeng_big_pic_url() {
		return heng_big_pic_url;
	}
	public String getHeng_pic_url() {
		return heng_pic_url;
	}
	public String getHeng_pic_url_top() {
		return heng_pic_url_top;
	}
	public String getLevel() {
		return level;
	}
	public String getPic_url() {
		return pic_url;
	}
	public String getTitle() {
		return title;
	}
	public String getVip_show() {
		return vip_show;
	}
	public void setBanner_text(String banner_text) {
		this.banner_text = banner_text;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public void setData(List<BookDTO> data) {
		this.data = data;
	}
	public void setDesctext(String desctext) {
		this.desctext = desctext;
	}
	public void setHeng_big_pic_url(String heng_big_pic_url) {
		this.heng_big_pic_url = heng_big_pic_url;
	}
	public void setHeng_pic_url(String heng_pic_url) {
		this.heng_pic_url = heng_pic_url;
	}
	public void setHeng_pic_url_top(String heng_pic_url_top) {
		this.heng_pic_url_top = heng_pic_url_top;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setVip_show(String vip_show) {
		this.vip_show = vip_show;
	}
	@Override
	public String toString() {
		// Children in data print through their own toString, so a deep tree gives long output;
		// banner_text and vip_show are left out of it.
		return "BookDTO [category_id=" + category_id + ", channel=" + channel
				+ ", level=" + level + ", title=" + title + ", heng_pic_url="
				+ heng_pic_url + ", heng_big_pic_url=" + heng_big_pic_url
				+ ", pic_url=" + pic_url + ", desctext=" + desctext + ", data="
				+ data + ", heng_pic_url_top=" + heng_pic_url_top + "]";
	}

	 
	
}
