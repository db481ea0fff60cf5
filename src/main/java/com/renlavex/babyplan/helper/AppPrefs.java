/*
 * Each method reads the baby's state afresh through BaseCommon, so nothing is held between calls
 * and one instance can serve the whole screen. The birthday is first turned into a non-null
 * string. The cache key, the notice flag and the article url all branch on whether that string is
 * empty. The view helpers only set colours, visibility and sizes, and groupBooks turns the book
 * model into the rows the story list needs.
 */
package com.renlavex.babyplan.helper;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.babyplan.add.base.StoryBook;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.DateUtil;
import com.renlavex.fm.news.model.Book;
import com.renlavex.gst.common.util.BaseCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * What the square screen keeps and builds from the baby's birthday: the key of its cached
 * content (the baby's age in months), the kind of articles, the article page's url, and how its
 * tabs, slides and stories look.
 */
public class AppPrefs {

	/** Stories per row of the story list. */
	static final int BOOKS_PER_ROW = 3;

	/**
	 * Turns a missing birthday into "" so that callers can test it with equals and need no null
	 * check.
	 */
	private String birthday(Context context) {
		String birthday = new BaseCommon().getBabyBirth(context);
		return birthday == null ? "" : birthday;
	}

	/** The baby's age in whole months, "0" without a birthday; cached content is kept by it. */
	public String getCacheKey(Context context) {
		String birthday = birthday(context);
		return birthday.equals("") ? "0" : DateUtil.getTotalMonths(birthday);
	}

	/** 0 while the baby is expected, 1 once it is born. */
	public int getArticleType(Context context) {
		return new BaseCommon().isPregnant(context) ? 0 : 1;
	}

	/** The notice of content for the baby's age is hidden while no birthday is known. */
	public boolean shouldHideNotice(Context context) {
		return birthday(context).equals("");
	}

	/** A page of the articles for the baby's age (years) and day of life. */
	public String getArticleUrl(Context context, int page) {
		String birthday = birthday(context);
		// Without a birthday the url asks for day 1 at age 0. With one, calcSpanToNow measures
		// from the truncated birthday, and slots 1 and 2 of its answer hold the days and the
		// years.
		int days = 1;
		int years = 0;
		if (!birthday.equals("")) {
			Object[] span = DateUtil.calcSpanToNow(DateUtil.truncateDate(birthday));
			days = (Integer) span[1];
			years = (Integer) span[2];
		}
		return new AppConfig().getBaseUrl(context) + "controller=newnews&action=DoSearchimgNewsAndTimelogByPage"
				+ "&page=" + page + "&age=" + years + "&day=" + days;
	}

	/** The chosen tab: coloured text and its marker shown. */
	public void highlightTab(TextView tab, ImageView indicator) {
		tab.setTextColor(Color.rgb(0xf3, 0x6c, 0x8c));
		indicator.setVisibility(View.VISIBLE);
	}

	/** The slide area: as wide as the screen, high in the ratio of the picture's size. */
	public LinearLayout.LayoutParams buildLayoutParams(int screenWidth, int pictureWidth, int pictureHeight) {
		// Integer arithmetic truncates the height: a 1080 wide screen and a 640 by 320 picture
		// give 1080 * 320 / 640 = 540. A pictureWidth of 0 throws ArithmeticException.
		return new LinearLayout.LayoutParams(screenWidth, screenWidth * pictureHeight / pictureWidth);
	}

	/** The story books in rows of three, as the story list shows them. */
	public List<List<StoryBook>> groupBooks(List<Book> books) {
		List<List<StoryBook>> rows = new ArrayList<List<StoryBook>>();
		// A null list gives an empty result instead of failing.
		for (int i = 0; books != null && i < books.size(); i++) {
			// A new row starts at every third book, so seven books make rows of 3, 3 and 1; each
			// book goes into the row made last.
			if (i % BOOKS_PER_ROW == 0) {
				rows.add(new ArrayList<StoryBook>());
			}
			Book book = books.get(i);
			StoryBook story = new StoryBook();
			story.setBookId(book.getBookId());
			story.setTitle(book.getTitle());
			story.setDesctext(book.getDesctext());
			story.setPic_url(book.getPicPathSmall());
			story.setBig_pic_url(book.getPicPathBig());
			rows.get(rows.size() - 1).add(story);
		}
		return rows;
	}
}
