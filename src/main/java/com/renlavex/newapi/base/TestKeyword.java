/*
 * Plain holder pairing a title with a keyword_id string. Unlike TestKeyword3 and TestKeyword4, it
 * carries no table annotations and is not Serializable.
 */
package com.renlavex.newapi.base;

public class TestKeyword {
	private String title;
	private String keyword_id;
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
	@Override
	public String toString() {
		return "TestKeyword [title=" + title + ", keyword_id=" + keyword_id
				+ "]";
	}
	
}
