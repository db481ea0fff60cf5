/*
 * Holds one article's string fields and loads article lists per category, keeping the last server
 * response in GamePrefs under "category_id_" plus the category id. getNewArticalsByCategoryid
 * fetches a fresh response and parses it only when it differs from the cached copy, storing it
 * first. getBackupArticalsByCategoryid parses whatever is cached. ParseJson.parseNewArtical does
 * the parsing in both.
 */
package com.renlavex.gst.common.entity;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.GamePrefs;
import com.renlavex.gst.common.util.ParseJson;
import com.renlavex.newapi.base.Cookie;
import com.renlavex.newapi.model.InteractWithServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class NewArticle {

	private String content;
	private String img;
	private String small_img;
	private String subject;
	private String mp3hd;
	private String title;
	private String rank;
	private String money;
	private String tid;
	/**
	 * The ages and money are text here, unlike Article, where bage and eage are ints.
	 */
	private String bage;
	private String eage;
	private String desctext;
	private String mp3;

	public List<NewArticle> getBackupArticalsByCategoryid(Context context,
			String categoryid) throws JSONException {
		List<NewArticle> listNewArticals = null;
		// For category "7" the cache key is "category_id_7", the same key that
		// getNewArticalsByCategoryid writes.
		String result = GamePrefs.getSecondLevelJson(context, "category_id_"
				+ categoryid);
		// Missing or empty cached text gives null rather than an empty list.
		if (result == null || result.equals(""))
			return listNewArticals;
		else
			listNewArticals = new ArrayList<NewArticle>();
		listNewArticals = ParseJson.parseNewArtical(result);
		return listNewArticals;
	}

	public String getBage() {
		return bage;
	}

	public String getContent() {
		return content;
	}

	public String getDesctext() {
		return desctext;
	}

	public String getEage() {
		return eage;
	}

	public String getImg() {
		return img;
	}

	public String getMoney() {
		return money;
	}

	public String getMp3() {
		return mp3;
	}

	public String getMp3hd() {
		return mp3hd;
	}

	public List<NewArticle> getNewArticalsByCategoryid(Context context,
			String categoryid) throws JSONException {
		List<NewArticle> listNewArticals = null;

		String oldResult = GamePrefs.getSecondLevelJson(context,
				"category_id_" + categoryid);
		String urlbase = new AppConfig().getBaseUrl(context);
		String urlStr = urlbase
				+ "controller="
				+ "Plate&action=GetThreads&category_id="
				+ categoryid;
		String result = new InteractWithServer().getJsonObj(urlStr,
				new Cookie(context));
		// Null is returned in three cases: no response, an empty response, or a response identical
		// to the cache; in the last case the unchanged data can still be read through
		// getBackupArticalsByCategoryid.
		if (result == null || result.equals("") || result.equals(oldResult)) {
		} else {
			// The cache is written before parsing, so a response that parseNewArtical throws on is
			// still stored, and the same response then compares equal on the next call.
			GamePrefs.cacheSecondLevelJson(context, result, "category_id_"
					+ categoryid);
			listNewArticals = new ArrayList<NewArticle>();
			listNewArticals = ParseJson.parseNewArtical(result);
		}
		return listNewArticals;
	}

	public String getRank() {
		return rank;
	}

	public String getSmall_img() {
		return small_img;
	}

	public String getSubject() {
		return subject;
	}

	public String getTid() {
		return tid;
	}

	public String getTitle() {
		return title;
	}

	public void setBage(String bage) {
		this.bage = bage;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDesctext(String desctext) {
		this.desctext = desctext;
	}

	public void setEage(String eage) {
		this.eage = eage;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}

	public void setMp3hd(String mp3hd) {
		this.mp3hd = mp3hd;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public void setSmall_img(String small_img) {
		this.small_img = small_img;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
