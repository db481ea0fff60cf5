/*
 * Builds share text and a share URL, then passes them to ShareActivity as Intent extras together
 * with the title, image path, picture URL and raw content. The thread variants turn HTML into
 * plain text and clip it so that text, share character and URL fit in 140 characters. They fall
 * back to the home URL from AppConfig when no URL is available. The instance methods keep JSON
 * strings in the sp_level and diary_share preference files.
 */
package com.renlavex.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;

import com.renlavex.common.activity.ShareActivity;

public class ShareHelper {

	public static void shareMessage(Context context, String message, String filepath, String mtitle, String shareCharacter, String picurl) {
		// The message and the shareUrl extra carry the same fixed site address.
		String myMessage = message + shareCharacter + " http://www.sharehost.example"; 
		String shareUrl = "http://www.sharehost.example";
		
		context.startActivity(new Intent(context, ShareActivity.class).putExtra("msg", myMessage).putExtra("imageFilepath", filepath)
				.putExtra("title", mtitle).putExtra("shareUrl", shareUrl).putExtra("content", message)
				.putExtra("headTitle", shareCharacter).putExtra("picurl", picurl));
	}

	public static void shareThread(Context context, String id, String shareInfo, String path, String mtitle, String shareCharacter, String picurl) {
		String shareUrl = "";
		String myMessage = "";
		
		// A non-empty id builds a thread URL; otherwise the message ends with the home URL, and
		// shareUrl stays empty until the fallback below.
		if (id != null && !id.equals("")) {
			shareUrl = "http://campaigns.sharehost.example/871d4aca/thread/show/" + id;
			String suffixStr = shareCharacter + shareUrl;
			int suffixIndex = suffixStr.length();
			String replaced = shareInfo.replace("", " ");
			Spanned span = Html.fromHtml(replaced);
			String content = span.toString();
			// Clipping example: with a 40-character suffix, content of up to 100 characters is
			// kept whole; longer content keeps 97 characters plus "..." plus the suffix, exactly
			// 140.
			if (content.length() <= 140 - suffixIndex) {
				myMessage = content + suffixStr;
			} else {
				myMessage = content.subSequence(0, 140 - suffixIndex - 3).toString() + "..." + suffixStr;
			}
		} else {
			myMessage = shareInfo + shareCharacter + new AppConfig().getHomeUrl(context);
		}

		if (shareUrl == null || shareUrl.equals("")) {
			shareUrl = new AppConfig().getHomeUrl(context);
		}
		
		context.startActivity(new Intent(context, ShareActivity.class).putExtra("msg", myMessage).putExtra("imageFilepath", path)
				.putExtra("title", mtitle).putExtra("shareUrl", shareUrl).putExtra("content", shareInfo)
				.putExtra("headTitle", shareCharacter).putExtra("picurl", picurl));

	}

	public static void shareThreadWithMessage(Context context, String id, String shareInfo, String path, String mtitle, String shareCharacter, String picurl,
			String shareUrl) {

		String myMessage = "";
		if (id != null && !id.equals("")) {
			// Same 140-character clipping as shareThread, but the suffix uses the caller's
			// shareUrl instead of a URL built from id.
			String suffixStr = shareCharacter + shareUrl;
			int suffixIndex = suffixStr.length();
			String replaced = shareInfo.replace("", " ");
			Spanned span = Html.fromHtml(replaced);
			String content = span.toString();
			if (content.length() <= 140 - suffixIndex) {
				myMessage = content + suffixStr;
			} else {
				myMessage = content.subSequence(0, 140 - suffixIndex - 3).toString() + "..." + suffixStr;
			}
		} else {
			if(shareInfo.contains("")){
				myMessage = shareInfo + shareUrl ;
			}else if(shareUrl !=null && !shareUrl.equals("")){
				myMessage = shareInfo;
			}else{
				myMessage = shareInfo + shareCharacter + new AppConfig().getHomeUrl(context);
			}
		}
		
		// The message keeps the caller's URL as given, while the shareUrl extra falls back to the
		// AppConfig home URL when that URL is null or empty.
		String urlStr = shareUrl;
		if (urlStr == null || urlStr.equals("")) {
			urlStr = new AppConfig().getHomeUrl(context);
		}

		context.startActivity(new Intent(context, ShareActivity.class).putExtra("msg", myMessage).putExtra("imageFilepath", path)
				.putExtra("title", mtitle).putExtra("shareUrl", urlStr).putExtra("content", shareInfo)
				.putExtra("headTitle", shareCharacter).putExtra("picurl", picurl));

	}

	public String getLevelJson(Context context) {
		// Mode 0 is Context.MODE_PRIVATE; a level JSON that was never saved reads back as an empty
		// string.
		SharedPreferences sp = context.getSharedPreferences("sp_level", 0);
		return sp.getString("level_json", "");
	}

	public void saveLevelJson(Context context, String json) {
		SharedPreferences sp = context.getSharedPreferences("sp_level", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("level_json", json);
		editor.commit();
	}

	public void saveDiaryPage(Context context, String json) {
		SharedPreferences sp = context.getSharedPreferences("diary_share", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("diary_page_one", json);
		editor.commit();
	}
}
