/*
 * Turns server JSON replies into model objects for diaries, articles, games, news and a registered
 * user. Four list parsers first call canGetData and return null unless "code" is "0"; the others
 * skip that check. org.json picks out the array or nested fields, Gson maps each element onto its
 * model, and setters then copy in extra fields. In the list parsers a JSONException is printed and
 * the list built so far is returned; Gson's own exceptions are not JSONException and reach the
 * caller.
 */
package com.renlavex.gst.common.util;

import com.renlavex.common.util.AppConfig;
import com.renlavex.gst.common.data.GameList;
import com.renlavex.gst.common.data.MyPictureDiary;
import com.renlavex.gst.common.entity.InformationActivityArtical;
import com.renlavex.gst.common.entity.MyDiary;
import com.renlavex.gst.common.entity.NewArticle;
import com.renlavex.gst.common.entity.PublicDiary;
import com.renlavex.newapi.base.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJson {
	/**
	 * Accepts a reply only if it is non-empty, parses as a JSON object once a leading byte-order
	 * mark is dropped, and has "code" equal to "0"; malformed text or a missing "code" gives
	 * false.
	 */
	public static final boolean canGetData(String data) {
		if (data == null || data.equals("") || data.length() <= 0)
			return false;
		try {
			if (data != null && data.startsWith("\uFEFF")) {
				data = data.substring(1);
			}
			JSONObject mJsonObject = new JSONObject(data);
			String code = mJsonObject.getString("code");
			if (code.equals("0")) {
				return true;
			} else {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static List<PublicDiary> parseDiary(String diaryJson) {
		if (!canGetData(diaryJson)) {
			return null;
		}
		List<PublicDiary> diaryList = new ArrayList<PublicDiary>();
		// The anonymous TypeToken keeps the generic element type so Gson builds PublicDiary
		// objects, not maps.
		Type diaryType = new TypeToken<LinkedList<PublicDiary>>() {
		}.getType();
		try {
			JSONObject jsonObject = new JSONObject(diaryJson);
			JSONArray jsonArray = jsonObject.getJSONArray("note");
			// The one top-level "birthday" is stamped onto every diary; if it is missing,
			// getString throws and an empty list is returned.
			String birthday = jsonObject.getString("birthday");
			Gson gson = new Gson();
			LinkedList<PublicDiary> allDiary = gson.fromJson(
					jsonArray.toString(), diaryType);
			for (PublicDiary diary : allDiary) {
				diary.setBirthday(birthday);
				diaryList.add(diary);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return diaryList;
	}
	
	public static List<MyPictureDiary> parseMyPictureDiary(String diaryJson) {
		if (!canGetData(diaryJson)) {
			return null;
		}
		List<MyPictureDiary> diaryList = new ArrayList<MyPictureDiary>();
		Type diaryType = new TypeToken<LinkedList<MyPictureDiary>>() {
		}.getType();
		try {
			JSONObject jsonObject = new JSONObject(diaryJson);
			JSONArray jsonArray = jsonObject.getJSONArray("note");
			Gson gson = new Gson();
			LinkedList<MyPictureDiary> allDiary = gson.fromJson(
					jsonArray.toString(), diaryType);
			for (MyPictureDiary diary : allDiary) {
				diaryList.add(diary);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return diaryList;
	}

	public static List<MyDiary> parseMyDiary(String diaryJson) {
		if (!canGetData(diaryJson)) {
			return null;
		}
		List<MyDiary> diaryList = new ArrayList<MyDiary>();
		Type diaryType = new TypeToken<LinkedList<MyDiary>>() {
		}.getType();
		try {
			JSONObject jsonObject = new JSONObject(diaryJson);
			// A "result" of "ok" turns on the shared AppConfig.syncEnabled flag, other values
			// leave it unchanged, and a missing "result" throws before "note" is read, giving an
			// empty list.
			String result = jsonObject.getString("result");
			if (result.equals("ok")) {
				AppConfig.syncEnabled = true;
			}
			JSONArray jsonArray = jsonObject.getJSONArray("note");
			Gson gson = new Gson();
			LinkedList<MyDiary> allDiary = gson.fromJson(jsonArray.toString(),
					diaryType);
			for (MyDiary diary : allDiary) {
				diaryList.add(diary);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return diaryList;
	}

	public static List<NewArticle> parseNewArtical(String newArticalJson) {
		if (!canGetData(newArticalJson)) {
			return null;
		}
		List<NewArticle> articalList = new ArrayList<NewArticle>();

		try {
			JSONObject jsonObject = new JSONObject(newArticalJson);
			JSONArray jsonArray = jsonObject.getJSONArray("artical");

			Gson gson = new Gson();

			for (int i = 0; i < jsonArray.length(); i++) {

				// An article without "attach" throws here, so only the articles before it are
				// returned.
				JSONArray attachJsonArray = jsonArray.getJSONObject(i)
						.getJSONArray("attach");

				String img = null;
				String mp3 = null;
				String small_img = null;
				String mp3hd = null;

				// Each attachment's "type" picks the URL slot it fills: unknown types are ignored,
				// absent ones stay null, and a repeated type keeps its last URL.
				for (int j = 0; j < attachJsonArray.length(); j++) {

					if (attachJsonArray.getJSONObject(j).getString("type")
							.equals("img")) {
						img = attachJsonArray.getJSONObject(j).getString(
								"attachurl");
					} else if (attachJsonArray.getJSONObject(j)
							.getString("type").equals("mp3")) {
						mp3 = attachJsonArray.getJSONObject(j).getString(
								"attachurl");
					} else if (attachJsonArray.getJSONObject(j)
							.getString("type").equals("small_img")) {
						small_img = attachJsonArray.getJSONObject(j).getString(
								"attachurl");
					} else if (attachJsonArray.getJSONObject(j)
							.getString("type").equals("mp3hd")) {
						mp3hd = attachJsonArray.getJSONObject(j).getString(
								"attachurl");
					}
				}

				NewArticle mNewArticle = new NewArticle();
				// Gson maps the whole element first, so the four setters below replace whatever it
				// put in those fields.
				mNewArticle = gson.fromJson(jsonArray.getJSONObject(i)
						.toString(), NewArticle.class);

				mNewArticle.setImg(img);
				mNewArticle.setMp3(mp3);
				mNewArticle.setSmall_img(small_img);
				mNewArticle.setMp3hd(mp3hd);

				articalList.add(mNewArticle);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return articalList;
	}

	public static List<GameList> parseNewGameList(String jsonGameList) {
		// No "code" check here; the games come from "info".
		List<GameList> gameList = new ArrayList<GameList>();

		try {
			JSONObject jsonObject = new JSONObject(jsonGameList);
			JSONArray jsonArray = jsonObject.getJSONArray("info");

			Gson gson = new Gson();

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				GameList mGameList = new GameList();
				mGameList = gson.fromJson(jsonArray.getJSONObject(i)
						.toString(), GameList.class);
				// URL and size come from the nested "sucai" object, the second pair from
				// "sucai_so"; an entry lacking either throws and ends the loop, keeping earlier
				// games.
				mGameList.setUrl(object.getJSONObject("sucai").getString("url"));
				mGameList.setSize(object.getJSONObject("sucai").getString("size"));
				mGameList.setSoUrl(object.getJSONObject("sucai_so").getString("url"));
				mGameList.setSoSize(object.getJSONObject("sucai_so").getString("size"));

				gameList.add(mGameList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gameList;
	}

	public static List<InformationActivityArtical> parseNews(String newsJson) {
		if(newsJson == null || newsJson.equals("") || newsJson.length() <= 0){
			return null;
		}
		List<InformationActivityArtical> artical = new ArrayList<InformationActivityArtical>();
		Type type = new TypeToken<LinkedList<InformationActivityArtical>>() {
		}.getType();
		
		try {
			Gson gson = new Gson();
			String data = newsJson;
			// This parser skips canGetData, so it strips the byte-order mark itself and never
			// checks "code".
			if (data != null && data.startsWith("\uFEFF")) {
				newsJson = data.substring(1);
			}
			JSONObject jsonObject = new JSONObject(newsJson);
			JSONArray jsonArray = jsonObject.getJSONArray("articles");
			List<InformationActivityArtical> temp = new ArrayList<InformationActivityArtical>();
			LinkedList<InformationActivityArtical> articles = gson.fromJson(jsonArray.toString(), type);
			for (InformationActivityArtical mArtical : articles) {
				temp.add(mArtical);
			}
			artical.addAll(temp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return artical;
	}
	
	/**
	 * get errorInfo as Object[0] and get infomation as Object[1]
	 */
	public Object[] parseRegister(String json) {
		// An instance method, unlike the rest; null or empty input returns null instead of the
		// array.
		if (json == null || json.equals("") || json.length() <= 0) {
			return null;
		}
		Object[] objects = new Object[2];
		// error json = {"error_code":"3","error":"Uid无效"}
		// right json = {"id":"9590","error_code":"0"}
		try {
			JSONObject jsonObject = new JSONObject(json);
			String errorCode = jsonObject.optString("error_code");
			String error = jsonObject.optString("error");
			// With the sample replies: the first has a non-empty "error", so slot 0 holds it and
			// slot 1 is null; the second has none, optString gives "", and a User is built.
			if (errorCode != "0" && (error != null && !error.equals(""))) {
				objects[0] = error;
				objects[1] = null;
			} else {
				String data = jsonObject.toString();
				Gson gson = new Gson();
				User mUser = gson.fromJson(data, User.class);
				// The uid is copied from "id" explicitly, e.g. "9590" from the sample.
				mUser.setUid(jsonObject.optString("id"));
				objects[0] = null;
				objects[1] = mUser;
			}
		} catch (JSONException e) {
			// Malformed JSON yields null for the whole array, so check it before reading slots.
			objects = null;
			e.printStackTrace();
		}
		return objects;
	}
}
