/*
 * Plain holder for one related article's title, picture and id.
 */
package com.renlavex.babyplan.models;

public class RelatedReading {

	public String title;

	public String pictures;

	public String article_id;
}
