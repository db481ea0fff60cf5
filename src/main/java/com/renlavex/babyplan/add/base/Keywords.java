/*
 * Plain holder pairing a keyword id with its title, both strings set and read through accessors.
 */
package com.renlavex.babyplan.add.base;

public class Keywords {
	private String keyword_id;
	private String title;

	public String getKeyword_id() {
		return keyword_id;
	}

	public String getTitle() {
		return title;
	}

	public void setKeyword_id(String keyword_id) {
		this.keyword_id = keyword_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
