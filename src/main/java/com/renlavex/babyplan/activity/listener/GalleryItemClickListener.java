/*
 * An item-click listener that looks up the tapped position in titles and shows that title through
 * GoodsHelper.showToast.
 */
package com.renlavex.babyplan.activity.listener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.renlavex.babyplan.activity.account.GoodsHelper;

import java.util.List;

/**
 * A tap on one of a test question's keyword icons names the keyword, in the app's toast.
 */
public class GalleryItemClickListener implements AdapterView.OnItemClickListener {

	private final Context context;
	private final List<String> titles;

	public GalleryItemClickListener(Context context, LayoutInflater inflater, List<String> titles) {
		this.context = context;
		this.titles = titles;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null list, or a position at or past its end such as a tap on the fourth icon of three
		// titles, shows nothing instead of throwing.
		if (titles == null || position >= titles.size()) {
			return;
		}
		GoodsHelper.showToast(context, titles.get(position));
	}
}
