/*
 * Holds one search hit, a post with its subject, author, dates, reply and like counts, and
 * content, all kept as strings. getSearchList forwards its arguments to the "search" module and
 * returns whatever ParseJson.parseSearch builds from the response.
 */
package com.renlavex.newapi.base;

import android.content.Context;

import com.renlavex.common.util.LogUtil;
import com.renlavex.newapi.ParseJson;
import com.renlavex.newapi.UrlValue;

import java.util.ArrayList;
import java.util.List;

/*
 * 搜索
 * 
 */
public class BBSSearch {

	private String tid;
	private String fid;
	private String author;
	private String authorid;
	private String postdate;
	private String subject;
	private String replies;
	private String like;
	private String content;
	
	/**
	 * The variable arguments are passed unchanged to the URL builder, so their order must match
	 * what the search action expects.
	 */
	public static List<BBSSearch> getSearchList(Context context,Object... http) {
		List<BBSSearch> list = new ArrayList<BBSSearch>();
		String result = UrlValue.getDataAccordingUrl(context, "search", "search",
				http);
		LogUtil.logDebugMessage("getcomments result :" + result);
		// The empty list created above is replaced here. The method returns exactly what
		// parseSearch gives, which may differ from that empty list.
		list = ParseJson.parseSearch(result);
		return list;
	}
	
	public String getAuthor() {
		// Every field, including the counts, is kept as a string. Callers must parse replies or
		// like themselves before doing arithmetic.
		return author;
	}

	public String getAuthorid() {
		return authorid;
	}

	public String getContent() {
		return content;
	}

	public String getFid() {
		return fid;
	}

	public String getLike() {
		return like;
	}
	
	public String getPostdate() {
		return postdate;
	}

	
	public String getReplies() {
		return replies;
	}


	public String getSubject() {
		return subject;
	}


	public String getTid() {
		return tid;
	}


	public void setAuthor(String author) {
		this.author = author;
	}


	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}


	public void setContent(String content) {
		this.content = content;
	}

	
	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}


	public void setReplies(String replies) {
		this.replies = replies;
	}


	public void setSubject(String subject) {
		this.subject = subject;
	}


	public void setTid(String tid) {
		this.tid = tid;
	}

	
}
