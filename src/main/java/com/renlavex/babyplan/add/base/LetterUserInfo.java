/*
 * Plain holder for a user's profile data as nested inside a Letter entry. It has string fields for
 * ids, name, icon, home, memberid, isvip and groupid, plus the user's list of Baby objects. Every
 * member is a direct getter or setter with no logic.
 */
package com.renlavex.babyplan.add.base;

import com.renlavex.newapi.base.Baby;

import java.util.List;

public class LetterUserInfo {
	private String uid;
	private String username;
	private String icon;
	private String home;
	private String memberid;
	private String isvip;
	/**
	 * The list is stored and returned as the same reference with no copy, so changes made through
	 * the list returned by getBaby show up in this object.
	 */
	private List<Baby> baby;
	private String groupid;

	public List<Baby> getBaby() {
		return baby;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getHome() {
		return home;
	}

	public String getIcon() {
		return icon;
	}

	public String getIsvip() {
		return isvip;
	}

	public String getMemberid() {
		return memberid;
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public void setBaby(List<Baby> baby) {
		this.baby = baby;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIsvip(String isvip) {
		this.isvip = isvip;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
