package com.renlavex.babyplan.data;

/**
 * Plain data holder; every field stays null until assigned.
 */
public class AdData {

	public String title;
	public String content;
	public String[] pictures;
	public String[] tags;
	public String adId;
	public String[] adUnits;
	public String[] imageUrls;
	/** The tracking pages, loaded in the ad's web views. */
	public String[] picUrls;
	public String linkUrl;
	public String html;

}
