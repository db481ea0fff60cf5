/*
 * Reads JSON replies that may have extra text around the object. canGetData tests for a "code" of
 * "0", canGetDataString pulls out the errMessage of a failed reply, and parseStoryBook builds a
 * flat StoryBook list padded to pairs. Each method first cuts the text from the first "{" to the
 * last "}", so a wrapped reply such as cb({...}) is parsed as the inner object.
 */
package com.renlavex.babyplan.add.base;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseParseJSON {

	public static final boolean canGetData(String result) {
		boolean canGet = false;
		if (result == null || result.equals("") || result.length() <= 0) {
			canGet = false;
		} else {

			try {
				if (result.length() > 1) {
					// For the input cb({"code":"0"}), indexOf gives 3 and lastIndexOf gives 14, so
					// substring(3, 15) keeps just the object. With no brace at all, indexOf
					// returns -1 and substring throws StringIndexOutOfBoundsException, which is
					// caught below and gives false.
					String jsonstr = result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1);
					JSONObject jsonObject = new JSONObject(jsonstr);
					if (jsonObject.optString("code").equals("0")) {
						canGet = true;
					} else {
						canGet = false;
					}
				} else {
					// A one-character reply cannot hold an object, so this path always ends in the
					// caught JSONException.
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optString("code").equals("0")) {
						canGet = true;
					} else {
						canGet = false;
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (StringIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		return canGet;
	}

	/**
	 * Returns null when the text is empty, cannot be parsed, or has a code of "0"; otherwise it
	 * returns the errMessage string. getString throws when code or errMessage is missing, which is
	 * caught and also yields null.
	 */
	public static String canGetDataString(String result) {
		String errMessage = null;
		if (result == null || result.equals("") || result.length() <= 0) {
		} else {

			try {
				if (result.length() > 1) {
					String jsonstr = result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1);
					JSONObject jsonObject = new JSONObject(jsonstr);
					String errCode = jsonObject.getString("code");
					if (errCode.equals("0")) {
					} else {
						errMessage = jsonObject.getString("errMessage");
					}
				} else {
					JSONObject jsonObject = new JSONObject(result);
					String errCode = jsonObject.getString("code");
					if (errCode.equals("0")) {
					} else {
						errMessage = jsonObject.getString("errMessage");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (StringIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		return errMessage;
	}

	/**
	 * Returns null unless canGetData accepts the reply. Each entry of the "artical" array is a
	 * group with a title and a data array of books. The books are appended in order; only the
	 * first book of each group carries the group title, and the rest get an empty title.
	 */
	public List<StoryBook> parseStoryBook(String result) {

		List<StoryBook> list = null;

		if (canGetData(result)) {

			// 如果有正确数据，先过滤字符串，然后再解析
			if (result.length() > 1) {
				String jsonstr = result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1);
				result = jsonstr;
			}

			list = new ArrayList<StoryBook>();

			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("artical");

				int arrayLength = jsonArray.length();
				for (int i = 0; i < arrayLength; i++) {

					String string = jsonArray.getString(i);

					// 一次循环，获取一集绘本的 图书集名称 和 数据
					JSONObject bookJsonObject = new JSONObject(string);
					String dataTitle = bookJsonObject.getString("title");
					JSONArray data = bookJsonObject.getJSONArray("data");

					String json = data.toString();
					Type type = new TypeToken<LinkedList<StoryBook>>() {
					}.getType();

					LinkedList<StoryBook> userSubList = new Gson().fromJson(json, type);
					Iterator<StoryBook> iterator = userSubList.iterator();

					int bookIndex = 0;
					while (iterator.hasNext()) {
						bookIndex++;
						StoryBook storyBook = iterator.next();

						// 给每一集绘本中的第一个数据插入《图书集名称》字段
						if (bookIndex <= 1) {
							storyBook.setBookTitle(dataTitle);
						} else {
							storyBook.setBookTitle("");
						}
						list.add(storyBook);
					}

					// 如果为单数，那么手动添加一个null；
					if (data.length() % 2 != 0) {
						list.add(null);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
				list = null;
			}

		} else {
			list = null;
		}
		return list;
	}
}
