package com.renlavex.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

/** The names that a list adds to another, each once and trimmed. */
public class ArrayUtilTest {

	@Test
	public void repeatedNamesAreAddedOnceAndNoEmptySlotIsLeft() {
		assertArrayEquals(new String[] { "b" }, ArrayUtil.distinctTrimmed(new String[] { "b", " b", "b " }));
		assertEquals(Collections.singleton("c"), ArrayUtil.difference(new String[] { "a " }, new String[] { "a", "c", " c" }));
	}
}
