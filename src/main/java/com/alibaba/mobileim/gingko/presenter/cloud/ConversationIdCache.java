/*
 * Holds a process-wide set of conversation ids, stored as a map from each id to itself. Every
 * method is synchronized on the class, and null or empty ids are never added or found.
 */
package com.alibaba.mobileim.gingko.presenter.cloud;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ConversationIdCache
{
	private static Map<String, String> ids = new HashMap<String, String>();
	public synchronized static void clear(){
		ids.clear();
	}
	public synchronized static boolean contains(String id)
	{
		if(TextUtils.isEmpty(id)){
			return false;
		}
		else{
			return ids.containsKey(id);
		}
	}
	public synchronized static void add(String id)
	{
		if(!TextUtils.isEmpty(id)){
			ids.put(id, id);
		}
	}
}
