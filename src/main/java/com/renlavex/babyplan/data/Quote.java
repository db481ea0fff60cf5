/*
 * Public fields only, with no logic. Ints default to 0 and texts to null until they are filled.
 */
package com.renlavex.babyplan.data;

/** A comment quoted in an article comment ("quotes" of each comment; see ArticalAction). */
public class Quote {

	public String content;
	public String createdAt;
	public String image;
	public int isVip;
	public String levelTip;
	public int postId;
	public String username;
}
