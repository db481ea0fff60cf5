package com.renlavex.babyplan.adapter;

import android.content.Context;

/**
 * 滚轮的适配器，显示文字的
 * 
 */
public class StringWheelAdapter extends kankan.wheel.widget.adapters.ArrayWheelAdapter<String> {
	// Items
	private String items[];
	private int itemsCount;

	/**
	 * Constructor
	 */
	public StringWheelAdapter(Context context, String[] items ,int count) {
		// Only the first count items are kept, so count must not exceed items.length or the copy
		// throws ArrayIndexOutOfBoundsException.
		super(context, items);
		this.itemsCount = count;
		this.items = new String[itemsCount];
		for(int i = 0 ; i < itemsCount; i++){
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

	/**
	 * Raising the count above the copied array length makes getItemText(index) throw for the extra indices.
	 */
	public void setItemsCount(int itemsCount) {
		this.itemsCount = itemsCount;
	}
}
