/*
 * Parses a push payload and saves its fields through CacheSp.spPushData. The meaning of the three
 * value slots after the type depends on the "type" key. Empty input, malformed JSON, an empty type
 * or an unrecognised type store nothing.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.CacheSp;

import org.json.JSONException;
import org.json.JSONObject;

public class PushData {

	public static void parseData(Context context, String json) {
		if (!StringUtil.isEmpty(json)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);

				if (!StringUtil.isEmpty(jsonObject.toString())) {
					// 类型
					String type = jsonObject.optString("type");
					if (!StringUtil.isEmpty(type)) {
						// For "huodongDetail" the slots are isEnterWebView, title and url, and
						// they are saved only when all three are non-empty.
						if (type.equals("huodongDetail")) {
							String url = jsonObject.optString("url");
							String isEnterWebView = jsonObject.optString("isEnterWebView");
							String title = jsonObject.optString("title");
							if (!StringUtil.isEmpty(url)
									&& !StringUtil.isEmpty(title)
									&& !StringUtil.isEmpty(isEnterWebView)) {
								new CacheSp().spPushData(context, type,
										isEnterWebView, title, url);
							}

						} else if (type.equals("news")) {
							// For "news" and "bbs" only tid goes in the first slot; optString
							// gives "" when tid is absent, and that value is passed through as
							// read.
							String tid = jsonObject.optString("tid");
							if (!StringUtil.isEmpty(type)) {
								new CacheSp().spPushData(context, type, tid,
										"", "");
							}

						} else if (type.equals("bbs")) {
							String tid = jsonObject.optString("tid");
							if (!StringUtil.isEmpty(type)) {
								new CacheSp().spPushData(context, type, tid,
										"", "");
							}

						} else if (type.equals("huodong")) {
							// For "huodong" only the type is recorded, with all three slots blank.
							new CacheSp().spPushData(context, type, "", "", "");

						} else if (type.equals("story")
								|| type.equals("video")) { // 视听
							// For "story" and "video" the slots are bookId, title and desctext,
							// saved only when all three are non-empty.
							String bookId = jsonObject.optString("bookId");
							String title = jsonObject.optString("title");
							String desctext = jsonObject.optString("desctext");

							if (!StringUtil.isEmpty(bookId)
									&& !StringUtil.isEmpty(title)
									&& !StringUtil.isEmpty(desctext)) {
								new CacheSp().spPushData(context, type, bookId,
										title, desctext);
							}
						} else if (type.equals("duiba")) { // 兑吧
							// For "duiba" the url goes in the last slot and is saved even when it
							// is empty.
							String url = jsonObject.optString("url");
							new CacheSp().spPushData(context, type, "", "", url);
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
