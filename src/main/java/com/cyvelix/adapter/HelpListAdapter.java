/*
 * Shows help topics as a list with one text row each, displaying the value of each KeyValuePair;
 * the key is not used here. Rows are recycled through a holder kept in the view tag.
 */
package com.cyvelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvelix.model.KeyValuePair;
import com.cyvelix.util.ResourceUtils;

import java.util.List;

public class HelpListAdapter extends BaseAdapter {
	private List<KeyValuePair> items;
	private Context context;

	public HelpListAdapter(List<KeyValuePair> items, Context context) {
		this.items = items;
		this.context = context;
		// Initialised so the by-name layout and view lookups in getView can resolve.
		ResourceUtils.init(context);
	}

	public KeyValuePair getHelpItem(int position) {
		return this.items.get(position);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return getHelpItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HelpItemViewHolder holder = null;

		if (convertView == null) {
			holder = new HelpItemViewHolder();
			convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("help_list_item"), null, false);
			holder.title = (TextView) convertView.findViewById(ResourceUtils.getViewId("help_list_item_title"));
			convertView.setTag(holder);
		} else {
			holder = (HelpItemViewHolder) convertView.getTag();
		}
		KeyValuePair item = getHelpItem(position);
		// Only the pair's value is shown. A caller that needs the key reads it through
		// getHelpItem.
		holder.title.setText(item.getValue());
		return convertView;
	}

	private class HelpItemViewHolder {
		TextView title;
	}
}
