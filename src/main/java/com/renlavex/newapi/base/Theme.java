/*
 * Holds one listed thread as strings only, including counts such as replies, cnt and count, which
 * stay text and are never parsed here; every member is a plain getter or setter.
 */
package com.renlavex.newapi.base;

/**
 * 晒单对象
 * 
 */
public class Theme {
	// 帖子标题
	private String subject;
	// 晒单所属分类名称
	private String forumname;
	// 帖子标识
	private String tid;
	/**
	 * replies, postdate, cnt, count and isattachurl are all kept as raw strings, so any numeric or
	 * flag meaning must be parsed by the caller.
	 */
	private String replies;
	private String postdate;
	private String cnt;
	private String count;
	private String isattachurl;

	public String getCnt() {
		return cnt;
	}

	public String getCount() {
		return count;
	}

	public String getForumname() {
		return forumname;
	}

	public String getIsattachurl() {
		return isattachurl;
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

	public void setCnt(String cnt) {
		this.cnt = cnt;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setForumname(String forumname) {
		this.forumname = forumname;
	}

	public void setIsattachurl(String isattachurl) {
		this.isattachurl = isattachurl;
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
