/*
 * Holds one ability's name, current percent and level as strings. It has getters only, and nothing
 * here sets the fields.
 */
package com.renlavex.newapi.base;

/**
 * 能力表中的一项能力（CapacityTable 的 sub_abilities）
 */
public class Data {

	private String name;
	private String current_percent;
	private String level;

	public String getName() {
		return name;
	}

	public String getCurrent_percent() {
		return current_percent;
	}

	public String getLevel() {
		return level;
	}
}
