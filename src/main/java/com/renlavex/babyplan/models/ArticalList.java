/*
 * Holds one article list entry: id, title, video flag and three picture URLs, all as strings.
 */
package com.renlavex.babyplan.models;

public class ArticalList {
	public String article_id;
	public String title;
	public String small;
	public String middle;
	public String big;
	public String is_video;

}
