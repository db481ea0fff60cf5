/*
 * Holds one article and fetches it from the server by id. The request is a form POST to the API
 * base URL built by AppConfig. The response must carry code "0" before its "artical" object is
 * mapped onto this class by Gson. Any other code, a null or empty body, or a body that cannot be
 * parsed gives null.
 */
package com.renlavex.newapi.base;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.LogUtil;
import com.renlavex.common.webservice.WebService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Artical {

	private String artical_id;
	private String avatar_url;
	private String content;
	private String content2;
	private String created_at;
	private String email;
	private String nicename;
	private String pic_url;
	private String title;

	public static final boolean canGetData(String result) {
		boolean result_ok = false;
		// The success code here is read from "code" and compared as the string "0". Unlike
		// ParseJsonData, this does not use "errCode".
		if (result != null && !result.equals("") && result.length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.getString("code");
				if (code.equals("0")) {
					result_ok = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		return result_ok;
	}

	public static final Artical getInformationByArticalID(Context context, String artical_id) {
		LogUtil.logDebugMessage("artical_id:" + artical_id);
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("artical_id", artical_id));
		AppConfig apc = new AppConfig();
		String base_url = apc.getApiBaseUrl(context);
		// The action is passed as a query-style string appended directly to the base URL. Only
		// artical_id goes in the form body.
		String url = "controller=artical&action=GetInformationByArtical";

		String result;
		result = WebService.postForm(base_url + url, parameters);

		Artical art = new Artical();
		return parsejson(context, result);
	}

	private static Artical parsejson(Context context, String result) {
		Artical artical = null;
		if (!canGetData(result)) {
			artical = null;
		} else {
			// If reading the "artical" object throws, this empty instance is returned instead of
			// null. Callers can get an Artical with all fields null.
			artical = new Artical();
			Type listType = new TypeToken<LinkedList<Artical>>() {
			}.getType();

			try {
				JSONObject jsonObject = new JSONObject(result);
				String array = jsonObject.getJSONObject("artical").toString();
				// Gson fills fields whose names match the JSON keys, such as artical_id and
				// pic_url. Keys with no matching field are left out.
				artical = new Gson().fromJson(
						array, Artical.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return artical;
	}

	public String getArtical_id() {
		return artical_id;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public String getContent() {
		return content;
	}

	public String getContent2() {
		return content2;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getEmail() {
		return email;
	}

	public String getNicename() {
		return nicename;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getTitle() {
		return title;
	}

	public void setArtical_id(String artical_id) {
		this.artical_id = artical_id;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContent2(String content2) {
		this.content2 = content2;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setNicename(String nicename) {
		this.nicename = nicename;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
