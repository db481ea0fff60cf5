/*
 * Uses the tapped position directly as an index into the screen's article list, and opens the
 * article by its id, picture and content.
 */
package com.renlavex.babyplan.activity.information;

import android.view.View;
import android.widget.AdapterView;

import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.gst.common.entity.InformationActivityArtical;

/**
 * Opens the article of the square's main list that was tapped: the header shows the first
 * article and each row the next, so the list position is the article's index.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {

	private final Square1Activity activity;

	public ItemClickListener(Square1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions past the loaded articles are ignored: with 10 articles, position 10 does
		// nothing.
		if (position >= activity.articles.size()) {
			return;
		}
		InformationActivityArtical article = activity.articles.get(position);
		new BabyPlanUtils().openNewsContent(activity.context, article.getArtical_id(), article.getPic_url(),
				article.getContent());
	}
}
