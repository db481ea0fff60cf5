/*
 * Turns server JSON replies into model lists. Each public parser first calls canGetData and
 * returns null unless the reply's "code" is "0". The parsers then read the "folder" array and map
 * the "artical" arrays inside it to model objects with Gson. Exceptions from org.json are caught
 * and printed, so callers get whatever was built before the failure.
 */
package com.renlavex.babyplan.models;

import com.renlavex.babyplan.add.base.Game;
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
	 * 判断获取数据是否成功
	 */
	public static final boolean canGetData(String jsonString) {
		// Stays false for null or empty input and for any reply whose code is missing or not "0".
		boolean canGet = false;
		if (null != jsonString && jsonString.length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				String code = jsonObject.getString("code");
				if (code.equals("0"))
					canGet = true;
				else
					canGet = false;
			} catch (JSONException e) {
				e.printStackTrace();
				canGet = false;
			} catch (NullPointerException e) {
				e.printStackTrace();
				canGet = false;
			}
		}
		return canGet;
	}

	/**
	 * Returns the "artical" array of the first folder entry only, as JSON text, or null if any
	 * step fails, e.g. on an empty folder array.
	 */
	private static String commonPart(String receiveString) {
		String articalString = null;
		try {
			JSONObject mJSONObject = new JSONObject(receiveString);
			JSONArray mJSONArray1 = mJSONObject.getJSONArray("folder");
			JSONObject mJSONObject3 = mJSONArray1.getJSONObject(0);
			articalString = mJSONObject3.getJSONArray("artical").toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return articalString;
	}

	/**
	 * Returns null when canGetData fails; otherwise it returns a list, which stays empty if
	 * commonPart gives null or Gson fails.
	 */
	public static List<Game> getGame(String jsonString) {
		List<Game> list = null;
		if (!canGetData(jsonString))
			return list;
		list = new ArrayList<Game>();
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds Game
		// objects rather than maps.
		Type type = new TypeToken<LinkedList<Game>>() {
		}.getType();
		Gson gson = new Gson();
		try {
			LinkedList<Game> jsonList = gson.fromJson(commonPart(jsonString),
					type);
			for (Game game : jsonList) {
				list.add(game);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析食物
	 */
	public static Object[] parseFood(String jsonString) {
		if (!canGetData(jsonString))
			return null;
		// Slot 0 holds the group titles, slot 1 the foods of each group, and slot 2 all foods in
		// one flat list; titles and groups line up by index.
		Object[] objects = new Object[3];
		List<List<Food>> arrGroups = new ArrayList<List<Food>>();
		List<Food> arrGroupsReceived = new ArrayList<Food>();
		List<FoodTitle> arrayGroupTitles = new ArrayList<FoodTitle>();
		try {
			Type type = new TypeToken<LinkedList<Food>>() {
			}.getType();
			Gson gson = new Gson();

			JSONObject jo = new JSONObject(jsonString);
			JSONArray jaFolder = jo.getJSONArray("folder");
			for (int i = 0; i < jaFolder.length(); i++) {
				JSONObject joFolder = jaFolder.getJSONObject(i);
				String title = joFolder.getString("title");
				JSONObject joFoodDate = joFolder
						.optJSONObject("food_datetime");
				// Dates default to "0" when food_datetime is absent; optString gives an empty
				// string for a key missing inside it.
				String startDate = "0";
				String endDate = "0";
				if (null != joFoodDate) {
					startDate = joFoodDate.optString("date_start");
					endDate = joFoodDate.optString("date_end");
				}

				FoodTitle title2 = new FoodTitle();
				JSONArray jaArtical = joFolder.optJSONArray("artical");

				List<Food> itemList = new ArrayList<Food>();
				// A folder with no articles adds neither a title nor a group, so titles and groups
				// keep matching indices.
				if (null == jaArtical || jaArtical.length() <= 0)
					continue;
				title2.title = title;
				arrayGroupTitles.add(title2);
				int position = -1;
				List<Food> jsonList = gson.fromJson(jaArtical.toString(), type);
				for (Food food : jsonList) {
					position++;
					// Only the first food of a group carries the group's title and dates. For
					// foods A, B and C, A gets them and B and C get empty strings, so in the flat
					// list only a group's first food has a title.
					if (position == 0) {
						food.setArticleTitle(title);
						food.setArticleStartDate(startDate);
						food.setArticleEndDate(endDate);
					} else {
						food.setArticleTitle("");
						food.setArticleStartDate("");
						food.setArticleEndDate("");
					}
					arrGroupsReceived.add(food);
					itemList.add(food);
				}
				arrGroups.add(itemList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		objects[0] = arrayGroupTitles;
		objects[1] = arrGroups;
		objects[2] = arrGroupsReceived;
		return objects;
	}

	/**
	 * Unlike getGame, this reads the artical array of every folder entry and appends all stories
	 * in folder order. An entry without artical throws, which ends the loop but keeps the stories
	 * gathered so far.
	 */
	public static List<Story> parseStory(String jsonString) {
		if (!canGetData(jsonString))
			return null;
		List<Story> list = new ArrayList<Story>();
		try {
			JSONObject jsonObject1 = new JSONObject(jsonString);
			JSONArray array1 = jsonObject1.getJSONArray("folder");

			for (int i = 0; i < array1.length(); i++) {
				JSONObject jsonObject2 = array1.getJSONObject(i);
				String articalString = jsonObject2.getJSONArray("artical")
						.toString();
				Type type = new TypeToken<LinkedList<Story>>() {
				}.getType();
				Gson gson = new Gson();
				LinkedList<Story> jsonList = gson.fromJson(articalString, type);
				for (Story storyJson : jsonList) {
					list.add(storyJson);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
