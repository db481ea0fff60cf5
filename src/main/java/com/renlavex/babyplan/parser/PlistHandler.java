/*
 * Uses the generic handler's two extension points: newDict makes every dict an Area, and put
 * routes each value into that Area by its runtime type.
 */
package com.renlavex.babyplan.parser;

import com.renlavex.babyplan.models.Area;

import java.util.ArrayList;

/** Reads area.plist: each dict becomes an Area, its "child" array the areas within it. */
public class PlistHandler extends com.renlavex.babyplan.util.PlistHandler {

	@Override
	protected Object newDict() {
		return new Area();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void put(Object dict, String key, Object value) {
		Area area = (Area) dict;
		// Any other type would be dropped. The generic handler only produces strings, Booleans,
		// ArrayLists and the Areas made here, so all four are covered.
		if (value instanceof String) {
			area.put(key, (String) value);
		} else if (value instanceof ArrayList) {
			area.put(key, (ArrayList<Area>) value);
		} else if (value instanceof Boolean) {
			area.put(key, (Boolean) value);
		} else if (value instanceof Area) {
			area.put(key, (Area) value);
		}
	}
}
