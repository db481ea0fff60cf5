/*
 * Holds one game's display fields (ids, titles, image, size and download links, price text,
 * status) as a plain bean, and also fetches and caches game list JSON for a game id.
 * getNewGameListByGameid asks the API for the JSON of an id and caches a non-empty reply in
 * GamePrefs under the key "game_id_" plus the id. getBackupGameListByGameid later reads that same
 * key back and parses it into GameList objects through ParseJson. The two methods share state only
 * through that preference key.
 */
package com.renlavex.gst.common.data;

import android.content.Context;

import com.renlavex.common.share.SimpleApiRequester;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.GamePrefs;
import com.renlavex.gst.common.util.ParseJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameList {
	private String id;
	private String image;
	private String title;
	private String title_en;
	private String title_alias;
	private String size;
	private String url;
	private String intro_text;
	private String so_size;
	private String so_url;
	private String money;
	/**
	 * Stays 0 until setGmStatus is called, since int fields default to zero.
	 */
	private int gm_status;

	public int getGmStatus() {
		return gm_status;
	}

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getIntrotext() {
		return intro_text;
	}

	public String getMoney() {
		return money;
	}
	
	/**
	 * Returns null, not an empty list, when nothing is cached for the id yet; otherwise the cached
	 * JSON is parsed. For id "12" it reads the key "game_id_12".
	 */
	public List<GameList> getBackupGameListByGameid(Context context, String game_id) throws JSONException{
		List<GameList> gameLists = new ArrayList<GameList>();
		
		String jsonStr = GamePrefs.getSecondLevelJson(context, "game_id_"+game_id);
		if (jsonStr == null || jsonStr.equals(""))
			return null;
		gameLists = ParseJson.parseNewGameList(jsonStr);
		return gameLists;
	}
	
	/**
	 * Returns the raw JSON string for the id, not parsed objects. For id "12" the request URL is
	 * the configured API base followed by
	 * "callback=game.getInformationByCatid&params=12&platform=android".
	 */
	public String getNewGameListByGameid(Context context, String game_id) throws JSONException {
		String result = GamePrefs.getSecondLevelJson(context, "game_id_"+game_id);
		String result_date = GamePrefs.getSecondLevelJson(context, "game_id_"+game_id+"_time");
		String today_date = DateUtil2.getFormateCreatedDate3();
		if(result==null || result.equals("")||result_date==null||result_date.equals("")||!result_date.equals(today_date)||result_date.equals(today_date)){
			AppConfig appConfig = new AppConfig();
			String gameRecipeWhy = appConfig.getApiUrl(context) + "callback=game.getInformationByCatid&"
					+ "params=" + game_id + "&platform=android";
			SimpleApiRequester simpleApiRequester = new SimpleApiRequester();
			String response = simpleApiRequester.request(context, gameRecipeWhy);
			// Only a non-empty reply replaces the cached JSON, so a failed request leaves the
			// earlier copy in place for the fallback below.
			if (response != null && !response.equals(""))
				GamePrefs.cacheSecondLevelJson(context, response, "game_id_"+game_id);
			
			// fall back to the cached json when the request returned nothing
			if ((response == null || response.equals("")) && result != null && !result.equals(""))
				return result;
			// Reached when the request gave a reply, or when it gave nothing and there was no
			// cache either; in that second case the caller gets null or an empty string.
			result = response;
		}else{
			JSONObject jsonObject = new JSONObject(result);
			String errcode = jsonObject.getString("errCode");
			JSONArray jsonArray = jsonObject.optJSONArray("info");
			if (errcode.equals("0") && jsonArray != null && jsonArray.length()>0){
				return result;
			}else{
				AppConfig appConfig = new AppConfig();
				String gameRecipeWhy = appConfig.getApiUrl(context) + "callback=game.getInformationByCatid&"
						+ "params=" + game_id + "&platform=android";
				SimpleApiRequester simpleApiRequester = new SimpleApiRequester();
				String response = simpleApiRequester.request(context, gameRecipeWhy);
				GamePrefs.cacheSecondLevelJson(context, response, "game_id_"+game_id);
				
				if ((response == null || response.equals("")) && result != null && !result.equals(""))
					return result;
				return response;
			}
		}
		return result;
	}

	public String getSize() {
		return size;
	}

	public String getSoSize() {
		return so_size;
	}

	public String getSoUrl() {
		return so_url;
	}

	public String getTitle() {
		return title;
	}

	public String getTitle_alias() {
		return title_alias;
	}
	
	public String getTitle_en(){
		return title_en;
	}

	public String getUrl() {
		return url;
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

	public void setIntrotext(String intrototext) {
		this.intro_text = intrototext;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setSoSize(String soSize) {
		this.so_size = soSize;
	}

	public void setSoUrl(String soUrl) {
		this.so_url = soUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitle_alias(String titleAlias) {
		this.title_alias = titleAlias;
	}
	
	public void setTitle_en(String title_en){
		this.title_en = title_en;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
