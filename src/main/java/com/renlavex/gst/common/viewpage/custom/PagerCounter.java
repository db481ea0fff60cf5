/*
 * Returns a list's size, counting null as empty. count and getCount both call getSize, so all
 * three give the same answer.
 */
package com.renlavex.gst.common.viewpage.custom;

import java.util.List;

/** The number of pages of a pager's list, 0 for none; under three names that callers use. */
public class PagerCounter {

	public static int getSize(List<?> list) {
		return list == null ? 0 : list.size();
	}

	public static int getCount(List<?> list) {
		return getSize(list);
	}

	public static int count(List<?> list) {
		return getSize(list);
	}
}
