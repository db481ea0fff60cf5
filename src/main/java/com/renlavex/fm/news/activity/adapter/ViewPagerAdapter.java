/*
 * Pages through a fixed list of prepared views and attaches to each one a tap that opens
 * StoryActivity for the book at the same index. The views and books lists must line up, because
 * getCount counts only views while instantiateItem indexes both. Page state is neither saved nor
 * restored.
 */
package com.renlavex.fm.news.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;

import com.renlavex.fm.news.activity.StoryActivity;
import com.renlavex.fm.news.model.Book;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	private List<View> views;
	private List<Book> books;
	private Context context;

	/**
	 * All lists stay null, so getCount returns 0 and no page is created.
	 */
	public ViewPagerAdapter() {
	}

	public ViewPagerAdapter(List<View> views, List<Book> books, Context context) {
		this.views = views;
		this.books = books;
		this.context = context;
	}

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(views.get(arg1));
	}

	@Override
	public void finishUpdate(View arg0) {

	}

	@Override
	public int getCount() {
		return views != null ? views.size() : 0;
	}

	@Override
	public Object instantiateItem(View arg0, int arg1) {
		((ViewPager) arg0).addView(views.get(arg1), 0);
		View v = views.get(arg1);
		final Book book = books.get(arg1);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, StoryActivity.class)
						.putExtra("bookId", book.getBookId() + "")
						.putExtra("titile", book.getTitle())
						.putExtra("desctext", book.getDesctext()));
			}
		});
		return views.get(arg1);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the view itself as the page key, so an identity check is enough.
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {

		return null;
	}

	@Override
	public void startUpdate(View arg0) {

	}

}
