/*
 * Holds one forum reply and fetches a list of replies with the "thread"/"getcomments" request. The
 * varargs are passed unchanged to UrlValue, so their order and meaning are set by that request.
 * The response is parsed by ParseJson.parseCommentsList into these objects, which carry the
 * author's babies and attached pictures as lists. All scalar fields are kept as strings, including
 * counts and flags.
 */
package com.renlavex.newapi.base;

import android.content.Context;

import com.renlavex.common.util.LogUtil;
import com.renlavex.newapi.ParseJson;
import com.renlavex.newapi.UrlValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛回复model
 * 
 */
public class Comment {

	private String pid;
	private String author;
	private String authorid;
	private String email;
	private String postdate;
	private String groupid;
	private String icon;
	private String isvip;
	private String memberid;
	private String channel;
	private String home;
	private String content;
	private String count;
	private String tid;
	private String replyfor;
	/**
	 * The reply author's babies, as Baby objects; null unless the parser calls setBabys.
	 */
	private List<Baby> babys;
	/**
	 * Pictures attached to the reply, as ThreadPic objects; null unless the parser calls
	 * setAttachs.
	 */
	private List<ThreadPic> attachs;

	/**
	 * The empty list created first is replaced by the parser's result, so the caller gets exactly
	 * what parseCommentsList returns.
	 */
	public static List<Comment> getcomments(Context context, Object... objects) {
		String result = UrlValue.getDataAccordingUrl(context, "thread",
				"getcomments", objects);
		LogUtil.logDebugMessage("getcomments result :" + result);
		List<Comment> arrayList = new ArrayList<Comment>();
		arrayList = ParseJson.parseCommentsList(result);
		return arrayList;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthorid() {
		return authorid;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPostdate() {
		return postdate;
	}

	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIsvip() {
		return isvip;
	}

	public void setIsvip(String isvip) {
		this.isvip = isvip;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getHome() {
		return home;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getReplyfor() {
		return replyfor;
	}

	public void setReplyfor(String replyfor) {
		this.replyfor = replyfor;
	}

	public List<Baby> getBabys() {
		return babys;
	}

	public void setBabys(List<Baby> babys) {
		this.babys = babys;
	}

	public List<ThreadPic> getAttachs() {
		return attachs;
	}

	public void setAttachs(List<ThreadPic> attachs) {
		this.attachs = attachs;
	}

}
