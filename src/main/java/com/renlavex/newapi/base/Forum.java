/*
 * Holds one forum section and fetches the forum list with the "forum"/"getforums" request.
 * getForums compares the response with the text cached under "cache_bbs". Only a changed response
 * is parsed, and it is saved back to the cache only when it yields at least one forum. parseForum
 * passes text to ParseJson.getForums.
 */
package com.renlavex.newapi.base;

import android.content.Context;

import com.renlavex.common.util.ContentCache;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.LogUtil;
import com.renlavex.newapi.ParseJson;
import com.renlavex.newapi.UrlValue;

import java.util.List;

/**
 * 论坛model
 * 
 */
public class Forum {

	private String fid;
	private String name;
	private String tpost;
	private String topic;
	private String logo;
	private String article;
	private List<Ptype> ptype;
	private String isFalls;
	private String forumadmin;

	public static List<Forum> getForums(Context context, Object... objects) {
		// Stays null on every path that does not parse, so null tells the caller that nothing new
		// was parsed.
		List<Forum> arrayList = null;
		String result = UrlValue.getDataAccordingUrl(context, "forum",
				"getforums", objects);
		LogUtil.logDebugMessage("getForums result :" + result);
		String cache_result = (new ContentCache()).getCache(context,
				"cache_bbs");
		// Returns null when there is no cache entry yet, when the request gave nothing, or when
		// the response matches the cache. With no cache entry, nothing is written either.
		if ((cache_result == null) || (result == null)
				|| result.equals(cache_result)) {
		} else {
			arrayList = parseForum(result);
			// The cache is saved with a timestamp only when parsing produced at least one forum,
			// so an empty or unparsable response leaves the old cache in place.
			if ((arrayList != null) && (arrayList.size() > 0)) {
				String currentTime = DateUtil2.getFormateCreatedDate3();
				(new ContentCache()).saveCache(context,
						"cache_bbs", currentTime, result);
			}
		}
		return arrayList;
	}

	/**
	 * Public and stateless, so any stored response text can be parsed the same way as a fresh
	 * response.
	 */
	public static List<Forum> parseForum(String result) {
		List<Forum> arrayList = ParseJson.getForums(result);
		return arrayList;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTpost() {
		return tpost;
	}

	public void setTpost(String tpost) {
		this.tpost = tpost;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getArticle() {
		return article;
	}

	public void setArticle(String article) {
		this.article = article;
	}

	public List<Ptype> getPtype() {
		return ptype;
	}

	public void setPtype(List<Ptype> ptype) {
		this.ptype = ptype;
	}

	public String getIsFalls() {
		return isFalls;
	}

	public void setIsFalls(String isFalls) {
		this.isFalls = isFalls;
	}

	public String getForumadmin() {
		return forumadmin;
	}

	public void setForumadmin(String forumadmin) {
		this.forumadmin = forumadmin;
	}

}
