/*
 * Describes one level entry by gid, grouppost and grouptitle and loads the level list from the
 * user getLevel call. getCredit separately reads a credit value from the message getunreadcount
 * call.
 */
package com.renlavex.newapi.base;

import android.content.Context;

import com.renlavex.common.util.ShareHelper;
import com.renlavex.newapi.ParseJson;
import com.renlavex.newapi.UrlValue;

import java.util.List;

public class Level {

	private String gid;
	private String grouppost;
	private String grouptitle;
	/**
	 * Static, so it is shared by every instance. The first non-empty parse serves all later
	 * getLevel calls in the process, while a null or empty list sends a new request.
	 */
	private static List<Level> listLevel;

	public List<Level> getLevel(Context context) {
		if (listLevel != null && listLevel.size() > 0) {
			return listLevel;

		} else {

			String result = UrlValue.getDataAccordingUrl(context, "user",
					"getLevel");
			new ShareHelper().getLevelJson(context);
			// A non-empty reply is saved through ShareHelper before it is parsed; an empty or null
			// reply clears the shared list and returns null.
			if (result != null && !result.equals("")) {
				new ShareHelper().saveLevelJson(context, result);
				listLevel = ParseJson.parseLevel(result);
			} else {
				listLevel = null;

			}
			return listLevel;
		}

	}

	public String getGid() {
		return gid;
	}

	public String getGrouppost() {
		return grouppost;
	}

	public String getGrouptitle() {
		return grouptitle;
	}
	
	
	/**
	 * Sends uid as the only parameter of getunreadcount and returns what ParseJson.parseCredit
	 * reads from the reply.
	 */
	public String getCredit(Context context,String uid){
		String result = UrlValue.getDataAccordingUrl(context, "message", "getunreadcount", new Object[]{uid});
		return ParseJson.parseCredit(result);
		
		
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setGrouppost(String grouppost) {
		this.grouppost = grouppost;
	}

	public void setGrouptitle(String grouptitle) {
		this.grouptitle = grouptitle;
	}

}
