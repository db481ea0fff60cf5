/*
 * Holds one game catalogue entry, including name variants, price, VIP and new flags, and sucai
 * download URLs, sizes and versions. getGameAll builds a request URL by appending a callback name,
 * a one-element params list and a platform tag to the API base URL from AppConfig. The user id
 * fills that list when logged in, and 0 otherwise. It fetches the JSON with WebService.httpGetJson
 * and passes it to plist.parseGameAll, which decides how entries are grouped into the returned
 * list of lists.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.webservice.WebService;
import com.renlavex.newapi.base.User;

import java.util.ArrayList;
import java.util.List;

public class GameAll {

	private String category_id;
	/**
	 * gm_status is the only int field, and its accessors are named getGmStatus/setGmStatus rather
	 * than following the underscore form used by the other fields.
	 */
	private int gm_status;
	private String id;
	private String image;
	private String intro_text;
	private String is_new;
	private String is_vip;
	private String money;
	private String name;
	private String sucai_size;
	private String sucai_so_size;
	private String sucai_so_url;
	private String sucai_so_version;
	private String sucai_url;
	private String sucai_version;
	private String title;
	private String title_alias;
	private String title_en;

	public String getCategory_id() {
		return category_id;
	}

	/**
	 * An instance method that reads no instance fields; the entries it returns are new objects
	 * built by the parser. The network call blocks the calling thread, so it must run off the main
	 * thread.
	 */
	public List<List<GameAll>> getGameAll(Context context) {
		String url = "";
		if (User.isLogin(context)) {
			User user = new User(context);
			// The uid goes in unencoded inside brackets; for uid 42 the URL ends
			// "callback=game.getInformationAll&params=[42]&platform=android".
			url = new AppConfig().getApiUrl(context)+ "callback=game.getInformationAll&params=[" + user.getUid() + "]&platform=android";
		} else {
			// Logged-out users send 0 in the same slot, so the server receives the same request
			// shape either way.
			url = new AppConfig().getApiUrl(context) + "callback=game.getInformationAll&params=[" + 0 + "]&platform=android";
		}
		System.out.println("getGameAll url :" + url);
		String json = WebService.httpGetJson(url);
		List<GameAll> datalist = new ArrayList<GameAll>();
		plist pList = new plist();
		List<List<GameAll>> lGameAll = null;
		// Whatever parseGameAll returns, including null, is passed straight back.
		lGameAll = pList.parseGameAll(context, json);
		return lGameAll;
	}

	public int getGmStatus() {
		return gm_status;
	}

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getIntro_text() {
		return intro_text;
	}

	public String getIs_new() {
		return is_new;
	}

	public String getIs_vip() {
		return is_vip;
	}

	public String getMoney() {
		return money;
	}

	public String getName() {
		return name;
	}

	public String getSucai_size() {
		return sucai_size;
	}

	public String getSucai_so_size() {
		return sucai_so_size;
	}

	public String getSucai_so_url() {
		return sucai_so_url;
	}

	public String getSucai_so_version() {
		return sucai_so_version;
	}

	public String getSucai_url() {
		return sucai_url;
	}

	public String getSucai_version() {
		return sucai_version;
	}

	public String getTitle() {
		return title;
	}

	public String getTitle_alias() {
		return title_alias;
	}

	public String getTitle_en() {
		return title_en;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public void setGmStatus(int gmStatus) {
		this.gm_status = gmStatus;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setIntro_text(String intro_text) {
		this.intro_text = intro_text;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public void setIs_vip(String is_vip) {
		this.is_vip = is_vip;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSucai_size(String sucai_size) {
		this.sucai_size = sucai_size;
	}

	public void setSucai_so_size(String sucai_so_size) {
		this.sucai_so_size = sucai_so_size;
	}

	public void setSucai_so_url(String sucai_so_url) {
		this.sucai_so_url = sucai_so_url;
	}

	public void setSucai_so_version(String sucai_so_version) {
		this.sucai_so_version = sucai_so_version;
	}

	public void setSucai_url(String sucai_url) {
		this.sucai_url = sucai_url;
	}

	public void setSucai_version(String sucai_version) {
		this.sucai_version = sucai_version;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitle_alias(String title_alias) {
		this.title_alias = title_alias;
	}

	public void setTitle_en(String title_en) {
		this.title_en = title_en;
	}

}
