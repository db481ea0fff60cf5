/*
 * Holds one message of a conversation thread and provides the thread fetch and send calls.
 * getLetterDetail requests a page of messages between two users and returns whatever
 * plist.parseLetterDetail builds, typed only as an Object array. getSendLetter posts a form to
 * Constants.sendLetter and returns plist.parseSendMsg's boolean reading of the reply. Neither call
 * uses the instance's fields.
 */
package com.renlavex.babyplan.add.base;

import com.renlavex.common.webservice.WebService;
import com.renlavex.gst.common.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class LetterDetail {
	private String content;
	private String created_at;
	private String date;
	private String recodeDate;
	private String the_id;

	public String getContent() {
		return content;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getDate() {
		return date;
	}

	/**
	 * Both ids go into one bracketed list, current user first: ids 5 and 9 with page 1 give
	 * "&params=[5,9]&page=1". Swapping the order changes the request.
	 */
	public Object[] getLetterDetail(String currentuid, String otheruid, int page) {
		String url = new Constants().letterDetailUrl + "&params=[" + currentuid
				+ "," + otheruid + "]" + "&page=" + page;
		String jsonString = WebService.httpGetJson(url);
		return new plist().parseLetterDetail(jsonString);
	}

	public String getRecodeDate() {
		return recodeDate;
	}

	/**
	 * Despite the get prefix, this sends a message as a form POST of three pairs in the order uid,
	 * re_uid, content. The boolean comes entirely from parseSendMsg's reading of the reply text.
	 */
	public boolean getSendLetter(String uid, String re_uid, String content) {
		String url = new Constants().sendLetter;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("re_uid", re_uid));
		params.add(new BasicNameValuePair("content", content));

		String jsonString = WebService.postForm(url, params);
		return new plist().parseSendMsg(jsonString);

	}

	public String getThe_id() {
		return the_id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setRecodeDate(String recodeDate) {
		this.recodeDate = recodeDate;
	}

	public void setThe_id(String the_id) {
		this.the_id = the_id;
	}

}
