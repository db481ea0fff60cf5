/*
 * Read-only holder. ability_name and title keep the keys' underscores because Gson matches fields
 * by name, and absent keys stay null.
 */
package com.renlavex.babyplan.add.base;

/** One task of the assistant on the home screen ("tasks" of "assistants"), filled by Gson. */
public class Tasks {

	private String ability_name;
	private String title;

	public String getAbility_name() {
		return ability_name;
	}

	public String getTitle() {
		return title;
	}
}
