package com.renlavex.babyplan.activity.listener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babyplan.R;

import java.util.List;

/**
 * A tap on one of a test question's keyword icons names the keyword, in the app's toast.
 */
public class GalleryItemClickListener implements AdapterView.OnItemClickListener {

	private final Context context;
	private final LayoutInflater inflater;
	private final List<String> titles;

	public GalleryItemClickListener(Context context, LayoutInflater inflater, List<String> titles) {
		this.context = context;
		this.inflater = inflater;
		this.titles = titles;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (titles == null || position >= titles.size()) {
			return;
		}
		View toastRoot = inflater.inflate(R.layout.toast, null);
		((TextView) toastRoot.findViewById(R.id.toast_notice)).setText(titles.get(position));
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(toastRoot);
		toast.show();
	}
}
