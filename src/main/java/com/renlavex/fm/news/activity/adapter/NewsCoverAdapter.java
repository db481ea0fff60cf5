/*
 * Binds a list of books to item_news_cover views that show a rounded cover and a title, and opens
 * StoryActivity for a book when its view is tapped. Views are recycled through convertView, and
 * each bind sets the image, the text and the click listener again.
 */
package com.renlavex.fm.news.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.fm.news.activity.StoryActivity;
import com.renlavex.fm.news.model.Book;
import com.renlavex.fm.util.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class NewsCoverAdapter extends BaseAdapter {

    private List<Book> books;
    private Context context;
    private ImageLoader imageLoader;
    
    /**
     * The list is held by reference; if it is null, getCount reports zero rows.
     */
    public NewsCoverAdapter(Context context, List<Book> books,ImageLoader imageLoader){
	this.books = books;
	this.context = context;
	this.imageLoader = imageLoader;
    }
    
    @Override
    public int getCount() {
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
        
        // A new view is inflated only when no recycled view is offered.
        if (arg1 == null){
            arg1 = LayoutInflater.from(context).inflate(R.layout.item_news_cover, null);
        }
        ImageView imageView = (ImageView) arg1.findViewById(R.id.imageview);
        TextView tv_book_name = (TextView) arg1.findViewById(R.id.tv_book_name);
        final Book book = (Book) getItem(arg0);
        // The corner radius is 5 dp, converted to pixels by DensityUtil so the rounding looks the
        // same at any screen density.
        DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 5))).build();
        imageLoader.displayImage(book.getPicPathBig(), imageView,options);
        tv_book_name.setText(book.getTitle());
        // The captured final book ties each tap to the book bound on this pass, even after the
        // view is recycled.
        arg1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
        	// Appending "" leaves a String id unchanged but turns a null id into the text "null".
        	// Unlike the story branch in BookCoverAdapter, no picture path or VIP flag is sent.
        	context.startActivity(new Intent(context, StoryActivity.class).putExtra("bookId", book.getBookId()+"")
        		.putExtra("titile", book.getTitle())
        		.putExtra("desctext", book.getDesctext()));
            }
        });
        return arg1;
    }

}
