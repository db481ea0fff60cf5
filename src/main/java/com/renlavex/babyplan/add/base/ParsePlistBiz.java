/*
 * Opens the asset, lets the SAX parser push its events into PlistHandler, and returns the map that
 * the handler built while parsing.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.babyplan.util.PlistHandler;

import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

/**
 * The introductions of the abilities that a test measures, by ability name, from
 * assets/TipsIntroduce.plist.
 */
public class ParsePlistBiz {

	/** Null when the plist cannot be read. */
	public Map<String, Object> getTipsIntroducePlistValue(Context context) {
		PlistHandler handler = new PlistHandler();
		// try-with-resources closes the asset stream whether parsing succeeds or fails.
		try (InputStream in = context.getAssets().open("TipsIntroduce.plist")) {
			SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure ends here: a missing asset, parser setup or malformed XML. Callers must
			// check for null rather than catch.
			return null;
		}
		return handler.getMapResult();
	}
}
