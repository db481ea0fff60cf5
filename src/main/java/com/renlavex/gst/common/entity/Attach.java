/*
 * Holds an attachment's URL and type as two strings, reached only through its getters and setters.
 */
package com.renlavex.gst.common.entity;

public class Attach {

	private String attachurl;
	private String type;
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
}
