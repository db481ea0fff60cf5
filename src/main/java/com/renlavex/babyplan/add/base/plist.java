/*
 * Turns JSON text from a server into the app's model objects, and fetches that text over HTTP GET
 * through getJSONObj. Each parse method first runs one of two gates: canGetData checks a "code"
 * field, and canGetDataErrCode checks an "errCode" field. If the gate fails, the method returns
 * null, or for parseSendMsg false. If it passes, the method builds its result with org.json
 * lookups and Gson mapping, prints any JSONException, and returns whatever it had built so far.
 * Some parse methods are static and others are instance methods, so callers of the latter need a
 * plist instance.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.babyplan.activity.game.BuiltinGameSource;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class plist {

	/**
	 * Returns true only when the text parses as a JSON object whose "code" reads as "0" through
	 * optString. A numeric 0 also stringifies to "0", while a missing field gives "" and fails the
	 * check.
	 */
	public static final boolean canGetData(String json) {
		boolean can = false;

		// Null or empty input is rejected before parsing, so no exception is raised for it.
		if (json == null || json.equals("") || json.length() <= 0) {
			return can;
		}

		try {
			JSONObject jobj = new JSONObject(json);
			if (jobj.optString("code").equals("0")) {
				can = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return can;
	}

	/**
	 * Works like canGetData but checks "errCode", after first cutting the text down to the span
	 * from the first "{" to the last "}".
	 */
	public static final boolean canGetDataErrCode(String json) {
		boolean can = false;

		if (json == null || json.equals("") || json.length() <= 0) {
			return can;
		}

		try {
			// For example, "cb({"errCode":0});" becomes "{"errCode":0}". If there is no "{",
			// indexOf gives -1, the substring throws IndexOutOfBoundsException, and the result is
			// false. Single-character input skips the cut and goes straight to parsing.
			if (json.length() > 1) {
				json = json.substring(json.indexOf("{"), json.lastIndexOf("}") + 1);
			}
			JSONObject jobj = new JSONObject(json);
			if (jobj.optString("errCode").equals("0")) {
				can = true;
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return can;
	}

	/**
	 * Blocking GET that creates its own client for each call. It returns null on a non-200 status,
	 * on any exception, or when the body has at most one character. Otherwise it returns the body
	 * trimmed to the outermost braces, the same way canGetDataErrCode trims.
	 */
	public static String getJSONObj(String url) {
		String s = null;

		HttpGet httpget = new HttpGet(url);
		DefaultHttpClient httpclient = new DefaultHttpClient();

		try {
			HttpResponse response = httpclient.execute(httpget);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String body = EntityUtils.toString(response.getEntity());
				if (body.length() > 1) {
					// A body with no "{" throws here. The generic Exception handler catches it, so
					// s stays null.
					s = body.substring(body.indexOf("{"), body.lastIndexOf("}") + 1);
				}
			} else {
				return null;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return for a non-200 status, so the request
			// and this call's connection manager are always released.
			httpget.abort();
			httpclient.getConnectionManager().shutdown();
		}

		return s;
	}

	/**
	 * Returns a three-slot array. It is all null when the gate fails, or { "suc", price, rvrc } on
	 * success, where a missing field becomes "". Callers can test slot 0 for null to tell the two
	 * cases apart.
	 */
	public static String[] parseCode(String json) {
		String[] result = new String[3];

		if (!canGetData(json)) {
			result[0] = null;
			result[1] = null;
			result[2] = null;
			return result;
		}

		try {
			JSONObject jobj = new JSONObject(json);
			String price = jobj.optString("price");
			String rvrc = jobj.optString("rvrc");
			result[0] = "suc";
			result[1] = price;
			result[2] = rvrc;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Maps the "exercise" array with Gson into a LinkedList, then copies it into an ArrayList. If
	 * the gate fails the result is null. If "exercise" is missing the result is an empty list.
	 */
	public static List<HuoDong> parseHuoDong(String json) {
		List<HuoDong> huodongList = null;

		if (!canGetData(json)) {
			return huodongList;
		}
		Type type = null;
		huodongList = new ArrayList<HuoDong>();
		try {
			JSONObject jobj = new JSONObject(json);
			JSONArray jArray = jobj.getJSONArray("exercise");

			type = new TypeToken<LinkedList<HuoDong>>() {
			}.getType();
			Gson gson = new Gson();
			List<HuoDong> l_hd = gson.fromJson(jArray.toString(), type);
			Iterator<HuoDong> it_ = l_hd.iterator();

			while (it_.hasNext()) {
				HuoDong hd = it_.next();
				huodongList.add(hd);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return huodongList;
	}

	/**
	 * Maps the "artical" object to an Artical. A missing key leaves the blank Artical created
	 * before the try.
	 */
	public static Artical parseJson(String json) {
		Artical artical = null;

		if (!canGetData(json)) {
			return artical;
		}

		artical = new Artical();
		try {
			JSONObject jObject = new JSONObject(json);
			JSONObject aObject = jObject.getJSONObject("artical");
			Gson gson = new Gson();
			artical = gson.fromJson(aObject.toString(), Artical.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return artical;
	}

	/**
	 * Maps "mainlog" entries and keeps only those whose android field equals "1". For example,
	 * entries flagged "1", "0", "1" yield a two-element list.
	 */
	public static List<NewsArtical> parseMainLog(String json) {
		List<NewsArtical> articalList = null;

		if (!canGetData(json)) {
			return articalList;
		}

		articalList = new ArrayList<NewsArtical>();
		Type type = null;
		try {
			JSONObject jObject = new JSONObject(json);

			JSONArray jArray = jObject.getJSONArray("mainlog");
			type = new TypeToken<LinkedList<NewsArtical>>() {
			}.getType();
			Gson gson = new Gson();
			List<NewsArtical> l = gson.fromJson(jArray.toString(), type);
			Iterator<NewsArtical> it = l.iterator();
			while (it.hasNext()) {
				NewsArtical ar = it.next();
				if (ar.getAndroid().equals("1")) {
					articalList.add(ar);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return articalList;
	}

	/**
	 * Builds one inner list per element of "folder", in array order. Every item gets the top-level
	 * content and content2 values plus its own folder's content and title. If a JSONException
	 * stops the loop, the folders finished so far are still returned.
	 */
	public static List<List<MomAssistant>> parseMomData(String json) {
		List<List<MomAssistant>> allList = null;

		if (!canGetData(json)) {
			return allList;
		}

		allList = new ArrayList<List<MomAssistant>>();
		Type type = null;
		try {
			type = new TypeToken<LinkedList<MomAssistant>>() {
			}.getType();

			Gson gson = new Gson();
			JSONObject outJobject = new JSONObject(json);
			JSONArray jArray = outJobject.getJSONArray("folder");

			String content = outJobject.optString("content");//男的
			String content2 = outJobject.optString("content2");//女的
			for (int i = 0; i < jArray.length(); i++) {
				List<MomAssistant> dayList = new ArrayList<MomAssistant>();
				String topContent = jArray.getJSONObject(i).optString("content");
				String topTitle = jArray.getJSONObject(i).optString("title");
				List<MomAssistant> refList = gson.fromJson(jArray.getJSONObject(i).getJSONArray("artical").toString(), type);
				Iterator<MomAssistant> it = refList.iterator();
				while (it.hasNext()) {
					MomAssistant my = it.next();
					my.setBoyContent(content);
					my.setGirlContent(content2);
					my.setTopContent(topContent);
					my.setTopTitle(topTitle);
					dayList.add(my);
				}
				allList.add(dayList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return allList;
	}

	/**
	 * Flattens all folders into one list. Only the first item of each folder carries that folder's
	 * title and content; the rest get "". Because count resets for each folder, folders A with two
	 * items and B with one item yield titles "A", "", "B".
	 */
	public static List<NewMomAssistant> parseMomDataII(String json) {
		List<NewMomAssistant> allList = null;

		if (!canGetData(json)) {
			return allList;
		}

		allList = new ArrayList<NewMomAssistant>();
		Type type = null;
		try {
			type = new TypeToken<LinkedList<NewMomAssistant>>() {
			}.getType();

			Gson gson = new Gson();
			JSONObject outJobject = new JSONObject(json);
			JSONArray jArray = outJobject.getJSONArray("folder");

			String content = outJobject.optString("content");//男的
			String content2 = outJobject.optString("content2");//女的
			for (int i = 0; i < jArray.length(); i++) {
				String topContent = jArray.getJSONObject(i).optString("content");
				String topTitle = jArray.getJSONObject(i).optString("title");
				List<NewMomAssistant> refList = gson.fromJson(jArray.getJSONObject(i).getJSONArray("artical").toString(), type);
				Iterator<NewMomAssistant> it = refList.iterator();
				int count = 0;
				while (it.hasNext()) {
					NewMomAssistant my = it.next();
					if (count == 0) {
						my.setTopContent(topContent);
						my.setTopTitle(topTitle);
						count++;
					} else {
						my.setTopContent("");
						my.setTopTitle("");
					}
					my.setBoyContent(content);
					my.setGirlContent(content2);
					allList.add(my);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return allList;
	}

	/**
	 * Same nesting as parseMomData, one inner list per folder with folder title and content on
	 * every item, but built from NewMomAssistant items.
	 */
	public static List<List<NewMomAssistant>> parseNewMomData(String json) {
		List<List<NewMomAssistant>> allList = null;

		if (!canGetData(json)) {
			return allList;
		}

		allList = new ArrayList<List<NewMomAssistant>>();
		Type type = null;
		try {
			type = new TypeToken<LinkedList<NewMomAssistant>>() {
			}.getType();

			Gson gson = new Gson();
			JSONObject outJobject = new JSONObject(json);
			JSONArray jArray = outJobject.getJSONArray("folder");

			String content = outJobject.optString("content");//男的
			String content2 = outJobject.optString("content2");//女的
			for (int i = 0; i < jArray.length(); i++) {
				List<NewMomAssistant> dayList = new ArrayList<NewMomAssistant>();
				String topContent = jArray.getJSONObject(i).optString("content");
				String topTitle = jArray.getJSONObject(i).optString("title");
				List<NewMomAssistant> refList = gson.fromJson(jArray.getJSONObject(i).getJSONArray("artical").toString(), type);
				Iterator<NewMomAssistant> it = refList.iterator();
				while (it.hasNext()) {
					NewMomAssistant my = it.next();
					my.setBoyContent(content);
					my.setGirlContent(content2);
					my.setTopContent(topContent);
					my.setTopTitle(topTitle);
					dayList.add(my);
				}
				allList.add(dayList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return allList;
	}

	/**
	 * Reads fid, tid, subject and content from "info", then scans "attachs" by type. If "attachs"
	 * is missing, the exception comes after the text fields are set, so the story is returned
	 * without media.
	 */
	public static AssistantStory parseThreadStory(String json) {
		AssistantStory as = null;
		if (!canGetDataErrCode(json)) {
			return as;
		}
		as = new AssistantStory();
		try {
			JSONObject jobj = new JSONObject(json);
			JSONObject infoObj = jobj.getJSONObject("info");
			String fid = infoObj.optString("fid");
			String tid = infoObj.optString("tid");
			String subject = infoObj.optString("subject");
			String content = infoObj.optString("content");
			as.setFid(fid);
			as.setTid(tid);
			as.setSubject(subject);
			as.setContent(content);
			JSONArray attachArray = infoObj.getJSONArray("attachs");
			String type = null;
			// Only the "img", "mp3" and "mp3hd" types are used, and a later attachment of the same
			// type overwrites an earlier one.
			for (int i = 0; i < attachArray.length(); i++) {
				type = attachArray.getJSONObject(i).optString("type");
				if (null != type && !type.equals("") && type.equals("img")) {
					as.setImg(attachArray.getJSONObject(i).optString("url"));
				} else if (null != type && !type.equals("") && type.equals("mp3")) {
					as.setMp3(attachArray.getJSONObject(i).optString("url"));
				} else if (null != type && !type.equals("") && type.equals("mp3hd")) {
					as.setMp3Hd(attachArray.getJSONObject(i).optString("url"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return as;
	}

	/**
	 * Flattens all categories into a single list, then groups it into rows of two. Within a
	 * category, only the first game keeps the category name. Any JSONException skips the pairing
	 * loop entirely and returns an empty list, not a partial one.
	 */
	public List<List<GameAll>> parseGameAll(Context context, String json) {
		List<List<GameAll>> tempList = null;
		if (!canGetDataErrCode(json)) {
			return tempList;
		}
		tempList = new ArrayList<List<GameAll>>();
		List<GameAll> gaList = new ArrayList<GameAll>();
		Gson gson = new Gson();
		boolean flag = true;
		try {
			JSONObject jobj = new JSONObject(json);
			JSONArray infoJArray = jobj.getJSONArray("info");
			for (int a = 0; a < infoJArray.length(); a++) {
				JSONObject infoObj = infoJArray.getJSONObject(a);
				String category_id = infoObj.optString("category_id");
				String name = infoObj.optString("name");
				JSONArray infoChildJArray = infoObj.getJSONArray("information");
				// extra is reset for each category, so the built-in game counts only toward the
				// parity of the category it was inserted into.
				int extra = 0;
				for (int b = 0; b < infoChildJArray.length(); b++) {
					if (b != 0) {
						name = "";
					} else {
						// The flag limits the built-in game to one insertion, placed ahead of the
						// first game of the first category with this exact name. An empty
						// information array in that category inserts nothing.
						if (name.equals("语言阅读") && flag) {
							flag = false;
							extra = 1;
							GameAll ga1 = BuiltinGameSource.getBuiltinGame(context);
							gaList.add(ga1);
						}
					}

					// Both "sucai" and "sucai_so" are required; getJSONObject throws if either is
					// missing.
					JSONObject sucaiObj = infoChildJArray.getJSONObject(b).getJSONObject("sucai");
					String sucai_url = sucaiObj.optString("url");
					String sucai_size = sucaiObj.optString("size");
					String sucai_version = sucaiObj.optString("version");

					JSONObject sucai_soObj = infoChildJArray.getJSONObject(b).getJSONObject("sucai_so");
					String sucai_so_url = sucai_soObj.optString("url");
					String sucai_so_size = sucai_soObj.optString("size");
					String sucai_so_version = sucai_soObj.optString("version");

					GameAll gameAll = new GameAll();
					// Gson maps the rest of the game object. The setters then overwrite name and
					// the sucai fields with the values read above.
					gameAll = gson.fromJson(infoChildJArray.getJSONObject(b).toString(), GameAll.class);
					gameAll.setCategory_id(category_id);
					gameAll.setName(name);
					gameAll.setSucai_url(sucai_url);
					gameAll.setSucai_size(sucai_size);
					gameAll.setSucai_version(sucai_version);
					gameAll.setSucai_so_url(sucai_so_url);
					gameAll.setSucai_so_size(sucai_so_size);
					gameAll.setSucai_so_version(sucai_so_version);
					gaList.add(gameAll);
					// pad an odd-sized category so games pair up two per row
					if (b == (infoChildJArray.length() - 1)) {
						// For example, a category of 3 games gets a null appended, making 4 slots.
						// The named category with 3 games plus the built-in game has 4 slots and
						// gets no padding. Because each category ends on an even count, no row
						// spans two categories.
						if ((infoChildJArray.length() + extra) % 2 == 1) {
							gaList.add(null);
						}
					}
				}
			}

			// Each odd index closes a pair, giving rows (0,1), (2,3) and so on. A trailing null
			// stays in the second slot of its row.
			for (int c = 0; c < gaList.size(); c++) {
				if (c % 2 == 1) {
					List<GameAll> g = new ArrayList<GameAll>();
					g.add(gaList.get(c - 1));
					g.add(gaList.get(c));
					tempList.add(g);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempList;
	}

	/**
	 * Returns info.content, or "" when "info" is missing. It returns null only when the gate
	 * fails.
	 */
	public static String parseThreadVideo(String json) {
		String img_url = null;
		if (!canGetDataErrCode(json)) {
			return img_url;
		}
		img_url = "";
		try {
			JSONObject jobj = new JSONObject(json);
			JSONObject infoObj = jobj.getJSONObject("info");
			img_url = infoObj.optString("content");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return img_url;
	}

	/**
	 * Maps only the first element of "timelog". An empty array throws at index 0 and leaves a
	 * blank NewsArtical.
	 */
	public static NewsArtical parseTimeLog(String json) {
		NewsArtical artical = null;

		if (!canGetData(json)) {
			return artical;
		}

		artical = new NewsArtical();
		try {
			JSONObject jObject = new JSONObject(json);

			JSONArray jArray = jObject.getJSONArray("timelog");
			Gson gson = new Gson();
			artical = gson.fromJson(jArray.getJSONObject(0).toString(), NewsArtical.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return artical;
	}

	/**
	 * Returns { List<LetterDetail>, sender LetterUserInfo, recipient LetterUserInfo }. The opt
	 * lookups mean a missing info, data or user block yields an empty list or a
	 * default-constructed user instead of failing. A JSONException leaves every slot null.
	 */
	public Object[] parseLetterDetail(String json) {
		Object[] objs = null;
		if (!canGetDataErrCode(json)) {
			return objs;
		}
		objs = new Object[3];
		List<LetterDetail> list = new ArrayList<LetterDetail>();
		LetterUserInfo senderInfo = new LetterUserInfo();
		LetterUserInfo recipientInfo = new LetterUserInfo();
		Gson gson = new Gson();
		try {
			JSONObject obj = new JSONObject(json);
			JSONObject infoObj = obj.optJSONObject("info");
			if (infoObj == null) {
				infoObj = new JSONObject();
			}
			JSONArray dataJArray = infoObj.optJSONArray("data");
			if (null != dataJArray && dataJArray.length() > 0) {
				for (int i = 0; i < dataJArray.length(); i++) {
					JSONObject jobj = dataJArray.getJSONObject(i);
					String date = jobj.optString("date");
					JSONArray messageJArray = jobj.optJSONArray("message");
					List<LetterDetail> tempList = new ArrayList<LetterDetail>();
					if (null != messageJArray) {
						// Every message gets the day's date as its recode date, but only the first
						// message of each day shows it through setDate. For example, a day with
						// three messages gets "d", "", "".
						for (int j = 0; j < messageJArray.length(); j++) {
							JSONObject tempObj = messageJArray.optJSONObject(j);
							String tempDate = "";
							if (j == 0) {
								tempDate = date;
							}
							LetterDetail ld = new LetterDetail();
							ld = gson.fromJson(tempObj.toString(), LetterDetail.class);
							ld.setDate(tempDate);
							ld.setRecodeDate(date);
							tempList.add(ld);
						}
					}
					list.addAll(tempList);
				}
			}

			JSONObject senderObj = infoObj.optJSONObject("sender_userinfo");
			JSONObject recipientObj = infoObj.optJSONObject("recipient_userinfo");
			if (senderObj != null) {
				senderInfo = gson.fromJson(senderObj.toString(), LetterUserInfo.class);
			}
			if (recipientObj != null) {
				recipientInfo = gson.fromJson(recipientObj.toString(), LetterUserInfo.class);
			}
			objs[0] = list;
			objs[1] = senderInfo;
			objs[2] = recipientInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return objs;

	}

	/**
	 * Maps each object in "info" to a Letter. The broad catches mean any failure, including Gson's
	 * JsonSyntaxException, returns the letters mapped before it.
	 */
	public List<Letter> parseLetterList(String json) {
		List<Letter> list = null;
		if (!canGetDataErrCode(json)) {
			return list;
		}
		list = new ArrayList<Letter>();
		Gson gson = new Gson();
		try {
			JSONObject jobj = new JSONObject(json);
			JSONArray infoJArray = jobj.optJSONArray("info");
			if (null != infoJArray && infoJArray.length() > 0) {
				for (int i = 0; i < infoJArray.length(); i++) {
					JSONObject infoObj = infoJArray.getJSONObject(i);
					Letter l = new Letter();
					l = gson.fromJson(infoObj.toString(), Letter.class);
					list.add(l);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * Maps "info" to a MultiFunction with Gson. A missing "info" leaves the blank instance.
	 */
	public MultiFunction parseMultiFunction(String json) {
		MultiFunction mu = null;
		if (!canGetDataErrCode(json)) {
			return mu;
		}
		mu = new MultiFunction();
		try {
			JSONObject jobj = new JSONObject(json);
			JSONObject infoObj = jobj.getJSONObject("info");
			Gson gson = new Gson();
			mu = gson.fromJson(infoObj.toString(), MultiFunction.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mu;
	}

	/**
	 * True only when errCode is 0 and "info" reads as "true". A JSON boolean true also stringifies
	 * to "true".
	 */
	public boolean parseSendMsg(String json) {
		boolean flag = false;
		if (!canGetDataErrCode(json)) {
			return flag;
		}
		try {
			JSONObject jobj = new JSONObject(json);
			String str = jobj.optString("info");
			if (null != str && str.equals("true")) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;

	}

	/**
	 * Walks "artical" from last to first, so group order is reversed while items keep their order
	 * within a group. For example, groups [A, B] give B's items, then A's. Each kept item gets its
	 * group's title and small picture URL.
	 */
	public List<Shelf> parseRecipeBook(String json) {
		List<Shelf> l = null;

		if (!canGetData(json)) {
			return l;
		}
		Type type = null;
		l = new ArrayList<Shelf>();
		try {
			JSONObject jobj = new JSONObject(json);
			JSONArray artArray = jobj.getJSONArray("artical");
			type = new TypeToken<LinkedList<Shelf>>() {
			}.getType();
			Gson gson = new Gson();

			for (int i = artArray.length() - 1; i >= 0; i--) {
				JSONObject artObj = artArray.getJSONObject(i);
				String title = artObj.optString("title");
				String small_pic_url = artObj.optString("small_pic_url");
				List<Shelf> shelf = gson.fromJson(artArray.getJSONObject(i).getJSONArray("data").toString(), type);
				Iterator<Shelf> it_s = shelf.iterator();
				while (it_s.hasNext()) {
					Shelf s = it_s.next();
					// Items whose category id is "413" are left out of the result.
					if (!s.getCategory_id().equals("413")) {
						s.setTop_title(title);
						s.setTop_small_pic_url(small_pic_url);
						l.add(s);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Unlike the other parsers, a JSONException here returns null, so null means either
			// the gate failed or parsing broke partway.
			l = null;
		}

		return l;
	}

	/**
	 * Maps "info" to a TotalScore with Gson. A missing "info" leaves the blank instance created
	 * before the try.
	 */
	public TotalScore parseTotalScore(String json) {
		TotalScore totalScore = null;
		if (!canGetDataErrCode(json)) {
			return totalScore;
		}
		totalScore = new TotalScore();
		try {
			JSONObject jobj = new JSONObject(json);
			JSONObject infoObj = jobj.getJSONObject("info");
			Gson gson = new Gson();
			totalScore = gson.fromJson(infoObj.toString(), TotalScore.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return totalScore;
	}

}
