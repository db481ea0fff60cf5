/*
 * Lists baby activity entries by day: each row shows a date and an embedded list of text lines for
 * that day. The inner list gets a new StringListAdapter on every bind, so recycled rows always
 * show the current entry's lines.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.models.MyListViewDefine;
import com.renlavex.newapi.base.Dynamic;

import java.util.List;

/**
 * 宝宝动态
 * 
 * 
 */
public class DynamicAdapter extends BaseAdapter {

	private Context context;
	private List<Dynamic> dynamics;
	private LayoutInflater inflater;

	public DynamicAdapter(Context context, List<Dynamic> dynamics) {
		this.context = context;
		this.dynamics = dynamics;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return dynamics.size();
	}

	@Override
	public Object getItem(int position) {
		return dynamics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DynamicHolder holder;
		if (convertView == null) {
			holder = new DynamicHolder();
			convertView = inflater.inflate(R.layout.baby_dynamic_item, null);
			// Both child views are looked up once per inflated row and cached in the holder.
			holder.date = (TextView) convertView.findViewById(R.id.tv_riqi);
			holder.list = (MyListViewDefine) convertView.findViewById(R.id.list_view);
			convertView.setTag(holder);
		} else {
			holder = (DynamicHolder) convertView.getTag();
		}
		Dynamic dynamic = dynamics.get(position);
		holder.date.setText(dynamic.getDate());
		List<String> list = dynamics.get(position).getListString();
		// Replacing the inner adapter on each bind is what clears the lines of whichever day the
		// recycled row showed before.
		holder.list.setAdapter(new StringListAdapter(context, list));
        
		return convertView;
	}

	class DynamicHolder {
		TextView date;
		MyListViewDefine list;
	}
}
