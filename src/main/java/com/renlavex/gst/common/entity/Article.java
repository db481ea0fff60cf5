/*
 * Represents one article and loads a category's articles from the server. getArticalsByCategoryid
 * builds a GetThreads URL from the configured base, fetches it with WebService and gates on
 * WebService.isCodeOk. It then maps each element of the "artical" array to a new Article through
 * Gson, stamping each one with the response's top-level "subtitle". Gson fills the fields by name,
 * so the field names must match the JSON keys.
 */
package com.renlavex.gst.common.entity;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.webservice.WebService;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章类 封装文章的所有信息
 */
public class Article {

	/**
	 * 文章id
	 */
	private int artical_id;

	/**
	 * 文章标题
	 */
	private String title;

	/**
	 * 文章内容
	 */
	private String content;

	/**
	 * 文章的子标题内容
	 */
	private String content2;

	/**
	 * 文章内容补充
	 */
	private String content3;

	/**
	 * 文章大图地址
	 */
	private String pic_url;

	/**
	 * 文章小图
	 */
	private String tmp_pic_url;

	/**
	 * mp3地址
	 */
	private String mp3_url;

	/**
	 * 最小阅读年龄
	 */
	private int bage;

	/**
	 * 最大阅读年龄
	 */
	private int eage;

	/**
	 * 价格
	 */
	private String price;

	/**
	 * 目录名称
	 */
	private String subtitle;

	/**
	 * 根据分类Id获取文章内容
	 * 
	 * @param context
	 * @param tag
	 * @param categoryid
	 * @return 文章内容集合
	 * @throws JSONException
	 */
	public ArrayList<Article> getArticalsByCategoryid(Context context, String tag, String categoryid) throws JSONException {
		// The result is null, not empty, when the isCodeOk check fails or any parsing step throws;
		// an empty "artical" array gives an empty list.
		ArrayList<Article> listArticals;
		String urlbase = new AppConfig().getBaseUrl(context);
		// The category id is appended unencoded; for id 12 the query ends
		// "controller=Plate&action=GetThreads&category_id=12".
		String urlStr = urlbase + "controller=" + "Plate&action=GetThreads&category_id=" + categoryid;
		System.out.println("url :" + urlStr);
		JSONObject jsonObject;
		String result = WebService.httpGetJson(urlStr);
		System.out.println("getArticalsByCategoryid result :" + result);
		boolean isCodeOk = WebService.isCodeOk(result);
		if (!isCodeOk) {
			listArticals = null;
		} else {
			listArticals = new ArrayList<Article>();
			try {
				jsonObject = new JSONObject(result);
				int size = jsonObject.getJSONArray("artical").length();
				// optString gives "" when "subtitle" is absent, so the articles then get an empty
				// subtitle rather than null.
				String title = jsonObject.optString("subtitle");
				for (int i = 0; i < size; i++) {
					Article artical = new Article();
					JSONObject jsonObject2 = new JSONObject(jsonObject.getJSONArray("artical").getString(i));
					String json = jsonObject.getJSONArray("artical").getString(i);
					Gson gson = new Gson();
					// Gson creates a new Article from the element's JSON text; keys without a
					// matching field are ignored, and missing keys leave defaults such as 0 for
					// bage.
					artical = gson.fromJson(json, Article.class);
					artical.setSubtitle(title);
					listArticals.add(artical);
				}
			} catch (Exception e) {
				// Catching Exception also covers Gson errors, and the reset to null drops articles
				// already added, so callers never receive a partial list.
				e.printStackTrace();
				listArticals = null;
			}
		}
		return listArticals;
	}

	public int getArtical_id() {
		return artical_id;
	}

	public int getBage() {
		return bage;
	}

	public String getContent() {
		return content;
	}

	public String getContent2() {
		return content2;
	}

	public String getContent3() {
		return content3;
	}

	public int getEage() {
		return eage;
	}

	public String getMp3_url() {
		return mp3_url;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getPrice() {
		return price;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTitle() {
		return title;
	}

	public String getTmp_pic_url() {
		return tmp_pic_url;
	}

	public void setArtical_id(int artical_id) {
		this.artical_id = artical_id;
	}

	public void setBage(int bage) {
		this.bage = bage;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContent2(String content2) {
		this.content2 = content2;
	}

	public void setContent3(String content3) {
		this.content3 = content3;
	}

	public void setEage(int eage) {
		this.eage = eage;
	}

	public void setMp3_url(String mp3_url) {
		this.mp3_url = mp3_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTmp_pic_url(String tmp_pic_url) {
		this.tmp_pic_url = tmp_pic_url;
	}

	@Override
	public String toString() {
		return "artical_id:" + artical_id + "title:" + title + "artical_id:" + content + "content2:" + content2 + "content3:" + content3 + "pic_url:" + pic_url + "mp3_url:" + mp3_url + "bage:" + bage + "eage:" + eage;
	}
}
