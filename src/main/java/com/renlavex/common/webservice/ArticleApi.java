/*
 * Holds an article as a Serializable record of public string fields and offers static helpers for
 * the article, favorites, notes, messaging and password endpoints. Each URL helper appends a fixed
 * controller/action query fragment to the base from AppConfig.getBodooUrl. The request helpers
 * build a form of name-value pairs and send it with WebService.postForm. Write-style calls pass
 * the reply to WebService.getErrorMessage and return the server's msg or null, while
 * fetchFavorites passes it to WebService.parseFavorites.
 */
package com.renlavex.common.webservice;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ArticleApi implements Serializable {

	private static final long serialVersionUID = 1824057354252253203L;

	public long _id;

	public String title;
	public String description;
	public String content;
	public String createTime;
	public String moodImgID;
	public String imgURL;
	public String author;
	public String handleImgURL;
	public String forumID;
	public String plusNum;
	public String peplyNum;
	
	/**
	 * 获取分类媒体URL
	 */
	public static String getCategoryMediaUrl(Context context){
		// The fragment is appended with no separator, so the base returned by getBodooUrl must
		// already end where a query parameter can begin.
		return new AppConfig().getBodooUrl(context) + "controller=artical&action=getcategorymedia";
	}
	
	/**
	 * 获取分类文章URL
	 */
	public static String getCategoryTextUrl(Context context){
		return new AppConfig().getBodooUrl(context) + "controller=artical&action=getcategorytext";
	}
	
	/**
	 * 获取按月龄的助手内容URL
	 */
	public static String getMonthAssistantUrl(Context context){
		return new AppConfig().getBodooUrl(context) + "controller=Assistant&action=GetMonthAssistantByAge";
	}
	
	/**
	 * 获取今日食谱URL，category_id需要在末尾追加
	 */
	public static String getTodayFoodUrl(Context context){
		// The URL ends at "category_id=", so a caller appends the id itself; id 12, for example,
		// gives a URL ending in gettodayfood&category_id=12.
		return new AppConfig().getBodooUrl(context) + "controller=artical&action=gettodayfood&category_id=";
	}
	
	/**
	 * 添加或删除收藏
	 * @param email 　用户Email
	 * @param articleId 　文章Id
	 * @param action 　"add"为添加，否则为删除
	 */
	public static String updateFavorite(Context context, String email, String articleId, String action){
		
		String url = null;
		
		// A null action throws NullPointerException here, and any value other than "add", such as
		// "del", picks the delete endpoint.
		if (action.equals("add")) {
			url = addFavoriteUrl(context);
		} else {
			url = deleteFavoriteUrl(context);
		}
		
		final ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();

		pairs.add(new BasicNameValuePair("email", email));
		pairs.add(new BasicNameValuePair("artical_id", articleId));
		
		// getErrorMessage returns null both when the server reports code "0" and when postForm
		// produced no reply, so a null return here covers both success and a failed request.
		final String result = WebService.getErrorMessage(WebService.postForm(url, pairs));
		
		if(result == null){

			return null;
		} else{

			return result;
		}
	}
	
	/**
	 * 请求收藏夹
	 * @param email　用户Email
	 * @return　返回收藏在数组，需要判断是否为空
	 */
	public static String[] fetchFavorites(Context context, String email){
		final String url = getFavoritesUrl(context);
		
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("email", email));
		
		// A failed or non-200 request yields null from postForm, and that null is returned before
		// any parsing.
		String result = WebService.postForm(url, pairs);

		if(result == null){
			return null;
		} else{
			// parseFavorites also returns null for a nonzero code or malformed JSON, and an empty
			// array when the server lists no favorites.
			String[] favs = WebService.parseFavorites(result);
			return favs;
		}
	}
	
	private static String addFavoriteUrl(Context context){
		// Adding and deleting send the same form, email plus artical_id; only the action in the
		// URL differs.
		final String result = new AppConfig().getBodooUrl(context) + "controller=pay&action=AddFavoritesByPay";
		return result;
	}
	
	private static String deleteFavoriteUrl(Context context){
		final String result = new AppConfig().getBodooUrl(context) + "controller=pay&action=DelFavoritesByPay";
		return result;
	}

	private static String getFavoritesUrl(Context context) {
		final String result = new AppConfig().getBodooUrl(context) + "controller=pay&action=GetFavoritesByPay";

		return result;
	}

	/**
	 * 删除笔记
	 * @param date_code 以逗号分隔的Id (eg: ID1,ID2,ID3)
	 */
	public static final String deleteNotes(final Context context, final String date_code,
			final String email, final String s_key1, final String s_key2) {
		
		// HTTP BODY
		final ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		
		// split drops trailing empty strings, so "12,15," yields two ids and a form with
		// note_id[]=12 and note_id[]=15, while an empty date_code yields one empty note_id[]
		// entry.
		final String[] ids = date_code.split(",");
		
		for(String id : ids){
			LogUtil.logDebugMessage("id:"+id);
			// The repeated "note_id[]" name sends every id under one array-style key instead of
			// numbered keys.
			pairs.add(new BasicNameValuePair("note_id[]", id));
	
		}
		
		pairs.add(new BasicNameValuePair("email", email));
		pairs.add(new BasicNameValuePair("s_key1", s_key1));
		pairs.add(new BasicNameValuePair("s_key2", s_key2));
		
		// A null result means either code "0" from the server or no usable reply; a non-null
		// result is the server's msg.
		final String result = WebService.getErrorMessage(WebService.postForm(deleteNoteUrl(context), pairs));

		if(result == null){
			

			LogUtil.logDebugMessage("params:" + pairs);
			LogUtil.logDebugMessage("doDelNote:" + result);
			return null;
		} else {
			

			LogUtil.logDebugMessage("params:" + pairs);
			LogUtil.logDebugMessage("doDelNote:" + result);
			return result;
		}
		
	}
	
	/**
	 * 发送消息
	 */
	public static final String sendMessage(final Context context, final String email, final String s_key1,
			final String s_key2, final String content,final String post_email) {
		
		// HTTP BODY
		final ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();

		pairs.add(new BasicNameValuePair("email", email));
		pairs.add(new BasicNameValuePair("s_key1", s_key1));
		pairs.add(new BasicNameValuePair("s_key2", s_key2));
		pairs.add(new BasicNameValuePair("content", content));
		pairs.add(new BasicNameValuePair("post_email", post_email));

		// The getErrorMessage result is returned directly, with the same meaning as in the other
		// senders: null for success or no reply, otherwise the server's msg.
		final String result = WebService.getErrorMessage(WebService.postForm(postMessageUrl(context), pairs));

	
		LogUtil.logDebugMessage("params:" + pairs);
		LogUtil.logDebugMessage("postMessage:" + result);

		return result;
		

		
	}
	
	
	/**
	 * 【文章】评论
	 */
	public static final String commentOnArticle(final Context context, final String email, final String s_key1,
			final String s_key2, final String articleId, final String content,final String at_email) {
		
		// HTTP BODY
		final ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();

		pairs.add(new BasicNameValuePair("email", email));
		pairs.add(new BasicNameValuePair("s_key1", s_key1));
		pairs.add(new BasicNameValuePair("s_key2", s_key2));
		pairs.add(new BasicNameValuePair("artical_id", articleId));
		pairs.add(new BasicNameValuePair("comment", content));
		// atemail is left out entirely when at_email is null, so a plain comment carries only the
		// five fixed fields.
		if (at_email != null) {
			pairs.add(new BasicNameValuePair("atemail", at_email));
		}
		

		final String result = WebService.getErrorMessage(WebService.postForm(commentUrl(context), pairs));

		if(result == null){

			LogUtil.logDebugMessage("params:" + pairs);
			LogUtil.logDebugMessage("doCommentByArticalID:" + result);
			return null;
		} else {
			

			
			LogUtil.logDebugMessage("params:" + pairs);
			LogUtil.logDebugMessage("doCommentByArticalID:" + result);
			return result;
		}
		

		
	}
	

	/**
	 * 【文章】评论URL
	 */
	private static String commentUrl(Context context) {

		final String bodooUrl = new AppConfig().getBodooUrl(context);

		String commentUrl = bodooUrl
				+ "controller=artical&action=doCommentByArticalId";
		return commentUrl;
	}

	/**
	 * 删除笔记URL
	 */
	private static String deleteNoteUrl(Context context) {

		final String bodooUrl = new AppConfig().getBodooUrl(context);

		String deleteNoteUrl = bodooUrl + "controller=user&action=doDelNote";
		return deleteNoteUrl;
	}
	
	/**
	 * 重置密码
	 */
	public static final String requestLastPwd(final Context context, final String email) {

		// HTTP BODY
		final ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();

		pairs.add(new BasicNameValuePair("email", email));
		
		// Only the email is posted, and the reply is read the same way as in the other senders:
		// null for success or no reply, otherwise the server's msg.
		final String result = WebService.getErrorMessage(WebService.postForm(lastPwdUrl(context), pairs));

		if(result == null){
			

			LogUtil.logDebugMessage("params:" + pairs);
			LogUtil.logDebugMessage("doLastPwd:IS NULL");
			return null;
		} else {
			

			LogUtil.logDebugMessage("params:" + pairs);
			LogUtil.logDebugMessage("doLastPwd:" + result);
			return result;
		}
		
	}
	
	/**
	 * 重置密码URL
	 */
	private static String lastPwdUrl(Context context) {

		final String bodooUrl = new AppConfig().getBodooUrl(context);

		String UpdatePasswordUrl = bodooUrl + "controller=user&action=doLastPwd";
		return UpdatePasswordUrl;
	}
	
	/**
	 * 发送消息URL
	 */
	private static String postMessageUrl(Context context) {

		final String bodooUrl = new AppConfig().getBodooUrl(context);

		String commentUrl = bodooUrl
				+ "controller=artical&action=postmessage";
		return commentUrl;
	}

	
}
