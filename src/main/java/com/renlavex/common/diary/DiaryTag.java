/*
 * Public fields only; a caller tells success by comparing name with "0".
 */
package com.renlavex.common.diary;

/**
 * The answer to a post: name is the error code ("0" when it went through), category the text to
 * show (credits, or a note that the post waits for review), color the error message.
 */
public class DiaryTag {

	public String name;
	public String category;
	public String color;
}
