/*
 * Plain data holder for a story book: every field is a String with a getter and a setter, and
 * nothing else.
 */
package com.renlavex.babyplan.add.base;

public class StoryBook {

	/**
	 * Every field stays null until its setter runs, so a caller reading a field that was never
	 * supplied gets null.
	 */
	private String parent;
	private String category_id;
	private String level;
	private String pic_url;
	private String desctext;
	private String heng_pic_url;
	private String bookId;
	private String big_pic_url;
	private String rank;
	private String title;
	private String heng_big_pic_url;
	private String bookTitle;

	public String getParent() {
		return parent;
	}

	public String getCategory_id() {
		return category_id;
	}

	public String getLevel() {
		return level;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getDesctext() {
		return desctext;
	}

	public String getHeng_pic_url() {
		return heng_pic_url;
	}

	public String getBookId() {
		return bookId;
	}

	public String getBig_pic_url() {
		return big_pic_url;
	}

	public String getRank() {
		return rank;
	}

	public String getTitle() {
		return title;
	}

	public String getHeng_big_pic_url() {
		return heng_big_pic_url;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setDesctext(String desctext) {
		this.desctext = desctext;
	}

	public void setHeng_pic_url(String heng_pic_url) {
		this.heng_pic_url = heng_pic_url;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public void setBig_pic_url(String big_pic_url) {
		this.big_pic_url = big_pic_url;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setHeng_big_pic_url(String heng_big_pic_url) {
		this.heng_big_pic_url = heng_big_pic_url;
	}

	public String getBookTitle() {
		return bookTitle;
	}

	/**
	 * The parameter is named bookName, but it sets bookTitle, which getBookTitle returns.
	 */
	public void setBookTitle(String bookName) {
		this.bookTitle = bookName;
	}

}
