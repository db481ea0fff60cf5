/*
 * Tells whether a server reply reports success, meaning its "code" field is the string "0";
 * anything else, including empty text, invalid JSON or a missing code, gives false.
 */
package com.renlavex.babyplan.add.base;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Base implements Serializable {

	private static final long serialVersionUID = 1824057354252253203L;

	public static final String TAG = "Base";

	public static final boolean canGetData(String result) {

		boolean canGet = false;

		if (result != null && result.length() > 0) {

			try {
				JSONObject jsonObject = new JSONObject(result);
				String resultCode = jsonObject.getString("code");
				if (resultCode.equals("0")) {
					canGet = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}

		return canGet;
	}

}
