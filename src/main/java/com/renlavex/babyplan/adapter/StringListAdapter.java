/*
 * Shows each string of a list as one view_dynamic row, reusing rows through a view holder that
 * keeps the tv_content text view. The list is held by reference and read on every call.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlavex.babyplan.R;

import java.util.List;

public class StringListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<String> items;
	
	public StringListAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(this.context);
	}

	public int getCount() {
		// The list must not be null, since its size is read directly.
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		StringListViewHolder holder;
		if(convertView == null){
			holder = new StringListViewHolder();
			convertView = inflater.inflate(R.layout.view_dynamic, null);
			holder.textView = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (StringListViewHolder) convertView.getTag();
		}
		holder.textView.setText(items.get(position).toString());
		return convertView;
	}

	class StringListViewHolder{
		TextView textView;
	}
	
}
