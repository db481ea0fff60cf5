/*
 * Shows user profile fields as rows of name and value, taken from a list of NameValuePair2. The
 * inflater is created once and reused for every new row, and recycled rows reuse the holder kept
 * in their tag.
 */
package com.cyvelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvelix.model.NameValuePair2;
import com.cyvelix.util.ResourceUtils;

import java.util.List;

public class UserFieldAdapter extends BaseAdapter {
	private List<NameValuePair2> fields;
	private Context context;
	private LayoutInflater inflater;

	public UserFieldAdapter(List<NameValuePair2> fields, Context context) {
		this.fields = fields;
		this.context = context;
		ResourceUtils.init(context);
		// Created once here instead of on each getView call.
		inflater = LayoutInflater.from(context);
	}

	public NameValuePair2 getField(int position) {
		return this.fields.get(position);
	}

	@Override
	public int getCount() {
		return this.fields.size();
	}

	@Override
	public Object getItem(int position) {
		return getField(position);
	}

	/**
	 * The position doubles as the id, so ids are not stable if the list changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FieldItemViewHolder holder = null;

		if (convertView == null) {
			holder = new FieldItemViewHolder();
			// Inflated without a parent; only rows with no recycled view reach this.
			convertView = inflater.inflate(ResourceUtils.getLayoutId("user_field_item"), null, false);
			holder.name = (TextView) convertView.findViewById(ResourceUtils.getViewId("user_field_name"));
			holder.value = (TextView) convertView.findViewById(ResourceUtils.getViewId("user_field_value"));
			convertView.setTag(holder);
		} else {
			holder = (FieldItemViewHolder) convertView.getTag();
		}
		NameValuePair2 field = getField(position);
		// Both texts are set on every bind, so a recycled row never shows the previous field.
		holder.name.setText(field.getName());
		holder.value.setText(field.getValue());
		return convertView;
	}

	private class FieldItemViewHolder {
		TextView name;
		TextView value;
	}
}
