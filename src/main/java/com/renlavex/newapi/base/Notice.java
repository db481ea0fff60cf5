/*
 * Models one system notice and wraps three notice calls of the remote API. Each static method
 * passes its varargs unchanged to UrlValue.getDataAccordingUrl with a module and action name, then
 * logs the raw reply. Only getNoticesInBox parses the reply, through ParseJson.parseNotices.
 */
package com.renlavex.newapi.base;

import android.content.Context;
import android.util.Log;

import com.renlavex.common.util.LogUtil;
import com.renlavex.newapi.ParseJson;
import com.renlavex.newapi.UrlValue;

import java.util.ArrayList;
import java.util.List;

public class Notice {

	private String content;
	private String count;
	private String createdtime;
	private String mid;
	private String rid;
	private String sender;
	private String status;
	private String title;
	private String unread;

	public static List<Notice> getNoticesInBox(Context context, Object... object) {
		String result = UrlValue.getDataAccordingUrl(context, "message",
				"noticesInBox", object);
		// The reply goes both to the Android log under the HUODONG tag and through LogUtil.
		Log.d("HUODONG", "系统消息返回:" + result);
		LogUtil.logDebugMessage("getNoticesInBox result :" + result);
		List<Notice> listNotices = new ArrayList<Notice>();
		return ParseJson.parseNotices(result);

	}

	/**
	 * Issues markNotice for its effect on the server. The reply is logged and dropped, so a caller
	 * cannot tell whether the call worked.
	 */
	public static void getMarkNotice(Context context, Object... object) {
		String result = UrlValue.getDataAccordingUrl(context, "message",
				"markNotice", object);
		LogUtil.logDebugMessage("getMarkNotice result :" + result);

	}
	/**
	 * Requests getnoticescount under the module name "messages" and only logs the reply, so no
	 * count reaches the caller.
	 */
	public static void getNoticescount(Context context, Object... object) {
		String result = UrlValue.getDataAccordingUrl(context, "messages",
				"getnoticescount", object);
		LogUtil.logDebugMessage("getNoticescount result :" + result);

	}

	public String getContent() {
		return content;
	}

	public String getCount() {
		return count;
	}

	public String getCreatedtime() {
		return createdtime;
	}

	public String getMid() {
		return mid;
	}

	public String getRid() {
		return rid;
	}

	public String getSender() {
		return sender;
	}

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getUnread() {
		return unread;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setCreatedtime(String createdtime) {
		this.createdtime = createdtime;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUnread(String unread) {
		this.unread = unread;
	}

}
