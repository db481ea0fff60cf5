/*
 * Turns raw server JSON strings for article screens into model objects: a flattened article list
 * with its cursor, a comment list with nested quotes and paging cursors, an outside-link record,
 * and an article detail with related readings. Each of the four methods follows one pattern:
 * return null when the text is null or contains "errCode", otherwise parse with org.json and fill
 * a fresh result object. A JSONException is caught and printed, and the object is still returned
 * with whatever fields were set before the failure. The methods share no state, so they may be
 * called in any order.
 */
package com.renlavex.babyplan.models;

import com.renlavex.babyplan.data.Comment2;
import com.renlavex.babyplan.data.CommentListResult;
import com.renlavex.babyplan.data.OutsideLink;
import com.renlavex.babyplan.data.Quote;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticalAction {
	/**
	 * 解析 文章列表接口
	 */
	public ArticalListAll getArticalList(String result) {
		ArticalListAll mArticalListAll = new ArticalListAll();
		ArrayList<ArticalList> mArticalList = new ArrayList<ArticalList>();
		try {
			// The error check is a plain substring test, so "errCode" anywhere in the text, even
			// inside article content, makes the method return null.
			if (result != null && !result.contains("errCode")) {
				JSONObject obj = new JSONObject(result);
				JSONObject ob=null;
				mArticalListAll.cursor = obj.getString("cursor");
				JSONArray array = obj.getJSONArray("articles");
				int length = array.length();
				for (int i = 0; i < length; i++) {
					ob= new JSONObject(result);
					JSONArray aa = array.getJSONObject(i).getJSONArray(
							"data");
					int aalength = aa.length();
					for (int j = 0; j < aalength; j++) {
						ArticalList mArticalList2 = new ArticalList();
						mArticalList2.article_id = (aa.getJSONObject(j)
								.optString("article_id"));
						mArticalList2.title = (aa.getJSONObject(j)
								.optString("title"));
						mArticalList2.is_video = (aa.getJSONObject(j)
								.optString("is_video"));
						mArticalList2.small = (aa.getJSONObject(j)
								.getJSONObject("pictures").optString("small"));
						mArticalList2.big = (aa.getJSONObject(j)
								.getJSONObject("pictures").optString("big"));
						mArticalList2.middle = (aa.getJSONObject(j)
								.getJSONObject("pictures").optString("middle"));
						mArticalList.add(mArticalList2);
					}
				}
				// The list is attached only after every item has parsed; if a JSONException is
				// thrown earlier, the returned object keeps the empty list made by its
				// constructor.
				mArticalListAll.mArticalList = mArticalList;
			} else {
				mArticalListAll = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mArticalListAll;
	}

	/**
	 * 解析文章评论列表接口
	 */
	public CommentListResult getArticleCommentList(String result) {
		CommentListResult mCommentListResult = new CommentListResult();
		ArrayList<Comment2> mComment2 = new ArrayList<Comment2>();
		try {
			if (result != null && !result.contains("errCode")) {
				JSONObject obj = new JSONObject(result);
				JSONObject ob = null;
				mCommentListResult.nextCursor = obj.getInt("next_cursor");
				mCommentListResult.previousCursor = obj.getInt("previous_cursor");
				mCommentListResult.nextCursorStr = obj.getString("next_cursor_str");
				mCommentListResult.previousCursorStr = obj
						.getString("previous_cursor_str");
				JSONArray array = obj.getJSONArray("comments");
				int length = array.length();
				for (int i = 0; i < length; i++) {
					ob = new JSONObject(result);
					JSONArray aa = array.getJSONObject(i).getJSONArray(
							"quotes");
					int aalength = aa.length();
					Comment2 mComment2_one = new Comment2();
					ArrayList<Quote> mQuote = new ArrayList<Quote>();
					mComment2_one.avatar = (array.getJSONObject(i)
							.optString("avatar"));
					mComment2_one.content = (array.getJSONObject(i)
							.optString("content"));
					mComment2_one.createdAt = (array.getJSONObject(i)
							.optString("created_at"));
					mComment2_one.image = (array.getJSONObject(i)
							.optString("image"));
					mComment2_one.levelTip = (array.getJSONObject(i)
							.optString("level_tip"));
					mComment2_one.username = (array.getJSONObject(i)
							.optString("username"));
					mComment2_one.birthday = (array.getJSONObject(i)
							.optString("birthday"));
					mComment2_one.city = (array.getJSONObject(i)
							.optString("city"));
					
					mComment2_one.userId = (array.getJSONObject(i)
							.optInt("user_id"));
					mComment2_one.existBaby = (array.getJSONObject(i)
							.optInt("exist_baby"));
					mComment2_one.gender = (array.getJSONObject(i)
							.optInt("gender"));
					mComment2_one.isVip = (array.getJSONObject(i)
							.optInt("is_vip"));
					mComment2_one.monthAge = (array.getJSONObject(i)
							.optInt("month_age"));
					mComment2_one.babyNum = (array.getJSONObject(i)
							.optInt("baby_num"));
					mComment2_one.postId = (array.getJSONObject(i)
							.optInt("post_id"));
					
					// Runs in its own try so that a comment with no "pictures" array, or an empty
					// one, keeps its "image" value and is still added; when a first picture
					// exists, its small URL replaces image and fills the three size fields.
					try {
					JSONObject pic = array.getJSONObject(i)
							.getJSONArray("pictures").getJSONObject(0);
					if (null != pic) {
						mComment2_one.image = pic.optString("small");
						mComment2_one.small = pic.optString("small");
						mComment2_one.middle = pic.optString("middle");
						mComment2_one.big = pic.optString("big");
					}
					} catch (Exception e) {
						
					}
					for (int j = 0; j < aalength; j++) {
						Quote mQuote_one = new Quote();
						mQuote_one.content = (aa.getJSONObject(j)
								.optString("content"));
						mQuote_one.createdAt = (aa.getJSONObject(j)
								.optString("created_at"));
						mQuote_one.image = (aa.getJSONObject(j)
								.optString("image"));
						mQuote_one.isVip = (aa.getJSONObject(j)
								.optInt("is_vip"));
						mQuote_one.levelTip = (aa.getJSONObject(j)
								.optString("level_tip"));
						mQuote_one.postId = (aa.getJSONObject(j)
								.optInt("post_id"));
						mQuote_one.username = (aa.getJSONObject(j)
								.optString("username"));
						mQuote.add(mQuote_one);
					}
					mComment2_one.quotes = mQuote;
					mComment2.add(mComment2_one);

				}
				// Comments are attached only after the whole loop finishes, so a JSONException
				// before this point leaves this field as the CommentListResult constructor set it.
				mCommentListResult.comments = mComment2;
			} else {
				mCommentListResult = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mCommentListResult;
	}
	/**
	 * 解析 文章外链接口
	 */
	public OutsideLink getOutsideLink(String result) {
		OutsideLink mOutsideLink = new OutsideLink();
		try {
			if (result != null && !result.contains("errCode")) {
				JSONObject obj = new JSONObject(result);
				mOutsideLink.image = obj.optString("image");
				mOutsideLink.link = obj.optString("link");
				mOutsideLink.title = obj.optString("title");
				mOutsideLink.linkDescribe = obj.optString("link_describe");
			} else {
				mOutsideLink = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mOutsideLink;
	}

	/**
	 * 解析相关阅读接口
	 */
	public NewsArtical getRelatedReadingData(String result) {
		JSONArray a = null;
		NewsArtical mNewsArtical = new NewsArtical();
		AticalOnly mAticalOnly = new AticalOnly();
		ArrayList<RelatedReading> mlistRelatedReading = new ArrayList<RelatedReading>();
		try {
			if (result != null && !result.contains("errCode")) {
				JSONObject obj = new JSONObject(result);
				mNewsArtical.favorite_total = obj.optInt("favorite_total");
				mNewsArtical.in_favorite = obj.optInt("in_favorite");
				mNewsArtical.post_total = obj.optInt("post_total");
				/**
				 * 阅读文章的上半部分 ---- mAticalOnly
				 */
				a = obj.getJSONArray("article");
				if (a.length() > 0) {

					// Only the first element is read; any later elements of "article" are ignored.
					mAticalOnly.id = a.getJSONObject(0).optString("id");

					JSONArray array = a.getJSONObject(0)
							.optJSONArray("goods_ids");
					List<String> aa = new ArrayList<String>();
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							// Each goods id is trimmed, so " 12 " is stored as "12"; a missing or
							// empty goods_ids array gives an empty list, not null.
							aa.add(array.optString(i).trim());
						}
					}
					mAticalOnly.goods_ids = aa;
					mAticalOnly.content = a.getJSONObject(0)
							.optString("content");
					mAticalOnly.small = a.getJSONObject(0)
							.getJSONObject("pictures").optString("small");
					mAticalOnly.big = a.getJSONObject(0)
							.getJSONObject("pictures").optString("big");
					JSONArray b = a.getJSONObject(0).getJSONArray("videos");
					// Only the first video is used; with no videos, url and youku_id stay null.
					if (b.length() > 0) {
						mAticalOnly.url = b.getJSONObject(0).optString("url");
						mAticalOnly.youku_id = b.getJSONObject(0).optString(
								"youku_id");
					}
					mAticalOnly.title = a.getJSONObject(0).optString("title");
				}
				/**
				 * 阅读文章的下半部分 大家正在读什么
				 */
				a = new JSONArray();
				a = obj.getJSONArray("readings");
				int length = a.length();
				for (int i = 0; i < length; i++) {
					RelatedReading mRelatedReading = new RelatedReading();
					mRelatedReading.article_id = a.getJSONObject(i).optString(
							"article_id");
					mRelatedReading.title = a.getJSONObject(i).optString(
							"title");
					// Only the small picture URL of each reading is kept, stored in the pictures
					// field.
					mRelatedReading.pictures = a
							.getJSONObject(i).getJSONObject("pictures")
							.optString("small");
					mlistRelatedReading.add(mRelatedReading);
				}
				mNewsArtical.mlistRelatedReading = mlistRelatedReading;
				// The upper part is attached even when "article" was empty, in which case all its
				// fields are still null.
				mNewsArtical.mAticalOnly = mAticalOnly;

			} else {
				mNewsArtical = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mNewsArtical;
	}

}
