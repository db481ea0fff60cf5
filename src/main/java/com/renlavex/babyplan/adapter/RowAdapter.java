/*
 * A base adapter over a List. getView inflates the layout for new rows, calls bind to fill the
 * row, and sets a listener that calls open with that row's item. Subclasses supply bind and open
 * and use openPage, text and picture as helpers.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlavex.gst.common.activity.OfficialActivity;

import java.util.List;

/**
 * The rows of a list of items, each from one layout: a subclass fills a row from its item and
 * says what a tap on the row does.
 */
abstract class RowAdapter<T> extends BaseAdapter {

	protected final Context context;
	protected final List<T> items;
	private final int layout;

	RowAdapter(Context context, List<T> items, int layout) {
		this.context = context;
		this.items = items;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		// A null list counts as no rows, so getItem, which reads the list directly, is never
		// reached for it.
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids change when items are added or removed before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row keeps its earlier content, so bind must set every view it uses.
		View row = convertView != null ? convertView : View.inflate(context, layout, null);
		final T item = getItem(position);
		bind(item, row);
		// Each bind sets a new listener holding the current item, so a reused row opens what it
		// now shows.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(item);
			}
		});
		return row;
	}

	protected abstract void bind(T item, View row);

	/** What a tap on the item's row opens. */
	protected abstract void open(T item);

	/** Opens the page in the app's web screen; false when there is no page. */
	boolean openPage(String url, String title) {
		// For a null or empty url nothing starts; MomAssistantAdapter uses the false result to try
		// the article instead.
		if (url == null || url.equals("")) {
			return false;
		}
		context.startActivity(new Intent(context, OfficialActivity.class).putExtra("url", url).putExtra("title", title));
		return true;
	}

	/**
	 * The view at id must be a TextView, and a null text is shown as empty.
	 */
	static void text(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text == null ? "" : text);
	}

	static void picture(View row, int id, String url) {
		// The ImageLoader singleton must be set up with init before this call, and it fetches the
		// image into the view.
		ImageLoader.getInstance().displayImage(url, (ImageView) row.findViewById(id));
	}
}
