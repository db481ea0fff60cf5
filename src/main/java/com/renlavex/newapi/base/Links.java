/*
 * Holds a link's name, address and type as strings, with getters only.
 */
package com.renlavex.newapi.base;

/**
 * 帖子里的链接
 */
public class Links {

	private String name;
	private String link;
	private String type;

	public String getName() {
		return name;
	}

	public String getLink() {
		return link;
	}

	public String getType() {
		return type;
	}
}
