/*
 * Fetches the forum's top threads and keeps the last raw reply in a content cache under the key
 * "cache_bbs_hot". getHotPosts parses the reply through parseValue, which delegates to
 * ParseJson.parseHotPosts, and the getters expose each post's fields.
 */
package com.renlavex.newapi.base;

import android.content.Context;

import com.renlavex.common.util.ContentCache;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.newapi.ParseJson;
import com.renlavex.newapi.UrlValue;

import java.util.List;

public class HotPosts {

	private String fid;
	private String attachurl;
	private String ifupload;
	private String name;
	private String replies;
	private String subject;
	private String tid;
	
	public static List<HotPosts> getHotPosts(Context context){
		String result = UrlValue.getDataAccordingUrl(context, "forum", "getTopThreadInfosV3");
		List<HotPosts> list = null;
		System.out.println("result :" + result);
		String cache_hotposts = new ContentCache().getCache(context,
				"cache_bbs_hot");
		// Returns null on an empty reply and also when the reply equals the cached text. A caller
		// therefore gets null when nothing changed since the last save and must keep its own copy
		// of the list.
		if (result == null || result.equals("") || result.equals(cache_hotposts)) {
			list = null;
		} else {
			list = parseValue(result);
			// Only a non-empty parsed list is cached, stamped with the current formatted time; a
			// reply that parses to nothing leaves the old cache in place and returns null.
			if (list == null || list.size() <= 0) {
				list = null;
			} else {

				String time = DateUtil2.getFormateCreatedDate3();
				new ContentCache().saveCache(context,
						"cache_bbs_hot", time, result);

			}

		}
		return list;
		
	}
	
	public static List<HotPosts> parseValue(String jsonContent) {

		return ParseJson.parseHotPosts(jsonContent);
	}

	public String getAttachurl() {
		return attachurl;
	}

	public String getFid() {
		return fid;
	}

	public String getIfupload() {
		return ifupload;
	}

	public String getName() {
		return name;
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

	public void setAttachurl(String attachurl) {
		this.attachurl = attachurl;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setIfupload(String ifupload) {
		this.ifupload = ifupload;
	}

	public void setName(String name) {
		this.name = name;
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
