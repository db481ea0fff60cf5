/*
 * Fetches a list of daily items from "things/today", parses them with Gson, and reports credit for
 * one item through "things/add_credit". fiveThingsData picks one of two requests: a plain one, or
 * one carrying a value that DateUtil2 derives from the stored baby birthday. parseFiveThings
 * copies the response's top-level share_url onto every parsed item. UploadIntegral starts
 * UploadIntegralTask, which runs addIntegration off the main thread and shows a toast only when
 * the credit it gets back is numeric.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;
import android.os.AsyncTask;

import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.http.UrlBuilder;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FiveThings {
	private String description;
	private String id;
	private List<Modules> modules;
	private String pic_url;
	private String share_url;
	private String thing_type;
	private String title;

	/**
	 * Returns at once; the outcome is only seen as a toast. The arguments go in as thing_id then
	 * thing_type because doInBackground reads them by position as arg0[0] and arg0[1].
	 */
	public static void UploadIntegral(Context context, String thing_id, String thing_type) {
		new UploadIntegralTask(context).execute(thing_id, thing_type);
	}

	/**
	 * Blocking network call, so it must not run on the main thread; UploadIntegral reaches it
	 * through the task's background thread. Result: null for an empty response, "" when the body
	 * is not valid JSON or has no add_credit, otherwise that value as a string.
	 */
	public static String addIntegration(Context context, String thing_id, String thing_type) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("thing_id", thing_id));
		list.add(new BasicNameValuePair("thing_type", thing_type));
		String ret = new UrlBuilder().post(context, "things/add_credit", list);
		return parseIntegration(ret);
	}

	/**
	 * With curUse true, no parameters are sent. With curUse false, a non-empty stored birthday is
	 * needed; without one, no request is made, ret stays "" and parseFiveThings returns null.
	 */
	public static List<FiveThings> fiveThingsData(Context context, boolean curUse) {
		String ret = "";
		if (curUse) {
			ret = new UrlBuilder().get(context, "things/today", "");
		} else {
			String birthday = new BaseCommon().getBabyBirth(context);
			if (birthday != null && !birthday.equals("")) {
				String age = String.valueOf(new DateUtil2().convertBirthday(birthday));
				// The parameters are passed as a ready-made query fragment that starts with "&".
				String params = "&birthday=" + age;
				ret = new UrlBuilder().get(context, "things/today", params);
			}
		}
		return parseFiveThings(ret);
	}

	/**
	 * Returns null for an empty response or a missing "things" array. Returns an empty list when
	 * the body is not valid JSON, because the list is created before parsing and the JSONException
	 * is caught. Otherwise it returns the items in server order, each carrying the top-level
	 * share_url.
	 */
	public static List<FiveThings> parseFiveThings(String response) {
		List<FiveThings> data = null;
		if (!StringUtil.isEmpty(response)) {
			data = new ArrayList<FiveThings>();
			try {
				// The anonymous subclass keeps the full generic type LinkedList<FiveThings>, so
				// Gson knows to build FiveThings elements and not untyped maps.
				TypeToken<LinkedList<FiveThings>> typeToken = new TypeToken<LinkedList<FiveThings>>() {
				};
				Type type = typeToken.getType();
				Gson gson = new Gson();
				JSONObject o = new JSONObject(response);
				JSONArray array = o.optJSONArray("things");
				if (array == null || array.toString().equals("")) {
					// Returns null here, not the empty list made above, so callers see the same
					// result as for an empty response.
					return null;
				} else {
					String json = array.toString();
					// share_url sits beside "things" and not inside each item, so it is copied
					// onto each one below; optString gives "" when it is absent.
					String url = o.optString("share_url");
					LinkedList<FiveThings> five = gson.fromJson(json, type);
					FiveThings th = null;
					for (int i = 0; i < five.size(); i++) {
						th = five.get(i);
						th.setShare_url(url);
						data.add(th);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return data;
	}

	public static String parseIntegration(String response) {
		String data = null;
		if (!StringUtil.isEmpty(response)) {
			data = "";
			try {
				JSONObject jsonObj = new JSONObject(response);
				data = jsonObj.optString("add_credit");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	public String getDescription() {
		return description;
	}

	public String getId() {
		return id;
	}

	public List<Modules> getModules() {
		return modules;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getShare_url() {
		return share_url;
	}

	public String getThing_type() {
		return thing_type;
	}

	public String getTitle() {
		return title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setModules(List<Modules> modules) {
		this.modules = modules;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public void setThing_type(String thing_type) {
		this.thing_type = thing_type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Runs addIntegration with (thing_id, thing_type) in the background and reports the credit on
	 * the main thread. It holds the Context it was built with until the task ends.
	 */
	public static class UploadIntegralTask extends AsyncTask<String, Void, String> {

		private Context mContext;

		public UploadIntegralTask(Context context) {
			mContext = context;
		}

		@Override
		protected String doInBackground(String... arg0) {
			return addIntegration(mContext, arg0[0], arg0[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a numeric credit is shown, so a null or "" from parseIntegration gives no
			// toast.
			if (null != result && new BaseCommon().isNumeric(result))
				new DeviceUtil().showToast(mContext, "任务完成，获得积分+" + result);
			super.onPostExecute(result);
		}
	}

}
