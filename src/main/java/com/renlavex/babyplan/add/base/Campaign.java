/*
 * Models one operations campaign and loads the campaign list. campaignList builds an API address
 * from AppConfig with the operation.complexCampaign callback, fetches it with
 * WebService.httpGetJson and passes the text to parseCampaig. For each entry, the flat fields and
 * the nested content, sucai and sucai_so objects are copied into one flat Campaign, keeping only
 * the url of the two sucai objects.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.webservice.WebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Campaign {

	private String action;
	private String action_id;
	private String button_type;
	private String cover;
	private String desctext;
	private String label;
	private String link;
	private String name;
	private String sucai;
	private String sucai_so;
	private String title;
	private String title_en;

	/**
	 * Returns null for null or empty input and a list otherwise. The list stays empty when errCode
	 * is absent or empty, because entries are read only when errCode has some value; the value
	 * itself is not checked. A JSONException, such as one from an entry that lacks content, sucai
	 * or sucai_so, stops the loop and returns the entries read so far.
	 */
	private List<Campaign> parseCampaig(String result) {
		List<Campaign> list = null;

		if (result != null && !result.equals("")) {

			list = new ArrayList<Campaign>();

			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(result);
				String errorCode = jsonObject.optString("errCode");
				if (errorCode != null && !errorCode.equals("")) {
					JSONArray jsonArray = jsonObject.optJSONArray("info");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						Campaign ca = new Campaign();
						ca.setLabel(obj.optString("label"));
						ca.setName(obj.optString("name"));
						ca.setAction(obj.optString("action"));
						ca.setButton_type(obj.optString("button_type"));
						ca.setAction_id(obj.optString("action_id"));
						ca.setCover(obj.optString("cover"));
						ca.setLink(obj.optString("link"));
						// getJSONObject is used for the nested objects, so a missing one throws
						// instead of falling back to a default. The flat fields above use
						// optString and become empty strings when absent.
						ca.setTitle(obj.getJSONObject("content").optString("title"));
						ca.setTitle_en(obj.getJSONObject("content").optString("title_en"));
						ca.setDesctext(obj.getJSONObject("content").optString("desctext"));
						ca.setSucai(obj.getJSONObject("content").getJSONObject("sucai").optString("url"));
						ca.setSucai_so(obj.getJSONObject("content").getJSONObject("sucai_so").optString("url"));
						list.add(ca);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			list = null;
		}
		return list;
	}

	// 获取运营活动列表
	public List<Campaign> campaignList(Context mContext) {

		// The callback text is appended directly, so the result is a valid query only when the API
		// address already ends with ? or &.
		String params = new AppConfig().getApiUrl(mContext) + "callback=operation.complexCampaign";

		String result = WebService.httpGetJson(params);

		return parseCampaig(result);
	}

	public String getAction() {
		return action;
	}

	public String getAction_id() {
		return action_id;
	}

	public String getButton_type() {
		return button_type;
	}

	public String getCover() {
		return cover;
	}

	public String getDesctext() {
		return desctext;
	}

	public String getLabel() {
		return label;
	}

	public String getLink() {
		return link;
	}

	public String getName() {
		return name;
	}

	public String getSucai() {
		return sucai;
	}

	public String getSucai_so() {
		return sucai_so;
	}

	public String getTitle() {
		return title;
	}

	public String getTitle_en() {
		return title_en;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setAction_id(String action_id) {
		this.action_id = action_id;
	}

	public void setButton_type(String button_type) {
		this.button_type = button_type;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setDesctext(String desctext) {
		this.desctext = desctext;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSucai(String sucai) {
		this.sucai = sucai;
	}

	public void setSucai_so(String sucai_so) {
		this.sucai_so = sucai_so;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitle_en(String title_en) {
		this.title_en = title_en;
	}

}
