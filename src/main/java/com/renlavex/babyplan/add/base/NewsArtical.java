/*
 * Plain holder for one article: id, title, content, picture URL, like and comment counts, an
 * "android" value and a mainlog id, all kept as strings with getters and setters and no logic.
 */
package com.renlavex.babyplan.add.base;

public class NewsArtical {

	private String artical_id;
	private String title;
	private String content;
	private String pic_url;
	/**
	 * The like and comment counts are strings, so callers must parse them before any arithmetic,
	 * and a non-numeric value fails only at that point.
	 */
	private String like_number;
	private String comment_number;
	private String android;
	private String mainlog_id;
	
	public String getArtical_id() {
		return artical_id;
	}
	public void setArtical_id(String artical_id) {
		this.artical_id = artical_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getLike_number() {
		return like_number;
	}
	public void setLike_number(String like_number) {
		this.like_number = like_number;
	}
	public String getComment_number() {
		return comment_number;
	}
	public void setComment_number(String comment_number) {
		this.comment_number = comment_number;
	}
	public String getAndroid() {
		return android;
	}
	public void setAndroid(String android) {
		this.android = android;
	}
	public String getMainlog_id() {
        return mainlog_id;
    }
    public void setMainlog_id(String mainlog_id) {
        this.mainlog_id = mainlog_id;
    }
    public NewsArtical() {
		super();
	}

}
