/*
 * Holds one food article as plain strings, from ids and counts to content and the age range. Most
 * fields are public and can be read directly or through getters. articleTitle, articleStartDate
 * and articleEndDate are private, so only their accessors reach them. Counts such as
 * comment_number and like_number are kept as text, so callers must parse them before doing any
 * arithmetic and must handle null or non-numeric values.
 */
package com.renlavex.babyplan.models;

public class Food {

	public String food_category_id;

	public String food_information_id;

	public String level;

	public String title;

	public String pic_url;

	public String comment_number;

	public String like_number;

	/**
	 * Private, unlike most fields here; only getArticleTitle and setArticleTitle reach it.
	 */
	private String articleTitle;

	private String articleEndDate;

	public String artical_id;

	public String content;

	public String content2;

	/**
	 * bage and eage are kept as raw strings; nothing here checks their format or compares them.
	 */
	public String bage;

	public String eage;
	
	private String articleStartDate;
	
	/**
	 * Kept as text like every other field here; nothing in this class turns it into a boolean.
	 */
	public String vip_show;

	/**
	 * The getters and setters only read and write fields and do no conversion, trimming or null
	 * checks.
	 */
	public String getArtical_id() {
		return artical_id;
	}

	public String getArticleEndDate() {
		return articleEndDate;
	}

	public String getArticleStartDate() {
		return articleStartDate;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public String getBage() {
		return bage;
	}

	public String getComment_number() {
		return comment_number;
	}

	public String getContent() {
		return content;
	}

	public String getContent2() {
		return content2;
	}

	public String getEage() {
		return eage;
	}

	public String getFood_category_id() {
		return food_category_id;
	}

	public String getFood_information_id() {
		return food_information_id;
	}

	public String getLevel() {
		return level;
	}

	public String getLike_number() {
		return like_number;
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

	public void setArtical_id(String artical_id) {
		this.artical_id = artical_id;
	}

	public void setArticleEndDate(String articleEndDate) {
		this.articleEndDate = articleEndDate;
	}

	public void setArticleStartDate(String articleStartDate) {
		this.articleStartDate = articleStartDate;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	public void setBage(String bage) {
		this.bage = bage;
	}

	public void setComment_number(String comment_number) {
		this.comment_number = comment_number;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContent2(String content2) {
		this.content2 = content2;
	}

	public void setEage(String eage) {
		this.eage = eage;
	}

	public void setFood_category_id(String food_category_id) {
		this.food_category_id = food_category_id;
	}

	public void setFood_information_id(String food_information_id) {
		this.food_information_id = food_information_id;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setLike_number(String like_number) {
		this.like_number = like_number;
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

}
