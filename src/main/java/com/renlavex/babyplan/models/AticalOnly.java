/*
 * Holds the first article of a related-reading response: id, goods ids, content, two picture URLs,
 * the first video and title.
 */
package com.renlavex.babyplan.models;

import java.util.List;

/**
 * 相关阅读上半部分 封装
 */
public class AticalOnly {
	public String id;
	public List<String> goods_ids;
	public String content;
	public String small;
	public String big;
	public String url;
	public String youku_id;
	public String title;

}
