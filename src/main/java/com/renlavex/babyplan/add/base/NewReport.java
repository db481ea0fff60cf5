/*
 * Fetches a baby's test report from the server and splits it into per-age groups of NewReport
 * items. newReport reads the email from User and the baby id from Baby, then GETs the
 * GetTestAllByBid action. For each entry of the folder array it builds a list of five items from
 * the gantonglevel keys 1, 3, 4, 7 and 11. Each item is decoded by Gson and given that entry's
 * age. The result is a NewReportList holding the lists and share links, or null when the response
 * is rejected or an expected key is missing.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.webservice.WebService;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewReport implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable across compatible field changes; changing
	 * it makes earlier serialized data fail to load.
	 */
	private static final long serialVersionUID = -2680511895267275012L;

	private String test_keyword_level_id;
	private String keywordnew_id;
	private String title;
	private String state;
	private String level;
	private String desctext;
	private String age;

	private String qingxu;
	private String xuexi;
	private String shenti;
	private String huanjing;

	// 构建单岁解析
	private NewReport SingleAge(String json, String age) {

		// The age comes from the caller and overrides any age Gson read, so all five items built
		// from one folder entry carry the same age. The instance created on the next line is
		// replaced by Gson's result.
		Gson gson = new Gson();
		NewReport newReport = new NewReport();
		newReport = gson.fromJson(json, NewReport.class);
		newReport.setAge(age);
		return newReport;
	}

	public String getAge() {
		return age;
	}

	public String getDesctext() {
		return desctext;
	}

	public String getHuanjing() {
		return huanjing;
	}

	public String getKeywordnew_id() {
		return keywordnew_id;
	}

	public String getLevel() {
		return level;
	}

	public String getQingxu() {
		return qingxu;
	}

	public String getShenti() {
		return shenti;
	}

	public String getState() {
		return state;
	}

	public String getTest_keyword_level_id() {
		return test_keyword_level_id;
	}

	public String getTitle() {
		return title;
	}

	public String getXuexi() {
		return xuexi;
	}

	/**
	 * Returns null when Base.canGetData rejects the response or any JSONException occurs, so
	 * callers must check for null. An empty folder array returns an object whose list stays null
	 * while share_url is still set.
	 */
	public NewReportList newReport(Context context) {
		String email = new User(context).getEmail();
		// The email and baby id go into the query as they are, with no URL encoding applied here.
		String baby_id = new Baby(context).getBid() + "";
		NewReportList newReportList = null;
		// 根据邮箱和宝宝ID得到原始报告JSONString
		String jsonString = WebService.httpGetJson(new AppConfig()
				.getBodooUrl(context)
				+ "controller="
				+ "test&action=GetTestAllByBid&email=" + email + "&baby_id=" + baby_id);
		if (Base.canGetData(jsonString)) {
			newReportList = new NewReportList();
			List<List<NewReport>> list = new ArrayList<List<NewReport>>();
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// getJSONArray throws when folder is missing, which lands in the catch and makes
				// the method return null. share_url, read with optString, becomes an empty string
				// when absent.
				JSONArray folder = jsonObject.getJSONArray("folder");
				newReportList.share_url = jsonObject.optString("share_url");
				for (int i = 0; i < folder.length(); i++) {// 所有岁数
					JSONObject object1 = folder.getJSONObject(i);
					String age = object1.getString("age");
					JSONObject gantonglevel = object1
							.getJSONObject("gantonglevel");
					// share_url_pic is overwritten on each pass, so after the loop it holds the
					// value from the last folder entry.
					newReportList.share_url_pic = object1
							.optString("share_url");
					List<NewReport> singleReportList = new ArrayList<NewReport>();
					NewReport newReport = new NewReport();
					// The five keys are read in a fixed order, so index 0 of each inner list
					// always comes from key 1 and index 4 from key 11. Any missing key throws, and
					// the whole method returns null.
					singleReportList.add(SingleAge(
							gantonglevel.getJSONObject("1").toString(), age));
					singleReportList.add(SingleAge(
							gantonglevel.getJSONObject("3").toString(), age));
					singleReportList.add(SingleAge(
							gantonglevel.getJSONObject("4").toString(), age));
					singleReportList.add(SingleAge(
							gantonglevel.getJSONObject("7").toString(), age));
					singleReportList.add(SingleAge(
							gantonglevel.getJSONObject("11").toString(), age));
					list.add(singleReportList);
					// This assigns the same outer list on each pass, so it is set once any folder
					// entry exists and stays null when there are none.
					newReportList.list = list;
				}
				return newReportList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setDesctext(String desctext) {
		this.desctext = desctext;
	}

	public void setHuanjing(String huanjing) {
		this.huanjing = huanjing;
	}

	public void setKeywordnew_id(String keywordnew_id) {
		this.keywordnew_id = keywordnew_id;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setQingxu(String qingxu) {
		this.qingxu = qingxu;
	}

	public void setShenti(String shenti) {
		this.shenti = shenti;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setTest_keyword_level_id(String test_keyword_level_id) {
		this.test_keyword_level_id = test_keyword_level_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setXuexi(String xuexi) {
		this.xuexi = xuexi;
	}
}
