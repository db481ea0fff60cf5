/*
 * Pairs a paging cursor with a list of article entries; the constructor starts the list empty, not
 * null.
 */
package com.renlavex.babyplan.models;

import java.util.ArrayList;

/**
 * 文章列表 从服务器获取的数据的解析结果
 */
public class ArticalListAll {
	public String cursor;
	public ArrayList<ArticalList> mArticalList;
	public ArticalListAll() {
		mArticalList = new ArrayList<ArticalList>();
	}
}
