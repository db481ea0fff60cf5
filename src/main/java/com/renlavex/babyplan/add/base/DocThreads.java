/*
 * Plain data holder for one thread listing with tid, subject, author and postdate, all kept as
 * unparsed strings. It has no logic beyond getters and setters.
 */
package com.renlavex.babyplan.add.base;

public class DocThreads {

	private String author;
	private String postdate;
	private String subject;
	private String tid;

	public String getAuthor() {
		return author;
	}

	public String getPostdate() {
		return postdate;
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

	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

}
