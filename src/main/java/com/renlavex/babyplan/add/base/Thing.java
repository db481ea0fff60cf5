/*
 * Read-only holder of three texts named after their keys, so renaming a field stops it being
 * filled. Absent keys leave null.
 */
package com.renlavex.babyplan.add.base;

/** Today's thing of the home screen ("thing" of global/default), filled by Gson. */
public class Thing {

	private String title;
	private String description;
	private String pic_url;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPic_url() {
		return pic_url;
	}
}
