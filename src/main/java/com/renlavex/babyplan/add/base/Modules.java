/*
 * Read-only holder filled through reflection, with no setters. The class does not interpret value;
 * callers must read it according to type. Absent keys stay null.
 */
package com.renlavex.babyplan.add.base;

/**
 * One module of a thing of the day ("modules" of things/today), filled by Gson: its type (article,
 * thread, food, course, campaign...), the id or text it carries, and its picture.
 */
public class Modules {

	private String type;
	private String value;
	private String pic_url;

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public String getPic_url() {
		return pic_url;
	}
}
