/*
 * Holds a course article and loads it: getDate requests "course/show" for a course id and passes
 * the text to getResultFormJson. getResultFormJson lets Gson fill the plain fields. It reads
 * "keywords" separately through a TypeToken, and flattens the first element of "pictures" into
 * three URL fields. Both methods are instance methods, but the article they return is a new
 * instance built by Gson.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.gst.common.http.UrlBuilder;
import com.renlavex.gst.common.text.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestArticle {

	String title;
	String content;
	String artical_id;
	String banner_text;
	/**
	 * Starts as an empty list, so getKeywords on a new instance returns an empty list, not null.
	 */
	List<TestArticleKeyWord> keywords = new ArrayList<TestArticleKeyWord>();
	String pictures_small;
	String pictures_middle;
	String pictures_big;

	
	/**
	 * Returns null for null input, for a response with a non-empty error_code, and for text the
	 * JSONObject constructor rejects. In that last case, the JSONException is caught before
	 * article is assigned.
	 */
	public TestArticle getResultFormJson(String data) {
	    TestArticle article = null;
        if (data == null) return article;
        try {
            JSONObject json = new JSONObject(data);
            String status = json.optString("error_code");
            // A missing or empty error_code means success; for example, {"error_code":"1"} skips
            // this block and returns null.
            if (StringUtil.isEmpty(status)) {
                Gson gson = new Gson();
                article = gson.fromJson(data, TestArticle.class);
                // A TypeToken supplies the full generic type LinkedList<TestArticleKeyWord>, which
                // a class literal cannot express because of erasure.
                Type test = new TypeToken<LinkedList<TestArticleKeyWord>>() {
                }.getType();
                // optString gives an empty string when "keywords" is missing; a null list from
                // Gson is skipped by the check below.
                LinkedList<TestArticleKeyWord> list = gson.fromJson(json.optString("keywords"), test);
                if (list != null) {
                    for (TestArticleKeyWord k : list) {
                        keywords.add(k);
                    }
                }
                // Only the first picture is used; a missing or empty pictures array leaves the
                // picture fields unset.
                JSONArray pictures = json.optJSONArray("pictures");
                JSONObject picture = pictures == null ? null : pictures.optJSONObject(0);
                if (picture != null) {
                    article.pictures_small = picture.optString("small");
                    article.pictures_middle = picture.optString("middle");
                    article.pictures_big = picture.optString("big");
                }
                return article;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return article;
	}

	public TestArticle getDate(Context context, String appid) {
		  UrlBuilder builder = new UrlBuilder();
	        // appid is appended unencoded as the course_id parameter.
	        String category = "&course_id=" + appid ;
	        String testArticle = builder.get(context, "course/show", category);
	        return getResultFormJson(testArticle);
	}
		
	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getArtical_id() {
		return artical_id;
	}

	public String getBanner_text() {
		return banner_text;
	}

	public List<TestArticleKeyWord> getKeywords() {
		return keywords;
	}

	public String getPictures_small() {
		return pictures_small;
	}

	public String getPictures_middle() {
		return pictures_middle;
	}

	public String getPictures_big() {
		return pictures_big;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setArtical_id(String artical_id) {
		this.artical_id = artical_id;
	}

	public void setBanner_text(String banner_text) {
		this.banner_text = banner_text;
	}

	public void setKeywords(List<TestArticleKeyWord> keywords) {
		this.keywords = keywords;
	}

	public void setPictures_small(String pictures_small) {
		this.pictures_small = pictures_small;
	}

	public void setPictures_middle(String pictures_middle) {
		this.pictures_middle = pictures_middle;
	}

	public void setPictures_big(String pictures_big) {
		this.pictures_big = pictures_big;
	}
	
	

}
