/*
 * Plain data holder for a course entry, with a title, source, source_id, two strings named big and
 * small, and a list of Keywords. It has no logic of its own and stores the keyword list it is
 * given directly, without copying it.
 */
package com.renlavex.babyplan.add.base;

import java.util.List;

public class Courses {

	private String big;
	private List<Keywords> keywords;
	private String small;
	private String source;
	private String source_id;
	private String title;

	public String getBig() {
		return big;
	}

	public List<Keywords> getKeywords() {
		return keywords;
	}

	public String getSmall() {
		return small;
	}

	public String getSource() {
		return source;
	}

	public String getSource_id() {
		return source_id;
	}

	public String getTitle() {
		return title;
	}

	public void setBig(String big) {
		this.big = big;
	}

	public void setKeywords(List<Keywords> keywords) {
		this.keywords = keywords;
	}

	public void setSmall(String small) {
		this.small = small;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSource_id(String source_id) {
		this.source_id = source_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
