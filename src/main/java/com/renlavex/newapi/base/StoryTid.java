/*
 * Plain holder for three strings, artical_id, ishd and tid, with getters and setters and no other
 * logic.
 */
package com.renlavex.newapi.base;

public class StoryTid {

	private String artical_id;
	private String ishd;
	private String tid;

	public String getArtical_id() {
		return artical_id;
	}

	public String getIshd() {
		return ishd;
	}

	public String getTid() {
		return tid;
	}

	public void setArtical_id(String artical_id) {
		this.artical_id = artical_id;
	}

	public void setIshd(String ishd) {
		this.ishd = ishd;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

}
