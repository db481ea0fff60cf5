/*
 * Reads the server's JSON envelope and turns the login response into a two-element array. Slot 0
 * holds the error message and slot 1 holds a list with one User, or null.
 */
package com.renlavex.newapi;

import com.renlavex.newapi.base.User;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonData {

	public static String canGetData(String result) {
		// This returns null when errCode is "0", and also for null, empty or unparsable input. So
		// a malformed body is not reported as an error.
		String errMessage = null;
		if (result != null && !result.equals("") && result.length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (!jsonObject.getString("errCode").equals("0")) {
					errMessage = jsonObject.getString("errMessage");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		return errMessage;
	}

	public static Object[] parseLoginData(String result) {
		String errorMsg = canGetData(result);
		Object[] message;

		if (errorMsg != null) {
			message = new Object[2];
			message[0] = errorMsg;
			message[1] = null;
		} else {
			// Reached on success and also for malformed JSON. In the malformed case the parse
			// below fails and slot 1 stays null.
			errorMsg = null;
			message = new Object[2];
			message[0] = errorMsg;
			List<User> list = new ArrayList<User>();
			try {
				if (result != null && !result.equals("")) {
					JSONObject jsonObject = new JSONObject(result);
					// The "info" object is re-serialised and mapped onto User by Gson field names.
					String ss = jsonObject.getJSONObject("info").toString();
					User user = new Gson().fromJson(ss, User.class);
					list.add(user);

					message[1] = list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return message;
	}

}
