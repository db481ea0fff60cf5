/*
 * Carries one diary note and loads a page of notes from the server. diatyData picks one of two
 * user-controller actions by isMyDiary and fetches the JSON with InteractWithServer, using a
 * Cookie built from the context. It hands parsing to ParseJson.parseMyDiary and returns that list
 * as is. The instance on which diatyData is called is never read or changed; the accessors only
 * store and return the string fields.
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

public class MyDiary implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized notes readable across compatible changes to the
	 * class; changing its value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -6315107412410241627L;
	
	private String top_bodoo_id;
	private String content;
	private String img_url;
	/**
	 * Every value, including times, sizes and counts, is kept as a String.
	 */
	private String note_time_1970 ;
	private String likes ;
	private String note_time;
	private String note_id ;
	private String created_at;
	private String updated_at;
	private String height;
	private String weight;
	private String face;
	private String baby_id ;
	private String isPublic;
	private String ishd;
	private String imgheight;
	private String imgwidth ;
	private String flag;
	

	/**
	 * Getter and setter names do not all match the field names: getBabyId returns baby_id and
	 * getface returns face, so search by field name when tracing a value.
	 */
	public String getBabyId() {
		return baby_id;
	}

	public String getContent() {
		return content;
	}

	public String getCreatedAt() {
		return created_at;
	}

	public String getFlag() {
		return flag;
	}

	public String getImgHeight() {
		return imgheight;
	}

	public String getImgWidth() {
		return imgwidth;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getIsPublic() {
		return isPublic;
	}

	public String getIshd() {
		return ishd;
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

	public String getTopBodooId() {
		return top_bodoo_id;
	}

	public String getface() {
		return face;
	}

	public String getheight() {
		return height;
	}

	public String getlikes() {
		return likes;
	}

	public String getupdated_at() {
		return updated_at;
	}

	public String getweight() {
		return weight;
	}

	public void setBabyId(String baby_id) {
		this.baby_id = baby_id;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreatedAt(String created_at) {
		this.created_at = created_at;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public void setImgHeight(String imgheight) {
		this.imgheight = imgheight;
	}
	public void setImgWidth(String imgwidth) {
		this.imgwidth = imgwidth;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public void setIsPublic(String isPublic) {
		this.isPublic = isPublic;
	}
	public void setIshd(String ishd) {
		this.ishd = ishd;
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
	public void setTopBodooId(String top_bodoo_id) {
		this.top_bodoo_id = top_bodoo_id;
	}
	public void setface(String face) {
		this.face = face;
	}
	public void setheight(String height) {
		this.height = height;
	}
	public void setlikes(String likes) {
		this.likes = likes;
	}
	public void setupdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
	public void setweight(String weight) {
		this.weight = weight;
	}
	@Override
	public String toString() {
		return "MyDiary [top_bodoo_id=" + top_bodoo_id + ", content="
				+ content + ", img_url=" + img_url + ", note_time_1970="
				+ note_time_1970 + ", likes=" + likes + ", note_time="
				+ note_time + ", note_id=" + note_id + ", created_at="
				+ created_at + ", updated_at=" + updated_at + ", height="
				+ height + ", weight=" + weight + ", face=" + face
				+ ", baby_id=" + baby_id + ", isPublic=" + isPublic
				+ ", ishd=" + ishd + ", imgheight=" + imgheight + ", imgwidth="
				+ imgwidth + ", flag=" + flag + "]";
	}

	/**
	 * 根据id获取日记
	 * 
	 * @param id
	 *            我的记录就是用户id
	 * 			     宝宝记录就是babyid
	 * @return
	 */
	public List<MyDiary> diatyData(Context context, String id,
			int page, boolean isMyDiary) {
		String urlStr;
		String result;
		List<MyDiary> list = new ArrayList<MyDiary>();
		String urlBase = new AppConfig().getBaseUrl(context);
		// With isMyDiary true, the id is sent as uid, otherwise as baby_id. For id "42" and page
		// 3, the first case appends "controller=user&action=GetNoteByUid&uid=42&page=3", with the
		// id left unencoded.
		if (isMyDiary) {
			urlStr = urlBase + "controller=" + "user" + "&action="
					+ "GetNoteByUid" + "&uid=" + id + "&page=" + page;
		} else {
			urlStr = urlBase + "controller=" + "user" + "&action="
					+ "GetNoteByBabyIdOrderByNoteTime" + "&baby_id=" + id
					+ "&page=" + page;
		}
		result =  new InteractWithServer().getJsonObj(urlStr, new Cookie(context));
		System.out.println("result :" + result);
		list = new ArrayList<MyDiary>();
		// The ArrayList created above is replaced by parseMyDiary's return value, so ParseJson
		// decides what callers get, including for an empty or failed response.
		list = ParseJson.parseMyDiary(result);
		return list;
	}
}
