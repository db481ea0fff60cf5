/*
 * Models one inbox message, including sender details and a list of Baby entries, and wraps the
 * message calls of the remote API. Each static method calls UrlValue.getDataAccordingUrl with
 * module "message" and an action name, logs the raw reply, and hands it to a ParseJson method,
 * except getReadStatus, which only logs. The varargs are passed through unchanged, so callers must
 * supply them in the order the remote action expects.
 */
package com.renlavex.newapi.base;

import android.content.Context;

import com.renlavex.common.util.LogUtil;
import com.renlavex.newapi.ParseJson;
import com.renlavex.newapi.UrlValue;

import java.util.ArrayList;
import java.util.List;

public class Message {

	private List<Baby> babys;
	private String content;
	private String count;
	private String createdtime;
	private String face;
	private String groupid;
	private String home;
	private String isvip;
	private String memberid;
	private String mid;
	private String receiver;
	private String rid;
	private String sender;
	private String senderid;
	private String status;
	private String title;
	private String unread;

	/**
	 * Requests one inbox page for the current user. The uid comes from a new User built on the
	 * context and is followed by the page number; ParseJson.parseAllMsg turns the reply into the
	 * returned list.
	 */
	public static List<Message> getMsg(Context context, int page) {
		String result = UrlValue.getDataAccordingUrl(context, "message",
				"inbox",
				new Object[] { new User(context).getUid(), page });
		LogUtil.logDebugMessage("getUnReadMsg result :" + result);
		List<Message> listMessages = new ArrayList<Message>();
		return ParseJson.parseAllMsg(result);

	}

	/**
	 * Performs the getread call only for its effect on the server; the reply is logged and nothing
	 * is returned.
	 */
	public static void getReadStatus(Context context, Object... pram) {
		String result = UrlValue.getDataAccordingUrl(context, "message",
				"getread", pram);
		LogUtil.logDebugMessage("getReadStatus result :" + result);

	}

	/**
	 * Returns the unread count as the string ParseJson.parseMoney extracts from the getunreadcount
	 * reply.
	 */
	public static String getUnreadCount(Context context, Object... pram) {
		String result = UrlValue.getDataAccordingUrl(context, "message",
				"getunreadcount", pram);
		LogUtil.logDebugMessage("getunreadcount result :" + result);
		return ParseJson.parseMoney(result);

	}

	/**
	 * Sends a message with the caller's parameters and returns the text ParseJson.parseErrMsg
	 * extracts from the reply.
	 */
	public static String getSendMsg(Context context, Object... pram) {
		String result = UrlValue.getDataAccordingUrl(context, "message",
				"send", pram);
		LogUtil.logDebugMessage("getSendMsg result :" + result);
		return ParseJson.parseErrMsg(result);
	}

	/**
	 * Calls the delete action and returns the reply parsed by ParseJson.parseThird_partyRegister,
	 * the same parser Register applies to its isRegister reply.
	 */
	public static String getMsgDelete(Context context, Object... pram) {
		String result = UrlValue.getDataAccordingUrl(context, "message",
				"delete", pram);
		LogUtil.logDebugMessage("getMsgDelete result :" + result);
		return ParseJson.parseThird_partyRegister(result);
	}

	public List<Baby> getBabys() {
		return babys;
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

	public String getFace() {
		return face;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getHome() {
		return home;
	}

	public String getIsvip() {
		return isvip;
	}

	public String getMemberid() {
		return memberid;
	}

	public String getMid() {
		return mid;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getRid() {
		return rid;
	}

	public String getSender() {
		return sender;
	}

	public String getSenderid() {
		return senderid;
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

	public void setBabys(List<Baby> babys) {
		this.babys = babys;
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

	public void setFace(String face) {
		this.face = face;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public void setIsvip(String isvip) {
		this.isvip = isvip;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setSenderid(String senderid) {
		this.senderid = senderid;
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
