/*
 * Fetches a list of recommended items from the server and turns the reply into Book objects. book
 * posts an empty form to the recommend action URL. parseValue first asks canGetData whether the
 * reply's "code" is "0", then hands the first folder's "artical" array to Gson. Gson fills the
 * private fields by matching JSON keys to field names such as category_id or pic_big_url, so
 * renaming a field changes which key it reads. The getters and setters are plain accessors.
 */
package com.renlavex.babyplan.models;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.webservice.WebService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Book {

	private String category_id;
	private String recommend_id;
	private String desctext;
	private String pic_url;
	private String pic_big_url;
	private String type;
	private String level;
	private String categoryName;
	
	/**
	 * Returns null when the reply is null, empty or carries a code other than "0", and an empty
	 * list when the expected arrays are missing.
	 */
	public static List<Book> book(Context context){
		String flag;
		AppConfig mAppConfig = new AppConfig();
		String url = mAppConfig.getBodooUrl(context) + "controller=artical&action=GetRecommend";
		ArrayList<NameValuePair> postParams = new ArrayList<>();
		flag = WebService.postForm(url, postParams);
		List<Book> listBook = new ArrayList<>();
		listBook = parseValue(flag);
		return listBook;

	}

	/**
	 * A reply counts as usable only if it parses as a JSON object whose "code" value reads as "0";
	 * null, empty, non-JSON or code-less replies give false.
	 */
	public static final boolean canGetData(String flag) {
		String string= "";
		if (null == flag || flag.equals("") || flag.length() <= 0) {
			return false;
		}
		try {
			JSONObject  obj = new JSONObject(flag);
			string = obj.getString("code");
			if(string.equals("0")) {
				return true;
			}
			return false;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return false;
		}
	}
	private static List<Book> parseValue(String flag) {
		if (!Book.canGetData(flag))
			return null;
		List<Book> list = new ArrayList<>();

		Type type = new TypeToken<LinkedList<Book>>() {
		}.getType();
		JSONObject obj;
		try {
			obj = new JSONObject(flag);
			// Only folder[0] is read; a missing or empty folder array or a missing artical array
			// throws here, is caught below, and yields an empty list.
			JSONArray folder = obj.getJSONArray("folder").getJSONObject(0).getJSONArray("artical");
			LinkedList<Book> ll = new Gson().fromJson(folder.toString(), type);
			for (Book beanBook : ll) {
				list.add(beanBook);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}



	public String getCategoryName() {
		return categoryName;
	}

	public String getCategory_id() {
		return category_id;
	}
	public String getDesctext() {
		return desctext;
	}
	public String getLevel() {
		return level;
	}
	public String getPic_big_url() {
		return pic_big_url;
	}
	public String getPic_url() {
		return pic_url;
	}
	public String getRecommend_id() {
		return recommend_id;
	}
	public String getType() {
		return type;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	public void setDesctext(String desctext) {
		this.desctext = desctext;
	}

	public void setLevel(String level) {
		this.level = level;
	}
	public void setPic_big_url(String pic_big_url) {
		this.pic_big_url = pic_big_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public void setRecommend_id(String recommend_id) {
		this.recommend_id = recommend_id;
	}
	public void setType(String type) {
		this.type = type;
	}
}
