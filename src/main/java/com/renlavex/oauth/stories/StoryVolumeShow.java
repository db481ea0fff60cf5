/*
 * Holds one item of a story volume together with data about the volume it belongs to.
 * StoryVolumeShowBiz fills the item fields from each element of the response's items array through
 * Gson. It then copies the volume-level name, pic_url, description and vip_text into bookName,
 * bookPic_url, bookDescription and vip_text on every item, so each item carries its volume's
 * details.
 */
package com.renlavex.oauth.stories;

public class StoryVolumeShow{

	/**
	 * This is the only int field: when the JSON has no id key, Gson leaves it 0, while String
	 * fields in the same case stay null.
	 */
	private int id;
	private String goods_id;
	private String name;
	private String pic_url;
	private String length;
	private String mp3_url;
	private String mp3_hd_url;
	private String pic_small_url;
	private String vip_text;
	private String bookName;
	private String bookPic_url;
	/**
	 * StoryVolumeShowBiz never sets this field, so it stays null unless an item object in the
	 * response carries a bookPic_big_url key.
	 */
	private String bookPic_big_url;
	private String bookDescription;
	
	public String getBookDescription() {
		return bookDescription;
	}
	public String getBookName() {
		return bookName;
	}
	public String getBookPic_big_url() {
		return bookPic_big_url;
	}
	public String getBookPic_url() {
		return bookPic_url;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public int getId() {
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
	public String getVip_text() {
		return vip_text;
	}
	public void setBookDescription(String bookDescription) {
		this.bookDescription = bookDescription;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public void setBookPic_big_url(String bookPic_big_url) {
		this.bookPic_big_url = bookPic_big_url;
	}
	public void setBookPic_url(String bookPic_url) {
		this.bookPic_url = bookPic_url;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public void setId(int id) {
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
	public void setVip_text(String vip_text) {
		this.vip_text = vip_text;
	}
	
	
}
