/*
 * SAX calls startElement, characters and endElement in document order. The open stack holds the
 * dicts and arrays still being built, and each finished value joins the innermost one, or becomes
 * the root when none is open. A key is remembered from its key element until the value after it.
 * Read the results only after parsing ends.
 */
package com.renlavex.babyplan.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a property list (plist XML) with a SAX parser: a dict becomes a HashMap by key, an array
 * an ArrayList, a string or number its text, true and false a Boolean. The outermost dict or
 * array is the result. A subclass may build its own objects for the dicts.
 */
public class PlistHandler extends DefaultHandler {

	private final Stack<Object> open = new Stack<Object>();
	/** The key of each open dict or array in the dict that holds it. */
	private final Stack<String> openKeys = new Stack<String>();
	private final StringBuilder text = new StringBuilder();
	private String key;
	private Object root;

	/** A new dict. */
	protected Object newDict() {
		return new HashMap<String, Object>();
	}

	/** Puts a value into a dict made by newDict. */
	@SuppressWarnings("unchecked")
	protected void put(Object dict, String key, Object value) {
		((Map<String, Object>) dict).put(key, value);
	}

	@SuppressWarnings("unchecked")
	private void add(Object value) {
		// A value with nothing open is the outermost one. Inside an array it is appended; inside a
		// dict it is put under the last key read.
		if (open.isEmpty()) {
			root = value;
		} else if (open.peek() instanceof List) {
			((List<Object>) open.peek()).add(value);
		} else {
			put(open.peek(), key, value);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Each element starts with empty text, so whitespace between tags never reaches a value.
		text.setLength(0);
		if ("dict".equals(qName) || "array".equals(qName)) {
			// Saves the key this container will be stored under, because keys inside it overwrite
			// key. In <key>a</key><dict><key>b</key>…</dict>, "a" is pushed, "b" is read inside,
			// and "a" comes back on close.
			openKeys.push(key == null ? "" : key);
			open.push("dict".equals(qName) ? newDict() : new ArrayList<Object>());
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("key".equals(qName)) {
			key = text.toString();
		} else if ("dict".equals(qName) || "array".equals(qName)) {
			// Restoring the saved key before add puts the finished container under its own key in
			// the parent.
			key = openKeys.pop();
			add(open.pop());
		} else if ("true".equals(qName) || "false".equals(qName)) {
			add(Boolean.valueOf(qName));
		} else if (!"plist".equals(qName)) {
			add(text.toString());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	/** The outermost array, null when the plist held none. */
	public ArrayList<?> getArrayResult() {
		return root instanceof ArrayList ? (ArrayList<?>) root : null;
	}

	/** The outermost dict, null when the plist held none. */
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getMapResult() {
		return root instanceof HashMap ? (HashMap<String, Object>) root : null;
	}
}
