/*
 * SAX handler that parses a plist into Check maps and then sorts them into three result lists. It
 * pushes a Check for each dict and an ArrayList for each array, but nested arrays are not attached
 * to their parent. Every non-root dict is also recorded in checkList, and each closing array goes
 * to splitCheck, which moves the collected Checks into arrayListCheck and files the array's text
 * form under type or arrayListType. Read the results with getArrayResult after parsing.
 */
package com.renlavex.newapi.model;

import com.renlavex.newapi.base.Check;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CheckPlistHandler extends DefaultHandler{

	// 根节点是否已经解析到过，标签对 <plist></plist>
	private boolean isRootElement = false;

	private boolean keyElementBegin = false;
	Stack<Object> stack = new Stack<Object>();
	private String key;
	/**
	 * Holds the Checks seen since the last array closed; splitCheck empties it.
	 */
	private List<Check> checkList = new ArrayList<Check>();
	private List<String> arrayListType = new ArrayList<String>();
	private List<String> type = new ArrayList<String>();
	public List<List<Check>> arrayListCheck = new ArrayList<List<Check>>();

	private Object root;

	/**
	 * The order is fixed as type, arrayListType, arrayListCheck, and callers index into it.
	 */
	public Object[] getArrayResult() {
		return new Object[] { type, arrayListType, arrayListCheck };
	}

	@Override
	public void startDocument() throws SAXException {
		System.out.println("开始解析");
	}

	@Override
	public void endDocument() throws SAXException {
		System.out.println("结束解析");
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if ("plist".equals(qName)) {
			// 判断根节点
			isRootElement = true;
		}

		if ("dict".equals(qName)) {
			if (isRootElement) {
				stack.push(new Check());
				isRootElement = !isRootElement;
			} else {
				Object peek = this.stack.peek();
				Check dic = new Check();
				if (peek instanceof ArrayList<?>) {
					((ArrayList<Check>) peek).add(dic);
				} else if (peek instanceof HashMap<?, ?>) {
				}
				// Every nested dict is recorded here, whatever its parent is.
				checkList.add(dic);
				stack.push(dic);
			}
		}
		if ("key".equals(qName)) {
			keyElementBegin = true;
			text.setLength(0);
		}

		if ("array".equals(qName)) {
			if (isRootElement) {
				ArrayList<Check> array = new ArrayList<Check>();
				stack.push(array);
				isRootElement = !isRootElement;
			} else {
				// The array is pushed but not stored in the enclosing dict, so its contents reach
				// the results only through splitCheck.
				ArrayList<Check> array = new ArrayList<Check>();
				stack.push(array);
			}

		}
		if ("string".equals(qName)) {
			valueElementBegin = true;
			text.setLength(0);
		}
	}

	private boolean valueElementBegin = false;

	private StringBuilder text = new StringBuilder();

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("plist".equals(qName)) {

		}
		if ("key".equals(qName)) {
			keyElementBegin = false;
		}
		if ("string".equals(qName)) {
			valueElementBegin = false;
		}

		if ("array".equals(qName)) {
			root = stack.pop();
			splitCheck(root);
		}

		if ("dict".equals(qName)) {
			root = stack.pop();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (length > 0) {
			text.append(ch, start, length);
			if (keyElementBegin) {
				key = text.toString();
			}
			if (valueElementBegin) {
				if (Check.class.equals(this.stack.peek().getClass())) {
					Check o = (Check) stack.peek();
					String value = text.toString();
					o.put(key, value);
				} else if (ArrayList.class.equals(this.stack.peek().getClass())) {
					ArrayList o = (ArrayList) stack.peek();
					String value = text.toString();
					// When a text run arrives in several chunks, a longer text means the last list
					// entry came from an earlier chunk, so it is overwritten instead of adding a
					// duplicate.
					if (text.length() > length) {
						o.set(o.size() - 1, value);
					} else {
						o.add(value);
					}
				}
			}

		}
	}

	/**
	 * Called at every array end, including the outermost, with the list that was just popped.
	 */
	private void splitCheck(Object string) {
		String str = string.toString();
		// A list never equals "", so this runs whenever Checks are pending: it copies them as one
		// group into arrayListCheck and clears checkList.
		if (string.toString() != null && !string.equals("") && checkList.size() > 0) {
			List<Check> list = new ArrayList<Check>();
			for (int i = 0; i < checkList.size(); i++) {
				list.add(checkList.get(i));
			}
			arrayListCheck.add(list);
			checkList.clear();
		}
		if (str != null && !str.trim().equals("")) {
			String[] check = str.split(",");
			if (check != null && check.length > 0) {
				// The text comes from the list's toString, like "[a, b]". With several parts, the
				// first part minus its "[" ("a") goes to arrayListType. A single "[a]" loses both
				// brackets to give "a" for type, and an empty "[]" is skipped.
				if (check.length > 1) {
					String arrayListTypeStr = check[0].substring(1);
					arrayListType.add(arrayListTypeStr);
				} else {
					if (check[0].toString() != null && !check[0].trim().equals("") && !check[0].equals("[]")) {
						String typeStr = check[0].substring(1, check[0].length() - 1);
						type.add(typeStr);
					}
				}
			}
		}
	}
}
