/*
 * Mirrors TestKeyword, but the identifier is held in keywordnew_id instead of keyword_id. It has
 * no table annotations and is not Serializable.
 */
package com.renlavex.newapi.base;

public class TestKeyword2 {
	private String title;
	private String keywordnew_id;
	public String getKeywordnew_id() {
		return keywordnew_id;
	}
	public String getTitle() {
		return title;
	}
	public void setKeywordnew_id(String keywordnew_id) {
		this.keywordnew_id = keywordnew_id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	@Override
	public String toString() {
		return "TestKeyword2 [title=" + title + ", keywordnew_id="
				+ keywordnew_id + "]";
	}
	
}
