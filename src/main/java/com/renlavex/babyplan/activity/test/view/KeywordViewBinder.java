/*
 * Sets the icon's content description to the title at its position, so accessibility services read
 * the keyword aloud.
 */
package com.renlavex.babyplan.activity.test.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import java.util.List;

/**
 * Binds a question's keyword to the icon that the keyword gallery shows for it: the icon at
 * position is labelled with the keyword's title, so that it says which ability it stands for.
 */
public class KeywordViewBinder {

	public void bind(LayoutInflater inflater, Context context, int position, List<String> titles, ImageView icon) {
		// A null list or a position past its end leaves the icon unchanged.
		if (titles != null && position < titles.size()) {
			icon.setContentDescription(titles.get(position));
		}
	}
}
