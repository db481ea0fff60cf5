/*
 * Plain holder with the fields of MomAssistant except subtitle, artical_id, mp3_url and content2.
 * It is not Serializable and has no logic beyond getters and setters.
 */
package com.renlavex.babyplan.add.base;

public class NewMomAssistant {
	
	/**
	 * Fields are named as in MomAssistant, so JSON mapped by field name fills both classes from
	 * the same keys.
	 */
	private String fid;
	private String assistant_information_id;
	private String title;
	private String price;
	private String pic_url;
	private String topTitle;
	private String topContent;
	/**
	 * bage and eage have no getter or setter, unlike every other field here, so code outside this
	 * class can neither set nor read them through methods.
	 */
	private String bage;
	private String eage;
	private String girlContent;
	private String boyContent;
	private String content;
	private String close;
	private String link;

	public String getAssistant_information_id() {
		return assistant_information_id;
	}

	public String getBoyContent() {
		return boyContent;
	}

	public String getClose() {
		return close;
	}

	public String getContent() {
		return content;
	}

	public String getFid() {
		return fid;
	}

	public String getGirlContent() {
		return girlContent;
	}

	public String getLink() {
		return link;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getPrice() {
		return price;
	}

	public String getTitle() {
		return title;
	}

	public String getTopContent() {
		return topContent;
	}

	public String getTopTitle() {
		return topTitle;
	}

	public void setAssistant_information_id(String assistant_information_id) {
		this.assistant_information_id = assistant_information_id;
	}

	public void setBoyContent(String boyContent) {
		this.boyContent = boyContent;
	}

	public void setClose(String close) {
		this.close = close;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setGirlContent(String girlContent) {
		this.girlContent = girlContent;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTopContent(String topContent) {
		this.topContent = topContent;
	}

	public void setTopTitle(String topTitle) {
		this.topTitle = topTitle;
	}

}
