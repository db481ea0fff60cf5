/*
 * Sends the caller's varargs to the user isRegister call and returns the reply as parsed by
 * ParseJson.parseThird_partyRegister.
 */
package com.renlavex.newapi.base;

import android.content.Context;

import com.renlavex.newapi.ParseJson;
import com.renlavex.newapi.UrlValue;

public class Register {

	public static String sinaThird_partyRegister(Context context,
			Object... object) {
		String result = UrlValue.getDataAccordingUrl(context, "user",
				"isRegister", object);
		return ParseJson.parseThird_partyRegister(result);
	}

}
