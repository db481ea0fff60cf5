/*
 * Holds one article with its related readings and counts; the constructor creates both objects so
 * neither field starts null.
 */
package com.renlavex.babyplan.models;

import java.util.ArrayList;

public class NewsArtical {
	public AticalOnly mAticalOnly;
	public ArrayList<RelatedReading> mlistRelatedReading;

	public int post_total;
	public int in_favorite;
	public int favorite_total;

	public NewsArtical() {
		super();
		this.mAticalOnly = new AticalOnly();
		this.mlistRelatedReading = new ArrayList<RelatedReading>();
	}

}
