/*
 * Represents one private-letter conversation entry and also carries the server calls for the list.
 * getLetterList fetches a page of entries with a GET built on Constants.letterUrl and hands the
 * JSON to plist.parseLetterList. delLetters posts an index id to the private_messages/destroy
 * endpoint through UrlBuilder. Neither call reads or writes the instance's fields.
 * recipient_unread_userinfo is the only field that is not a string and holds a nested
 * LetterUserInfo.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.common.webservice.WebService;
import com.renlavex.gst.common.http.UrlBuilder;
import com.renlavex.gst.common.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class Letter {
	private String private_letter_id;
	private String letter;
	private String update_at;
	private LetterUserInfo recipient_unread_userinfo;
	private String last_letter_status;
	private String private_letter_index_id;

	/**
	 * Returns nothing and inspects no response, so the caller cannot learn from this method
	 * whether the deletion worked. The id sent is the parameter, which hides this object's
	 * private_letter_index_id field.
	 */
	public void delLetters(Context mContext, String private_letter_index_id) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("private_letter_index_id",
				private_letter_index_id));
		new UrlBuilder().post(mContext, "private_messages/destroy", params);
	}

	public String getLast_letter_status() {
		return last_letter_status;
	}

	public String getLetter() {
		return letter;
	}

	/**
	 * The uid is placed inside square brackets with no encoding, so uid 42 page 2 appends
	 * "&params=[42]&page=2" to letterUrl.
	 */
	public List<Letter> getLetterList(String uid, int page) {
		String url = new Constants().letterUrl + "&params=[" + uid + "]"
				+ "&page=" + page;
		String jsonString = WebService.httpGetJson(url);
		// The list is whatever parseLetterList builds from the raw reply; this method adds no
		// check of its own on the JSON.
		return new plist().parseLetterList(jsonString);
	}

	public String getPrivate_letter_id() {
		return private_letter_id;
	}

	public String getPrivate_letter_index_id() {
		return private_letter_index_id;
	}

	public LetterUserInfo getRecipient_unread_userinfo() {
		return recipient_unread_userinfo;
	}

	public String getUpdate_at() {
		return update_at;
	}

	public void setLast_letter_status(String last_letter_status) {
		this.last_letter_status = last_letter_status;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public void setPrivate_letter_id(String private_letter_id) {
		this.private_letter_id = private_letter_id;
	}

	public void setPrivate_letter_index_id(String private_letter_index_id) {
		this.private_letter_index_id = private_letter_index_id;
	}

	public void setRecipient_unread_userinfo(
			LetterUserInfo recipient_unread_userinfo) {
		this.recipient_unread_userinfo = recipient_unread_userinfo;
	}

	public void setUpdate_at(String update_at) {
		this.update_at = update_at;
	}

}
