/*
 * Holds article and tpost counts for the forum and fetches them. getForumCount passes its varargs
 * to the forum getCount call, logs the raw reply, and builds the list with
 * ParseJson.parseForumCount.
 */
package com.renlavex.newapi.base;

import android.content.Context;

import com.renlavex.common.util.LogUtil;
import com.renlavex.newapi.ParseJson;
import com.renlavex.newapi.UrlValue;

import java.util.List;

public class ForumCount {

	private String article;
	
	private String tpost;
	
	public static List<ForumCount> getForumCount(Context context,Object...pram){
		
		String result = UrlValue.getDataAccordingUrl(context, "forum", "getCount", pram);
		LogUtil.logDebugMessage("getForumCount result :" + result);
		
		return ParseJson.parseForumCount(result);
	}

	public String getArticle() {
		return article;
	}

	public String getTpost() {
		return tpost;
	}

	public void setArticle(String article) {
		this.article = article;
	}

	public void setTpost(String tpost) {
		this.tpost = tpost;
	}
	
	

}
