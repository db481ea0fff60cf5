/*
 * Static helpers: one builds placeholder category rows from configured names, the other tests
 * whether a string is made only of digits.
 */
package com.renlavex.tea.g;

import com.renlavex.tea.c.AppConfig;
import com.renlavex.tea.e.Category;
import com.renlavex.tea.e.DisplayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据工厂类
 * 
 */
public class DataFactory {

	/**
	 * Produces one DisplayItem per entry of AppConfig.placeholderNames, in array order, each
	 * holding a Category with only its name set.
	 */
	public static List<DisplayItem> buildCategoryList() {
		List<DisplayItem> list = new ArrayList<DisplayItem>();
		for (int i = 0; i < AppConfig.placeholderNames.length; i++) {
			DisplayItem item = new DisplayItem();
			Category category = new Category();
			category.setName(AppConfig.placeholderNames[i]);
			item.setData(category);
			list.add(item);
		}
		return list;
	}

	/**
	 * @param str
	 *            判断str是否为数字
	 * @return boolean
	 */
	public static boolean isNumeric(String str) {
		// An empty string returns true because the loop never runs. "-1" and "1.5" return false,
		// and Character.isDigit also accepts non-ASCII Unicode digits.
		if (str != null) {
			final int len = str.length();
			for (int i = 0; i < len; i++) {
				if (!Character.isDigit(str.charAt(i))) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

}
