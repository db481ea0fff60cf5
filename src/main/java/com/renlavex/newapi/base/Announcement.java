/*
 * Holds an announcement's text and path, read through getters only.
 */
package com.renlavex.newapi.base;

/**
 * 广场的公告：内容和点击后打开的路径
 */
public class Announcement {

	private String content;
	private String path;

	public String getContent() {
		return content;
	}

	public String getPath() {
		return path;
	}
}
