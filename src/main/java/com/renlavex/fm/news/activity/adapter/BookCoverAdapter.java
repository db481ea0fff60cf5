/*
 * Fills a list or grid with book covers, one item_news_cover view per book, and opens either a
 * book page or a story list when an item is tapped. The current user's VIP status is read once in
 * the constructor and reused for every row. A change in membership therefore shows only in a newly
 * built adapter. Each getView call rebinds the badge, lock icon, title and cover on a new or
 * recycled view, then replaces that view's click listener.
 */
package com.renlavex.fm.news.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.fm.news.activity.BookActivity;
import com.renlavex.fm.news.activity.StoryActivity;
import com.renlavex.fm.news.model.Book;
import com.renlavex.gst.common.util.BaseCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class BookCoverAdapter extends BaseAdapter {

	private List<Book> books;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * When true, a tap opens BookActivity with the whole Book; when false, it opens StoryActivity
	 * with separate extras.
	 */
	private boolean bookMode;
	/**
	 * Whether the user was a VIP when the adapter was built; VIP books show the lock icon only
	 * while this is false.
	 */
	private boolean vip;

	public BookCoverAdapter(Context context, List<Book> books,
			ImageLoader imageLoader, boolean isBook, int whichPage) {
		// The list is kept by reference, so later changes to it appear after notifyDataSetChanged.
		this.books = books;
		this.context = context;
		this.imageLoader = imageLoader;
		this.bookMode = isBook;
		vip = new BaseCommon().JudgeIsVip(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return books == null ? 0 : books.size();
	}

	@Override
	public Object getItem(int arg0) {
		return books.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {

		// A view is inflated only when none is offered for recycling; a recycled view keeps its
		// old widgets, so each one is reset below.
		if (arg1 == null) {
			arg1 = LayoutInflater.from(context).inflate(
					R.layout.item_news_cover, null);
		}
		ImageView imageView = (ImageView) arg1
				.findViewById(R.id.imageview);
		ImageView iv_new_recommend = (ImageView) arg1
				.findViewById(R.id.iv_new_recommend);
		TextView tv_book_name = (TextView) arg1
				.findViewById(R.id.tv_book_name);
		ImageView imageview_vip = (ImageView) arg1
				.findViewById(R.id.imageview_vip);

		final Book book = (Book) getItem(arg0);
		// New takes priority over hot, so a book that is both shows only the new triangle; a book
		// that is neither hides the badge.
		if (book.isNew()) {
			iv_new_recommend.setVisibility(View.VISIBLE);
			iv_new_recommend.setImageResource(R.drawable.triangle_new);
		} else if (book.isHot()) {
			iv_new_recommend.setVisibility(View.VISIBLE);
			iv_new_recommend.setImageResource(R.drawable.triangle_recommend);
		} else {
			iv_new_recommend.setVisibility(View.GONE);
		}

		// For example, with vip true the lock is hidden for every book; with vip false it shows
		// only on VIP books.
		if (book.isVip() && !vip) {
			imageview_vip.setVisibility(View.VISIBLE);
		} else {
			imageview_vip.setVisibility(View.GONE);
		}

		tv_book_name.setText(book.getTitle());
		
        // resetViewBeforeLoading clears a recycled ImageView so an old cover does not flash while
        // the new one loads; RGB_565 stores two bytes per pixel instead of four.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .resetViewBeforeLoading(true)
        .cacheOnDisk(true)
        .cacheInMemory(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
        .displayer(new SimpleBitmapDisplayer())
        .build();
        imageLoader.displayImage(book.getPicPathBig(), imageView, options);

		// The listener is replaced on every bind and captures the final book, so a tap opens the
		// book now bound to this view rather than the one it held before recycling.
		arg1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (bookMode) {
					context.startActivity(
							new Intent(context, BookActivity.class).putExtra(
									"book", book));
				} else {
					context.startActivity(new Intent(context,
							StoryActivity.class).putExtra("bookId",
							book.getBookId())
							.putExtra("titile", book.getTitle())
							.putExtra("picPath", book.getPicPathBig())
							.putExtra("desctext", book.getDesctext())
							.putExtra("isNeedVip", book.isVip()));
				}

			}
		});
		return arg1;
	}
}
