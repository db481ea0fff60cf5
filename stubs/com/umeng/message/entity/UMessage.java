// Stand-in for the Umeng push SDK's message (com.umeng.message.entity.UMessage): a push message's
// custom text and its extra key-value pairs.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

	/** The message's custom text; the app sends a type such as "news" or "story" in it. */
	public String custom;
	/** The message's extra fields. */
	public Map<String, String> extra = new HashMap<String, String>();
}
