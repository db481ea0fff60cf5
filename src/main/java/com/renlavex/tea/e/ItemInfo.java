/*
 * Mutable holder for one shop goods item, filled field by field through setters rather than by a
 * constructor. It is Serializable, so a whole item can be written out as one object; every field
 * is a String or a primitive, and these serialize with no extra code.
 */
package com.renlavex.tea.e;

import java.io.Serializable;

/**
 * 商品实体: one goods item of the shop, as ResponseParser reads it from a product, index item or
 * banner entry.
 */
public class ItemInfo implements Serializable {
	private String picUrl;
	private String title;
	/**
	 * Prices are kept as the text received; nothing here parses or compares them.
	 */
	private String price;
	private String promotionPrice;
	private String favorCount;
	private String name;
	private String keyword;
	private String h5Url;
	/**
	 * Two item ids live side by side: itemId as a number and tbItemId as text; setting one leaves
	 * the other untouched.
	 */
	private long itemId;
	private String tbItemId;
	/**
	 * The int fields read 0 until their setters are called.
	 */
	private int sort;
	private int categoryId;
	private int type;

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPromotionPrice() {
		return promotionPrice;
	}

	public void setPromotionPrice(String promotionPrice) {
		this.promotionPrice = promotionPrice;
	}

	public void setFavorCount(String favorCount) {
		this.favorCount = favorCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getH5Url() {
		return h5Url;
	}

	public void setH5Url(String h5Url) {
		this.h5Url = h5Url;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public String getTbItemId() {
		return tbItemId;
	}

	public void setTbItemId(String tbItemId) {
		this.tbItemId = tbItemId;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
