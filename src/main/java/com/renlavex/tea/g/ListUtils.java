/*
 * Null-safe list size: a null list counts as zero elements.
 */
package com.renlavex.tea.g;

import java.util.List;

/**
 * 列表工具类
 * 
 */
public class ListUtils {

	public static <V> int size(List<V> list) {
		return list == null ? 0 : list.size();
	}

}
