/*
 * Serializable bean for one picture diary entry (text and image URL) that can also fetch a page of
 * entries. diaryData builds a request on the base from AppConfig.getBodooUrl and sends it with the
 * stored cookie through InteractWithServer. It caches the raw reply for page 1 through ShareHelper
 * and parses the reply into a list via ParseJson.
 */
package com.renlavex.gst.common.data;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.ShareHelper;
import com.renlavex.gst.common.util.ParseJson;
import com.renlavex.newapi.base.Cookie;
import com.renlavex.newapi.base.User;
import com.renlavex.newapi.model.InteractWithServer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyPictureDiary implements Serializable {
	/**
	 * Kept fixed so serialized instances stay readable after the class changes.
	 */
	private static final long serialVersionUID = -2202454673546119465L;
	private String content;
	private String img_url;

	public List<MyPictureDiary> diaryData(Context context, String uid,
			int page, boolean isRefresh) {
		AppConfig appConfig = new AppConfig();

		// The uid argument is replaced by the id User returns for this context. For id "55" and
		// page 2 the query reads "controller=user&action=GetImgNoteByUserId&user_id=55&page=2".
		uid = new User(context).getUid();
		String url = appConfig.getBodooUrl(context) + "controller="
				+ "user" + "&action="
				+ "GetImgNoteByUserId" + "&user_id=" + uid
				+ "&page=" + page;
		InteractWithServer inter = new InteractWithServer();
		Cookie cookie = new Cookie(context);
		String result = inter.getJsonObj(url, cookie);

		if (page == 1) {
			ShareHelper shareHelper = new ShareHelper();
			shareHelper.saveDiaryPage(context, result);
		}
		System.out.println("result :" + result);
		List<MyPictureDiary> arrList = new ArrayList<MyPictureDiary>();

		arrList = ParseJson.parseMyPictureDiary(result);
		return arrList;
	}

	public String getContent() {
		return content;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImg_url(String imgUrl) {
		img_url = imgUrl;
	}

	@Override
	public String toString() {
		return "MyPictureDiary [content=" + content + ", img_url=" + img_url
				+ "]";
	}

}
