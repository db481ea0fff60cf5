/*
 * Only getItemsCount changes, so the wheel shows items 0 to count−1. The two-argument constructor
 * passes items.length and shows every item. For example, five items with count 3 show the first
 * three.
 */
package com.renlavex.babydiary.adapter;

import android.content.Context;

/**
 * A wheel of the items of an array: all of them, or only the first count.
 */
public class ArrayWheelAdapter<T> extends kankan.wheel.widget.adapters.ArrayWheelAdapter<T> {

	private final int count;

	public ArrayWheelAdapter(Context context, T[] items) {
		this(context, items, items.length);
	}

	public ArrayWheelAdapter(Context context, T[] items, int count) {
		super(context, items);
		this.count = count;
	}

	@Override
	public int getItemsCount() {
		return count;
	}
}
