/*
 * Holds one external link's title, URLs, label, summary, image and description.
 */
package com.renlavex.babyplan.data;

public class OutsideLink {

	public String title;
	public String url;
	public String label;
	public String summary;
	public String image;
	public String link;
	public String linkDescribe;

}
