package com.renlavex.gst.common.entity;

/**
 * Plain data holder; Gson fills these public fields from the "data" array by name.
 */
public class Book {
	
	// 书标题
	public String title;
	// 书的摘要
	public String desctext;
	// 最小阅读年龄
	public int bage;
	// 最大阅读年龄
	public int eage;
	// 等级
	public int level;

	// 书图标
	public String pic_url;
	// 频道
	public int channel;

	public int category_id;

	/**
	 * Set after parsing to the JSON key the book was found under, such as an age label.
	 */
	public String childName;

}
