/*
 * Plain public fields with no logic. Ints default to 0 and texts to null until they are filled.
 */
package com.renlavex.babyplan.data;

import java.util.ArrayList;

/**
 * A comment under an article: ArticalAction fills it from the comment list, SearchDetailAdapter
 * shows it.
 */
public class Comment2 {

	public String avatar;
	public String content;
	public String createdAt;
	public String image;
	public String levelTip;
	public String username;
	public String birthday;
	public String city;
	public int userId;
	public int existBaby;
	public int gender;
	public int isVip;
	public int monthAge;
	public int babyNum;
	public int postId;
	public String small;
	public String middle;
	public String big;
	/**
	 * Starts empty rather than null, so a comment without quotes can be looped over without a null
	 * check.
	 */
	public ArrayList<Quote> quotes = new ArrayList<Quote>();
}
