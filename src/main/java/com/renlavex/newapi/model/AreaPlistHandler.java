/*
 * SAX handler that turns a plist XML document into nested Area maps and ArrayLists. A stack holds
 * the containers still open: dict and array elements push a new container and attach it to the one
 * below, and their end tags pop it into root, so after parsing root is the outermost container.
 * Keys and string values are gathered in text by characters(), and key plus the two flags show
 * which element is open. After parsing, call the getter that matches the plist's top element.
 */
package com.renlavex.newapi.model;

import com.renlavex.newapi.base.Area;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AreaPlistHandler extends DefaultHandler {
	
	// 根节点是否已经解析到过，标签对 <plist></plist>
	private boolean isRootElement = false;

	private boolean keyElementBegin = false;
	Stack<Object> stack = new Stack<Object>();
	private String key;

	private Object root;

	/**
	 * Unchecked cast of root that is valid only when the top-level element was an array; it
	 * returns null before any container has closed.
	 */
	public List<Area> getArrayResult() {
		return (List<Area>) root;
	}

	public Area getMapResult() {
		return (Area) root;
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if ("plist".equals(qName)) {
			// 判断根节点
			isRootElement = true;
		}

		if ("dict".equals(qName)) {
			// The first dict after <plist> has no parent, so it is pushed alone and the flag is
			// cleared so that later dicts nest.
			if (isRootElement) {
				stack.push(new Area());
				isRootElement = !isRootElement;
			} else {
				Object peek = this.stack.peek();
				Area dic = new Area();
                // A dict inside an array is appended to it, and one inside a map is stored under
                // the key read most recently.
                if (peek instanceof ArrayList<?>) {
                    ((ArrayList<Area>) peek).add(dic);
                } else if (peek instanceof HashMap<?, ?>) {
                    ((Area) peek).put(key, dic);
                }
                stack.push(dic);
			}
		}
		if ("key".equals(qName)) {
			keyElementBegin = true;
			text.setLength(0);
		}
		// Boolean elements carry no text, so the value is stored in the top map under the last key
		// as soon as the tag opens.
		if ("true".equals(qName)) {
			((Area) stack.peek()).put(key, true);
		}
		if ("false".equals(qName)) {
			((Area) stack.peek()).put(key, false);
		}
		if ("array".equals(qName)) {
			if (isRootElement) {
				ArrayList<Area> array = new ArrayList<Area>();
				stack.push(array);
				isRootElement = !isRootElement;
			} else {
				// A nested array is attached to the enclosing dict under the current key before
				// its items arrive.
				Area dic = (Area) stack.peek();
				ArrayList<Area> array = new ArrayList<Area>();
				stack.push(array);
				dic.put(key, array);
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
			root=stack.pop();
		}

		if ("dict".equals(qName)) {
			root=stack.pop();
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
			// String text goes into the top container, under the current key for a map or as a
			// list item for an array.
			if(valueElementBegin){
				if(Area.class.equals(this.stack.peek().getClass())){
					Area o = (Area) stack.peek();
					String value=text.toString();
					o.put(key, value);
				}else if(ArrayList.class.equals(this.stack.peek().getClass())){
					ArrayList o = (ArrayList) stack.peek();
					String value=text.toString();
					// SAX may split one text run over several calls while text keeps growing, so
					// when text is longer than this chunk the previous call already added an entry
					// and it is replaced. For "Bei" then "jing", the first call adds "Bei" and the
					// second sets it to "Beijing".
					if (text.length() > length) {
						o.set(o.size() - 1, value);
					} else {
						o.add(value);
					}
				}
			}
			
		}
	}

}
