/*
 * Only a static pass-through to plist.getJSONObj, kept in the models package for its callers.
 */
package com.renlavex.babyplan.models;

import com.renlavex.babyplan.add.base.plist;

/** The JSON object that a GET of the url answers: the text from its first "{" to its last "}". */
public class Json {

	/** Null when nothing came back or the answer holds no object (see plist.getJSONObj). */
	public static String getJSONObj(String url) {
		return plist.getJSONObj(url);
	}
}
