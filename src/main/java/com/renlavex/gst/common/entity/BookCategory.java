/*
 * Models an age-grouped category of books and loads such categories from the server.
 * getTextArticle, getMediaArticle and allShelfBook each fetch a response, gate on
 * WebService.isCodeOk, take its "artical" object and pass fixed keys of it to getChild. getChild
 * builds one BookCategory with its Book list. List order follows the order of the getChild calls.
 * getHotStory is separate: it maps a "sortData" array to HotStory objects and reports failure as
 * an empty list, not null.
 */
package com.renlavex.gst.common.entity;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.webservice.ArticleApi;
import com.renlavex.common.webservice.WebService;
import com.renlavex.gst.common.data.HotStory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The loaders here set only categoryIconUrl_new, bage, eage and listStoryData; icon and order keep
 * their defaults.
 */
public class BookCategory {
	
	/**
	 * 分类标题
	 */
	public String icon;
	
	/**
	 * 分类图标
	 */
	public String categoryIconUrl_new;
	
	/**
	 * 分类所包含书籍列表
	 */
	public ArrayList<Book> listStoryData;
	
	/**
	* 最小阅读年龄
	*/
	public int bage;
	
	/**
	 * 最大阅读年龄
	 */
	public int eage;
	
	/**
	 * 排序
	 */
	public int order;
	

