/*
 * A RowAdapter whose items are rows of books. bind empties the row's LinearLayout and adds one
 * equal-width cell per book, each with its own tap handler, so the row itself has no tap action.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.add.base.StoryBook;

import java.util.List;

/**
 * The story books of the square, a row of books each (AppPrefs.groupBooks makes the rows): cover
 * and title; a tap opens the book's stories.
 */
public class StoryAdapter extends RowAdapter<List<StoryBook>> {

	/**
	 * The class is named as a string and set with setClassName, so it is looked up only when a
	 * book is tapped.
	 */
	static final String STORY_SCREEN = "com.renlavex.fm.news.activity.StoryActivity";

	public StoryAdapter(Context context, List<List<StoryBook>> rows) {
		super(context, rows, R.layout.story_book_list_item);
	}

	@Override
	protected void bind(List<StoryBook> books, View row) {
		LinearLayout cells = (LinearLayout) row;
		// A reused row still holds the cells of earlier books, so they are removed first.
		cells.removeAllViews();
		for (final StoryBook book : books) {
			View cell = View.inflate(context, R.layout.story_gv_item, null);
			picture(cell, R.id.iv_pic, book.getPic_url());
			text(cell, R.id.tv_title, book.getTitle());
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the book's id, title and description as extras to the story screen.
					context.startActivity(new Intent().setClassName(context, STORY_SCREEN)
							.putExtra("bookId", book.getBookId()).putExtra("titile", book.getTitle())
							.putExtra("desctext", book.getDesctext()));
				}
			});
			// Width 0 with weight 1 shares the row equally, so three books each get a third.
			cells.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	@Override
	protected void open(List<StoryBook> books) {
		// Each book of the row opens on its own.
	}
}
