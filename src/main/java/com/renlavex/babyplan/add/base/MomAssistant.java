/*
 * Serializable record of one assistant article item with eighteen string fields: ids, title and
 * subtitle, price, picture, audio and link addresses, a top heading and body, bage and eage,
 * separate girl and boy texts, two content texts and close. Each field has one getter and one
 * setter with no logic, and there are no other methods. Implementing Serializable lets instances
 * be written with Java serialization, for example into an Android Bundle, which needs every field
 * to be serializable too; all of them are String.
 */
package com.renlavex.babyplan.add.base;

import java.io.Serializable;

public class MomAssistant implements Serializable {

	/**
	 * Fixing the serialVersionUID keeps instances serialized earlier readable after compatible
	 * field changes. Changing this value makes those stored instances fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1824057354252253203L;

	private String subtitle;
	private String artical_id;
	private String assistant_information_id;
	private String fid;
	private String title;
	private String price;
	private String pic_url;
	private String mp3_url;
	private String link;
	private String topTitle;
	private String topContent;
	private String bage;
	private String eage;
	private String girlContent;
	private String boyContent;
	private String content;
	private String content2;
	private String close;

	public String getArtical_id() {
		return artical_id;
	}

	public String getAssistant_information_id() {
		return assistant_information_id;
	}

	public String getBage() {
		return bage;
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

	public String getContent2() {
		return content2;
	}

	public String getEage() {
		return eage;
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

	public String getMp3_url() {
		return mp3_url;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getPrice() {
		return price;
	}

	public String getSubtitle() {
		return subtitle;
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

	public void setArtical_id(String artical_id) {
		this.artical_id = artical_id;
	}

	public void setAssistant_information_id(String assistant_information_id) {
		this.assistant_information_id = assistant_information_id;
	}

	public void setBage(String bage) {
		this.bage = bage;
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

	public void setContent2(String content2) {
		this.content2 = content2;
	}

	public void setEage(String eage) {
		this.eage = eage;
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

	public void setMp3_url(String mp3_url) {
		this.mp3_url = mp3_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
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
