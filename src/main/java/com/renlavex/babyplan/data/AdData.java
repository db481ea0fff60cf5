package com.renlavex.babyplan.data;

/**
 * Plain data holder; every field stays null until assigned.
 */
public class AdData {

	public String title;
	public String content;
	public String[] pictures;
	public String[] tags;
	public String[] imgUrls;
	public String[] trackUrls;
	public String clickUrl;
	public String trackHtml;

}
