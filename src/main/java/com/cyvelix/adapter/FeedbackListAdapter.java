/*
 * Lists feedback tickets with date, description, status and an unread indicator. Read state lives
 * in FeedBackCache records keyed by feedback id. Each bind compares the record's stored update
 * time with the ticket's updated_at. A missing record is inserted as unread, a changed time
 * overwrites it as unread, and otherwise the record's read flag decides. Rendering a row therefore
 * writes to the store.
 */
package com.cyvelix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvelix.db.FeedBackCache;
import com.cyvelix.model.FeedBack;
import com.cyvelix.model.ReadRecord;
import com.cyvelix.util.ResourceUtils;

import java.util.List;

public class FeedbackListAdapter extends BaseAdapter {
	private List<FeedBack> items;
	private Context context;
	private FeedBackCache store;

	public FeedbackListAdapter(List<FeedBack> items, Context context, FeedBackCache store) {
		this.items = items;
		this.context = context;
		this.store = store;
		// The store is initialised before getView first looks up a record.
		this.store.init();
		ResourceUtils.init(context);
	}

	public FeedBack getFeedback(int position) {
		return this.items.get(position);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return getFeedback(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedbackItemViewHolder holder = null;

		if (convertView == null) {
			holder = new FeedbackItemViewHolder();
			convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("look_feed_back_listview_item"), null, false);
			holder.date = (TextView) convertView.findViewById(ResourceUtils.getViewId("look_feed_back_listitem_date"));
			holder.title = (TextView) convertView.findViewById(ResourceUtils.getViewId("look_feed_back_listitem_title"));
			holder.status = (TextView) convertView.findViewById(ResourceUtils.getViewId("look_feed_back_listitem_statu"));
			holder.updateIndicator = (ImageView) convertView.findViewById(ResourceUtils.getViewId("look_feed_back_listitem_update"));
			convertView.setTag(holder);
		} else {
			holder = (FeedbackItemViewHolder) convertView.getTag();
		}

		FeedBack feedback = getFeedback(position);
		// A lookup runs on every bind, including rows recycled while scrolling.
		ReadRecord record = store.getRecord(feedback.getId());

		if (record != null) {
			// TextUtils.equals treats two nulls as equal. If the stored time is "10:00" and the
			// ticket says "11:00", the record is replaced as unread and the indicator shows.
			if (!TextUtils.equals(record.getUpdateTime(), feedback.getUpdated_at())) {
				ReadRecord r = new ReadRecord();
				r.setId(feedback.getId());
				r.setUpdateTime(feedback.getUpdated_at());
				r.setRead(false);
				store.updateRecord(r);
				holder.updateIndicator.setVisibility(View.VISIBLE);
			} else {
				// With unchanged times, the indicator follows the saved read flag; INVISIBLE keeps
				// its space in the row.
				if (record.isRead()) {
					holder.updateIndicator.setVisibility(View.INVISIBLE);
				} else {
					holder.updateIndicator.setVisibility(View.VISIBLE);
				}
			}
		} else {
			ReadRecord record1 = new ReadRecord();
			record1.setId(feedback.getId());
			record1.setUpdateTime(feedback.getUpdated_at());
			record1.setRead(false);
			store.insertRecord(record1);
			holder.updateIndicator.setVisibility(View.VISIBLE);
		}

		holder.date.setText(feedback.getCreated_at());
		holder.title.setText(feedback.getDescription());
		holder.status.setText(feedback.getStatus());
		return convertView;
	}

	private class FeedbackItemViewHolder {
		TextView date, title, status;
		ImageView updateIndicator;
	}
}
