/*
 * Holds only title. With no setter, reflection fills it, and an absent key leaves it null.
 */
package com.renlavex.babyplan.add.base;

/** A keyword of a course ("keywords" of course/show), filled by Gson; its title names its icon. */
public class TestArticleKeyWord {

	private String title;

	public String getTitle() {
		return title;
	}
}
