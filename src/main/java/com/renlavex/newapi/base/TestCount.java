/*
 * Fetches a single test count from the server. getTestCount builds the URL from the configured API
 * base plus a fixed query and posts an empty form through WebService.postForm.
 * getTestCountWithGson then turns a successful reply into a new TestCount.
 */
package com.renlavex.newapi.base;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.webservice.WebService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TestCount {
	private int count;

	public TestCount() {
		super();
	}

	public int getCount() {
		return count;
	}

	public TestCount getTestCount(Context context) {
		TestCount testCount = null;
		String apiUrl = new AppConfig().getApiBaseUrl(context);
		StringBuilder builder = new StringBuilder();
		builder.append(apiUrl);
		builder.append("bodoo2.60.php?");
		builder.append("controller=Artical&action=GetTestCount2");
		String path = builder.toString();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		String jsonStr = WebService.postForm(path, params);
		// A null reply yields null. A non-null reply can still yield null when WebService.isCodeOk
		// rejects it.
		if (jsonStr != null) {
			testCount = getTestCountWithGson(jsonStr);
		}
		return testCount;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return "TestCount [count=" + count + "]";
	}

	private TestCount getTestCountWithGson(String jsonStr) {
		if (WebService.isCodeOk(jsonStr)) {
			TestCount count = null;
			try {
				JSONObject object = new JSONObject(jsonStr);
				// optString returns an empty string when "count" is missing. Integer.parseInt then
				// throws NumberFormatException, which this method does not catch.
				String countStr = object.optString("count");
				count = new TestCount();
				count.setCount(Integer.parseInt(countStr));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return count;
		}
		return null;
	}

}
