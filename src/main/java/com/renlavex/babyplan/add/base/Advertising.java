/*
 * Fetches ad placements from the server, caches them per location and later rebuilds Advertising
 * objects from that cache. adData builds the global/ad_list URL and adds the baby's birthday as a
 * timestamp only when the user is logged out. A non-empty response goes to parseAd, while an empty
 * response blanks every location. Both paths write the same twelve location keys through saveInfo
 * into CacheSp. parseAdInfo reads one key back and maps each array element to an Advertising
 * through Gson. adLocation and adLocationBBS turn list positions into ad indexes.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;
import android.util.Log;

import com.renlavex.common.util.DateUtil2;
import com.renlavex.gst.common.http.HttpHelper;
import com.renlavex.gst.common.http.UrlBuilder;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.CacheSp;
import com.renlavex.newapi.base.User;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Advertising {

	private final String TAG = "Advertising";

	/**
	 * These five fields are filled by Gson in parseAdInfo, matched by name to the keys of each
	 * cached JSON object.
	 */
	private String type;
	private String location;
	private String value;
	private String pic_url;
	private String name;

	private void saveInfo(Context mContext, String location, JSONArray array) {
		// A null array stores an empty string instead of skipping the write, so a location that is
		// missing from a response loses its previously cached ads.
		if(array!=null){
			Log.d(TAG, location+"------"+array.toString());
			CacheSp.setAdData(mContext, location, array.toString());
		}else{
			CacheSp.setAdData(mContext, location, "");
		}
	}
	
	
	public void adData(Context mContext) {
		String birthday = "";
		// The birthday parameter is added only for a logged-out user. Otherwise, or when no
		// birthday is stored, it stays "" and the URL carries no birthday.
		if (!User.isLogin(mContext)) {
			birthday = new BaseCommon().getBabyBirth(mContext);
			if (birthday != null && !birthday.equals("")) {
				// What is passed on is the whole fragment "&birthday=<timestamp>", not the bare
				// date.
				birthday = "&birthday="+ new DateUtil2().toTimestamp(birthday);
			}
		}
		String url = new UrlBuilder().buildUrlWithParams(mContext,"global/ad_list", birthday);
		if (url != null && !url.equals("")) {
			String result = HttpHelper.httpGet(url);
			System.out.println("result :" + result);
			if(!StringUtil.isEmpty(result)){
				parseAd(mContext, result);
			}else{
				saveInfo(mContext, "article", null);
				saveInfo(mContext, "bbsa", null);
				saveInfo(mContext, "bbsb", null);
				saveInfo(mContext, "bbsc", null);
				saveInfo(mContext, "video", null);
				saveInfo(mContext, "story", null);
				saveInfo(mContext, "testlist", null);
				saveInfo(mContext, "storylist", null);
				saveInfo(mContext, "food", null);
				saveInfo(mContext, "foodbottom", null);
				saveInfo(mContext, "videolist", null);
				saveInfo(mContext, "test", null);
			}
		}
	}
	
	/**
	 * Returns the index of the first entry equal to pos. For example, typelist {3,7,11} with pos 7
	 * gives 1. A miss also returns 0, the same as a match on the first entry.
	 */
	public int adLocation(int[] typelist,int pos ){
		int result = 0;
		for(int i = 0;i<typelist.length;i++){
			if(pos == typelist[i]){
				result = i;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Integer division maps every fourth position to consecutive indexes: pos 3 gives 0, 7 gives 1
	 * and 11 gives 2. Positions 4 to 6 also give 0, and positions 0 to 2 give -1.
	 */
	public int adLocationBBS(int pos){
		return (pos + 1) / 4 - 1;
	}

	/**
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the pic_url
	 */
	public String getPic_url() {
		return pic_url;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * If the JSON does not parse, nothing is written and every location keeps its old cache. A key
	 * that is absent or not an array makes optJSONArray return null, which clears that location.
	 */
	public void parseAd(Context mContext, String json) {
		try {
			JSONObject object = new JSONObject(json);
			saveInfo(mContext, "article", object.optJSONArray("article"));
			saveInfo(mContext, "bbsa", object.optJSONArray("bbsa"));
			saveInfo(mContext, "bbsb", object.optJSONArray("bbsb"));
			saveInfo(mContext, "bbsc", object.optJSONArray("bbsc"));
			saveInfo(mContext, "video", object.optJSONArray("video"));
			saveInfo(mContext, "story", object.optJSONArray("story"));
			saveInfo(mContext, "testlist", object.optJSONArray("testlist"));
			saveInfo(mContext, "storylist", object.optJSONArray("storylist"));
			saveInfo(mContext, "food", object.optJSONArray("food"));
			saveInfo(mContext, "foodbottom",object.optJSONArray("foodbottom"));
			saveInfo(mContext, "videolist", object.optJSONArray("videolist"));
			saveInfo(mContext, "test", object.optJSONArray("test"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Never returns null. An empty or unparsable cache yields an empty list.
	 */
	public List<Advertising> parseAdInfo(Context mContext,String location){
		String result = CacheSp.getAdData(mContext, location);
		List<Advertising> tempList = new ArrayList<Advertising>();
		if(!StringUtil.isEmpty(result)){
			Gson gson = new Gson();
			try {
				JSONArray array = new JSONArray(result);
				if (array!=null&&array.length()>0) {
					System.out.println("parseAdInfo result "+location+" :" + result);
					for(int i=0;i<array.length();i++){
						// Elements that are not JSON objects become null entries, so list indexes
						// stay aligned with array indexes and callers must skip nulls.
						JSONObject object = array.optJSONObject(i);
						if(object!=null&&!object.equals("null")){
							Advertising ad = gson.fromJson(object.toString(), Advertising.class);
							tempList.add(ad);
						}else
							tempList.add(null);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}	
		return tempList;
	}

	/**
	 * @param location
	 *            the location to set
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param pic_url
	 *            the pic_url to set
	 */
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

}
