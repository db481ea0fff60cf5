/*
 * Models a user returned by the friend lookups, with that user's Baby list, and fetches such
 * users. getSameAge and getSameCity each call a friend action and turn the reply into a list
 * through ParseJson.parseShake.
 */
package com.renlavex.newapi.base;

import android.content.Context;

import com.renlavex.newapi.ParseJson;
import com.renlavex.newapi.UrlValue;

import java.util.ArrayList;
import java.util.List;

public class Shake {
	
	private List<Baby> babies;
	private String groupid;
	private String home;
	private String icon;
	private String memberid;
	private String uid;
	private String username;
	
	
	/**
	 * The age is the only request parameter of the sameAge action. The raw reply is printed to
	 * standard output before it is parsed.
	 */
	public List<Shake> getSameAge(Context context,int age){
		String result = UrlValue.getDataAccordingUrl(context, "friend","sameAge",new Object[]{age});
		System.out.println("result :" + result);
		List<Shake> listShakes = new ArrayList<Shake>();
		return ParseJson.parseShake(result);
	}
	
	public List<Shake> getSameCity(Context context){
		// Sends the someCity action with no extra parameters and parses the reply the same way
		// getSameAge does.
		String result = UrlValue.getDataAccordingUrl(context, "friend","someCity");
		System.out.println("result :" + result);
		List<Shake> listShakes = new ArrayList<Shake>();
		return ParseJson.parseShake(result);
	}

	public List<Baby> getBabies() {
		return babies;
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

	public String getMemberid() {
		return memberid;
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public void setBabies(List<Baby> babies) {
		this.babies = babies;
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
