/*
 * Holds one checklist item and loads the checklist from the app's checklist.plist asset.
 * getAreaArrayList parses that asset with a SAX parser and CheckPlistHandler and returns the
 * handler's result array. Check is Serializable so items can be passed whole.
 */
package com.renlavex.newapi.base;

import android.content.Context;

import com.renlavex.newapi.model.CheckPlistHandler;

import java.io.IOException;
import java.io.Serializable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * 宝宝检查表model
 * 
 */
public class Check implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String content;
	private String detail;

	@SuppressWarnings("null")
	public static Object[] getAreaArrayList(Context context) {
		// If parsing fails, this fresh array of three null entries is what the caller gets,
		// because every exception is only printed.
		Object[] array = new Object[3];
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();
			CheckPlistHandler handler = new CheckPlistHandler();
			parser.parse(context.getResources().getAssets()
					.open("checklist.plist"), handler);
			array = handler.getArrayResult();

		} catch (ParserConfigurationException e) {

			e.printStackTrace();
		} catch (SAXException e) {

			e.printStackTrace();
		} catch (IOException e1) {

			e1.printStackTrace();
		}

		return array;
	}

	/**
	 * Only the keys "content" and "detail" are stored; any other key, including "type", is
	 * ignored. A null key throws NullPointerException.
	 */
	public void put(String key, String value) {
		if (key.equals("content")) {
			this.content = value;
		} else if (key.equals("detail")) {
			this.detail = value;
		}
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	@Override
	public String toString() {
		return "Check [type=" + type + ", content=" + content + ", detail="
				+ detail + "]";
	}

}