	/**
	 * 获取文字文章
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<BookCategory> getTextArticle(Context context) {
		// A failed isCodeOk check returns null; this request carries no form parameters.
		ArrayList<BookCategory> listBookCategory = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject jsonObject = null;
		BookCategory bookCategory = null;
		String urlStr = ArticleApi.getCategoryTextUrl(context);
		String result = WebService.postForm(urlStr, params);
		boolean iscodeOK = WebService.isCodeOk(result);
		if ( !iscodeOK )
			return listBookCategory;
		listBookCategory = new ArrayList<BookCategory>();
		// Three categories are read, keyed "game", "food" and "why" in that order; one missing key
		// makes getChild throw and turns the whole result into null.
		try {
			jsonObject = new JSONObject(result);
			jsonObject = jsonObject.getJSONObject("artical");
			bookCategory = getChild(jsonObject, "game");
			listBookCategory.add(bookCategory);
			bookCategory = getChild(jsonObject, "food");
			listBookCategory.add(bookCategory);
			bookCategory = getChild(jsonObject, "why");
			listBookCategory.add(bookCategory);
		} catch (JSONException e) {
			e.printStackTrace();
			listBookCategory = null;
		}
		return listBookCategory;
	}

	/**
	 * 获取音视频文章
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<BookCategory> getMediaArticle(Context context, String channel) {
		ArrayList<BookCategory> listBookCategory = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The channel is sent as a form field; six categories follow in the fixed age-key order
		// below, with the same all-or-nothing null when a key is missing.
		params.add(new BasicNameValuePair("channel", channel));
		JSONObject jsonObject = null;
		BookCategory bookCategory, bookCategory1, bookCategory2, bookCategory3, bookCategory4, bookCategory5 = null;
		String urlStr = ArticleApi.getCategoryMediaUrl(context);
		String result = WebService.postForm(urlStr, params);
		boolean iscodeOK = WebService.isCodeOk(result);
		if ( !iscodeOK )
			return listBookCategory;
		listBookCategory = new ArrayList<BookCategory>();
		try {
			jsonObject = new JSONObject(result);
			jsonObject = jsonObject.getJSONObject("artical");
			bookCategory = getChild(jsonObject, "1岁");
			bookCategory1 = getChild(jsonObject, "2岁");
			bookCategory2 = getChild(jsonObject, "3岁");
			bookCategory3 = getChild(jsonObject, "4岁");
			bookCategory4 = getChild(jsonObject, "5-6岁");
			bookCategory5 = getChild(jsonObject, "0-6岁");
			listBookCategory.add(bookCategory);
			listBookCategory.add(bookCategory1);
			listBookCategory.add(bookCategory2);
			listBookCategory.add(bookCategory3);
			listBookCategory.add(bookCategory4);
			listBookCategory.add(bookCategory5);
		} catch (JSONException e) {
			e.printStackTrace();
			listBookCategory = null;
		}
		return listBookCategory;
	}

	public static ArrayList<BookCategory> allShelfBook(Context context,
			String id, String moudual) {
		ArrayList<BookCategory> listBookCategory = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("category_id", id));
		JSONObject jsonObject = null;
		String urlStr = new AppConfig().getBaseUrl(context)
				+ "controller="
				+ "Plate&action=GetSubPlate&category_id="
				+ id;
		String result = WebService.httpGetJson(urlStr);

		boolean isCodeOk = WebService.isCodeOk(result);

		if (!isCodeOk) {
			listBookCategory = null;
		} else {
			try {
				listBookCategory = new ArrayList<BookCategory>();
				jsonObject = new JSONObject(result);
				jsonObject = jsonObject.getJSONObject("artical");
				// Only moudual "recipe" or "shiping" adds a category, each under its own key; any
				// other value returns an empty, non-null list.
				if (moudual.equals("recipe")) {
					listBookCategory.add(getChild(jsonObject, "食谱1-6岁"));
				} else {
					if (moudual.equals("shiping")) {
						listBookCategory.add(getChild(jsonObject, "视频分类测试1-6岁"));
					} 
				}
			} catch (JSONException e) {
				e.printStackTrace();
				listBookCategory = null;
			}
		}
		return listBookCategory;
	}
	
	private static BookCategory getChild(JSONObject jsonObject,String age) throws JSONException{
		// The age argument is both the lookup key and the childName copied into every Book of the
		// group, e.g. "2岁".
		jsonObject = jsonObject.getJSONObject(age);
		BookCategory bookCategory = new BookCategory();
		bookCategory.categoryIconUrl_new = jsonObject.getString("pic_url");
		// getString and getInt throw JSONException on an absent key, which each caller turns into
		// a null list.
		bookCategory.bage = jsonObject.getInt("bage");
		bookCategory.eage = jsonObject.getInt("eage");
		int size = jsonObject.getJSONArray("data").length();
		ArrayList<Book> listData = new ArrayList<Book>();
		for (int i = 0; i < size; i++) {
			Book book = new Book();
			// Gson maps each element's JSON text onto Book's public fields by name; absent keys
			// leave defaults such as 0 for level.
			String json = jsonObject.getJSONArray("data").getString(i);
			Gson gson = new Gson();
			book = gson.fromJson(json, Book.class);
			book.childName = age;
			listData.add(book);
		}
		bookCategory.listStoryData = listData;
		return bookCategory;
	}
	
	
	public static List<HotStory> getHotStory( String urlPath ){
		
		List<HotStory> listHotStory = new ArrayList<HotStory>();
		
		String jsonStr = WebService.postForm(urlPath, new ArrayList<NameValuePair>());
		
		Type listType = new TypeToken<LinkedList<HotStory>>() {  
        }.getType();  
        Gson gson = new Gson();

		try {
			// A null or empty response skips parsing and returns the empty list.
			if ( jsonStr != null && !jsonStr.equals("")) {
				JSONObject jsonObject = new JSONObject(jsonStr);

				JSONArray jsonArray = jsonObject.getJSONArray("sortData");
				// The TypeToken keeps the LinkedList<HotStory> element type that erasure would
				// lose, so Gson builds HotStory objects; these are then copied into the returned
				// ArrayList.
				LinkedList<HotStory> listTmp = gson.fromJson(jsonArray.toString(), listType);
				for ( HotStory hotStory : listTmp ){
					listHotStory.add(hotStory);
				}
			}
		} catch (JSONException e) {
			// A JSONException, such as one from a missing "sortData" key, is only logged and the
			// list gathered so far is returned.
			e.printStackTrace();
		}
		
		return listHotStory;
	}
	
	@Override
	public String toString() {		
		
		return "icon:" + this.icon + 
				"icon:" + this.icon + 
				"categoryIconUrl_new:" + this.categoryIconUrl_new + 
				"bage:" + this.bage +
				"eage:" + this.eage + 
				"order:" + this.order +
				"icon:" + this.icon + 
				"listStoryData:" + this.listStoryData;
	}

}
