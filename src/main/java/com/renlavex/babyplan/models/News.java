/*
 * Plain data holder for one news item, with every value but ID kept as a string; ID starts at -1.
 */
package com.renlavex.babyplan.models;

/**
 * 资讯实体类
 */
public class News {
	public int ID = -1;
	public String newsTitle;
	public String newsTime;
	public String newsContent;
	public String picture;
	public String replyCount;
	public String likeCount;
	public String mainlog_id;
}
