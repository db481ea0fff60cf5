/*
 * Holds one attachment's type and URL as plain strings, with toString printing both fields.
 */
package com.renlavex.fm.news.model.dto;

public class AttachDTO {

	private String type;
	private String attachurl;

	public String getAttachurl() {
		return attachurl;
	}

	public String getType() {
		return type;
	}

	public void setAttachurl(String attachurl) {
		this.attachurl = attachurl;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	@Override
	public String toString() {
		return "AttachDTO [type=" + type + ", attachurl=" + attachurl + "]";
	}

}
