/*
 * Read-only holder with no setters, so only reflection fills it. pic_url keeps the key's
 * underscore because Gson matches field names to keys, and an absent key stays null.
 */
package com.renlavex.babyplan.add.base;

/** A recipe of the home screen ("foods" of global/default), filled by Gson by key name. */
public class Food {

	private String id;
	private String name;
	private String pic_url;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPic_url() {
		return pic_url;
	}
}
