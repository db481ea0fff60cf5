/*
 * Wheel adapter that copies the first count strings of the given array and reports count as its
 * size; count must not exceed the array length, or the constructor's copy loop throws.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;

public class StringWheelAdapterAlt extends kankan.wheel.widget.adapters.ArrayWheelAdapter<String> {
	// Items
	private String items[];
	private int itemsCount;

	/**
	 * Constructor
	 */
	public StringWheelAdapterAlt(Context context, String[] items ,int count) {
		super(context, items);
		itemsCount = count;
		this.items = new String[itemsCount];
		for(int i = 0 ; i < itemsCount ; i ++){
			this.items[i] = items[i];
		}
	}

	@Override
	public CharSequence getItemText(int index) {
		return items[index];

	}

	@Override
	public int getItemsCount() {
		return itemsCount;
	}

	public void setItemsCount(int itemsCount) {
		this.itemsCount = itemsCount;
	}
}
