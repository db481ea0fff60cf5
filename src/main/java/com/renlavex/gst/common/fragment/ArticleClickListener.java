/*
 * Callback receiving the stored fields of an article the user clicked.
 */
package com.renlavex.gst.common.fragment;

public interface ArticleClickListener {
	public void onArticleClick(String agegroup, String content, String tipscontent, String path,
								String title, String articalid, String create_time);
}
