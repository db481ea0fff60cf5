/*
 * Serves one screen per instance, and the constructor used decides which. SquareActivity's handler
 * takes only announcements and babies; Square1Activity's takes articles, slides, forums, shelves
 * and stories. An obj that is not a List arrives as null, so the cases that need a list check for
 * it.
 */
package com.renlavex.babyplan.activity.information;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renlavex.babyplan.adapter.InformationAdapter;
import com.renlavex.fm.news.model.Book;
import com.renlavex.gst.common.entity.InformationActivityArtical;
import com.renlavex.gst.common.entity.ShowPic;
import com.renlavex.newapi.base.Announcement;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.Forum;
import com.renlavex.newapi.base.HotPosts;
import com.renlavex.babyplan.add.base.Shelf;

import java.util.List;

/**
 * Shows on the main thread what the loaders of the square screens (SquareActivity and
 * Square1Activity) fetched in the background; each message's obj holds the loaded list.
 */
public class SquareHandler extends Handler {

	/** A page of articles for the main list (Square1Activity.loadArticles). */
	static final int ARTICLES = 0;
	static final int HOT_POSTS = 1;
	static final int FORUMS = 2;
	static final int SHELVES = 3;
	static final int STORIES = 4;
	static final int ANNOUNCEMENTS = 5;
	static final int BABIES = 6;

	/**
	 * Exactly one of square and square1 is set; when square is set, handleMessage takes the
	 * SquareActivity branch.
	 */
	private SquareActivity square;
	private Square1Activity square1;
	private InformationAdapter articleAdapter;

	public SquareHandler(SquareActivity square) {
		this.square = square;
	}

	public SquareHandler(Square1Activity square1) {
		this.square1 = square1;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// A non-list obj, such as a failed load's null, becomes null here.
		List<?> list = msg.obj instanceof List ? (List<?>) msg.obj : null;
		if (square != null) {
			if (msg.what == ANNOUNCEMENTS && list != null && !list.isEmpty()) {
				square.announcements = (List<Announcement>) list;
				square.announcementText.setText(square.announcements.get(0).getContent());
				square.announcementLayout.setVisibility(View.VISIBLE);
			} else if (msg.what == BABIES && list != null) {
				square.babies.clear();
				square.babies.addAll((List<Baby>) list);
			}
			// A SquareActivity handler stops here, so its messages never reach the Square1Activity
			// cases below.
			return;
		}
		switch (msg.what) {
		case ARTICLES:
			showArticles((List<InformationActivityArtical>) list);
			break;
		case HOT_POSTS:
			if (list != null && !list.isEmpty()) {
				// Replaced only by a non-empty list, so a null or empty reply keeps the slides
				// already shown.
				square1.hotPosts.clear();
				square1.hotPosts.addAll((List<HotPosts>) list);
				square1.showSlides();
			}
			break;
		case FORUMS:
			if (list != null) {
				square1.forums.clear();
				square1.forums.addAll((List<Forum>) list);
			}
			break;
		case SHELVES:
			if (list != null) {
				square1.shelves = (List<Shelf>) list;
				square1.setShelves(square1.shelves);
			}
			break;
		case STORIES:
			// Stories are passed on even when null; setStoryView receives the list as loaded.
			square1.setStoryView((List<Book>) list);
			break;
		default:
			break;
		}
	}

	/** The first page also fills the header with its first article; an empty page ends the list. */
	private void showArticles(List<InformationActivityArtical> page) {
		// The footer shows its end state after every page, empty or not.
		square1.showFooterEnd();
		if (page == null || page.isEmpty()) {
			return;
		}
		square1.articles.addAll(page);
		// The first page, or a page while page is 1, rebuilds the header and the adapter over the
		// whole list; later pages only redraw.
		if (articleAdapter == null || square1.page == 1) {
			InformationActivityArtical top = square1.articles.get(0);
			ShowPic.showPic(square1.context, top.getPic_url(), square1.headerImage);
			square1.headerText.setText(top.getTitle());
			articleAdapter = new InformationAdapter(square1.context, square1.articles);
			square1.mainList.setAdapter(articleAdapter);
		} else {
			articleAdapter.notifyDataSetChanged();
		}
		// page rises only for a non-empty page: after pages 1 and 2 have loaded it is 3, and an
		// empty reply leaves it unchanged.
		square1.page++;
	}
}
