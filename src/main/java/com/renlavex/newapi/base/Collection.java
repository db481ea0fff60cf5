/*
 * Holds one saved forum thread and fetches the user's saved threads page by page from the
 * "thread"/"getcollection" request. One method returns parsed Collection objects and the other
 * returns only thread ids. Each call sends its own request.
 */
package com.renlavex.newapi.base;

import android.content.Context;

import com.renlavex.common.util.LogUtil;
import com.renlavex.newapi.ParseJson;
import com.renlavex.newapi.UrlValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛收藏model
 * 
 */
public class Collection {

	private String tid;
	private String subject;
	private String fid;
	private String replies;
	private String authorid;

	/**
	 * Requests page page_num with a fixed page size of 20. The empty list created first is
	 * replaced by whatever parseCollection returns.
	 */
	public static List<Collection> getCollection(Context context, int page_num) {
		String result = UrlValue.getDataAccordingUrl(context, "thread",
				"getcollection",
				new Object[] { page_num, 20 });
		LogUtil.logDebugMessage("getCollection result :" + result);
		List<Collection> arrayList = new ArrayList<Collection>();
		arrayList = ParseJson.parseCollection(result);
		LogUtil.logDebugMessage("arrayList :" + arrayList);
		return arrayList;
	}

	/**
	 * Sends the same request as getCollection, but parseCollectionTid reads only the thread ids
	 * out of it.
	 */
	public static List<String> getCollectionTid(Context context, int page_num) {
		String result = UrlValue.getDataAccordingUrl(context, "thread",
				"getcollection",
				new Object[] { page_num, 20 });
		LogUtil.logDebugMessage("getCollection result :" + result);
		return ParseJson.parseCollectionTid(result);
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getAuthorid() {
		return authorid;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

}
