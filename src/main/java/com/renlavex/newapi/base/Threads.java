/*
 * Models one forum thread and fetches thread lists from the server. Each static method asks
 * UrlValue for the raw reply of a forum or thread action, passing its arguments in order. It then
 * hands the text to the matching ParseJson method. All instance fields are strings, and only tid
 * has a setter.
 */
package com.renlavex.newapi.base;

import android.content.Context;

import com.renlavex.newapi.ParseJson;
import com.renlavex.newapi.UrlValue;

import java.util.List;

/**
 * 论坛帖子列表中的一个帖子
 */
public class Threads {

	private String tid;
	private String subject;
	private String author;
	private String memberid;
	private String icon;
	private String groupid;
	private String channel;
	private String isvip;
	private String replies;
	private String lastpost;
	private String postdate;
	private String topped;
	private String digest;
	private String news;
	private String ifupload;
	private String locked;

	/**
	 * 版块的置顶帖
	 */
	public static List<Threads> getTopThreads(Context context, String fid) {
		String result = UrlValue.getDataAccordingUrl(context, "forum", "getTopThreads", fid);
		return ParseJson.parseStickyTopics(result);
	}

	/**
	 * 版块的普通帖，从第cursor个起取amount个；第一页（cursor为"0"）前面带上置顶帖
	 */
	public static List<Threads> getForumOrdinaryList(Context context, String fid,
			String cursor, int amount, int page, String typeId) {
		String result = UrlValue.getDataAccordingUrl(context, "forum", "getThreads",
				fid, cursor, amount, page, typeId);
		// cursor must be a decimal number such as "0" or "40", or Integer.parseInt throws
		// NumberFormatException. The same text is also sent unchanged with the request.
		return ParseJson.parseForumOrdinaryList(result, Integer.parseInt(cursor));
	}

	/**
	 * 用户发表的主题：uid, 起始位置[, 个数, 页]
	 */
	public static List<Theme> getUserThreads(Context context, Object... list) {
		// The varargs pass straight through, so the caller sets their number and order.
		String result = UrlValue.getDataAccordingUrl(context, "thread", "getUserThreads", list);
		// This parser returns Theme objects, not Threads.
		return ParseJson.parseThemes(result);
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

	public String getAuthor() {
		return author;
	}

	public String getMemberid() {
		return memberid;
	}

	public String getIcon() {
		return icon;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getChannel() {
		return channel;
	}

	public String getIsvip() {
		return isvip;
	}

	public String getReplies() {
		return replies;
	}

	public String getLastpost() {
		return lastpost;
	}

	public String getPostdate() {
		return postdate;
	}

	public String getTopped() {
		return topped;
	}

	public String getDigest() {
		return digest;
	}

	public String getNews() {
		return news;
	}

	public String getIfupload() {
		return ifupload;
	}

	public String getLocked() {
		return locked;
	}
}
