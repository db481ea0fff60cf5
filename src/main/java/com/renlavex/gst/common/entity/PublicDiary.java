/*
 * Holds one public diary note as a set of string fields and fetches one page of a user's notes
 * from the server. diatyData builds the request URL from the configured server address, the uid
 * and the page, fetches the response with a Cookie made from the context, prints it, and hands the
 * text to ParseJson.parseDiary. Every field is a String, including the like count and both times,
 * and the setters store values without checks.
 */
package com.renlavex.gst.common.entity;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.gst.common.util.ParseJson;
import com.renlavex.newapi.base.Cookie;
import com.renlavex.newapi.model.InteractWithServer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublicDiary implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as it is left
	 * unchanged.
	 */
	private static final long serialVersionUID = 308867508908707703L;
	private String birthday;
	private String content;
	private String img_url;
	private String like;
	private String like_number;
	private String note_id;
	private String note_time;
	private String note_time_1970;
	
	public List<PublicDiary> diatyData(Context context,String uid,int page){
		AppConfig appconfig=new AppConfig();
		// uid and page are appended without encoding, so uid "42" and page 2 end the URL with
		// "&action=DoGetNoteByUid&uid=42&page=2".
		String url =appconfig.getServerUrl(context) + "controller=" + "user"
				+ "&action=DoGetNoteByUid&uid="
				+ uid + "&page="+page;
		InteractWithServer interactWithServer = new InteractWithServer();
		String result = interactWithServer.getJsonObj(url, new Cookie(context));
		System.out.println("result :"+result);
		List<PublicDiary> list = new ArrayList<PublicDiary>();
		// The list made on the line above is replaced, so the caller gets exactly the list
		// parseDiary returns.
		list = ParseJson.parseDiary(result);
		return list;
	}
	
	public String getBirthday() {
		return birthday;
	}
	public String getContent() {
		return content;
	}
	public String getImg_url() {
		return img_url;
	}
	
	public String getNoteId() {
		return note_id;
	}
	public String getNoteTime() {
		return note_time;
	}
	public String getNote_time_1970() {
		return note_time_1970;
	}
	public String getlike() {
		return like;
	}
	public String getlike_number() {
		return like_number;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	
	
	public void setNoteId(String note_id) {
		this.note_id = note_id;
	}
	public void setNoteTime(String note_time) {
		this.note_time = note_time;
	}
	public void setNote_time_1970(String note_time_1970) {
		this.note_time_1970 = note_time_1970;
	}
	public void setlike(String like) {
		this.like = like;
	}
	public void setlike_number(String like_number) {
		this.like_number = like_number;
	}
	@Override
	public String toString() {
		return "PublicDiary [birthday=" + birthday + ", content=" + content
				+ ", img_url=" + img_url + ", note_time_1970=" + note_time_1970
				+ ", like_number=" + like_number + ", note_time=" + note_time
				+ ", note_id=" + note_id + ", like=" + like + "]";
	}
	
	
	
}
