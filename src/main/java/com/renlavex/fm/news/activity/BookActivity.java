/*
 * Shows one book group passed in the intent: its title at the top and its books in a grid through
 * NewsCoverAdapter.
 */
package com.renlavex.fm.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.fm.main.activity.FMBaseActivity;
import com.renlavex.fm.news.activity.adapter.NewsCoverAdapter;
import com.renlavex.fm.news.model.Book;

public class BookActivity extends FMBaseActivity {
	GridView gridView;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_book);

		gridView = (GridView) findViewById(com.renlavex.tea.R.id.gridview);
		TextView topView = (TextView) findViewById(com.renlavex.tea.R.id.top);
		context = this;

		Intent intent = getIntent();
		// The caller must put a serializable Book under the "book" extra; its getBookList supplies
		// the grid items.
		Book book = (Book) intent.getExtras().getSerializable("book");
		topView.setText(book.getTitle());
		gridView.setAdapter(new NewsCoverAdapter(
				context, book.getBookList(), mImageLoader));
	}

}
