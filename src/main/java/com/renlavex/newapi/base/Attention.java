/*
 * Wraps the server's follow operations and holds one followed member's profile, including a list
 * of Baby entries. Each static call sends the module, action and ordered arguments to
 * UrlValue.getDataAccordingUrl, which retries once on a null response. The JSON is then handed to
 * ParseJson for a boolean result or a list.
 */
package com.renlavex.newapi.base;

import android.content.Context;

import com.renlavex.newapi.ParseJson;
import com.renlavex.newapi.UrlValue;

import java.util.List;

/*
 * 关注
 * 
 */

public class Attention {

	private String memberid;
	private String uid;
	private String groupid;
	private String username;
	private String icon;
	private List<Baby> babies;
	private String home;
	private String isvip;

	public static boolean getAddAttention(Context context, String memberid) {
		// Only memberid is sent, in contrast to delete and isfollow, which also send friendid.
		String result = UrlValue.getDataAccordingUrl(context, "friend", "addAttention", memberid);
		return ParseJson.parseInfo(result);
	}
/*
 * 获取关注列表
 */
	public static List<Attention> getAttention(Context context, String memberid, int start, int amount, String module, String action) {
		// The caller chooses module and action, so this fetches any list whose response
		// ParseJson.parseAttention accepts. The argument order is memberid, start, amount. Start
		// and amount presumably page the results, but the code only forwards them.
		String result = UrlValue.getDataAccordingUrl(context, module, action, memberid, start, amount);
		List<Attention> attlist = ParseJson.parseAttention(result);
		return attlist;
	}
/*
 * 删除关注
 */
	public static boolean getDelAttention(Context context, String memberid, String friendid) {
		// The argument order memberid, then friendid, is passed through to the URL builder as
		// given.
		String result = UrlValue.getDataAccordingUrl(context, "friend", "delAttention", memberid, friendid);
		return ParseJson.parseInfo(result);
	}
 /*
  * 判断关注
  */
	public static boolean judgeAttention(Context context, String memberid, String friendid) {
		// This sends the same arguments as delete but with the "isfollow" action. The boolean
		// comes from the same parseInfo call.
		String result = UrlValue.getDataAccordingUrl(context, "friend", "isfollow", memberid, friendid);
		return ParseJson.parseInfo(result);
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
