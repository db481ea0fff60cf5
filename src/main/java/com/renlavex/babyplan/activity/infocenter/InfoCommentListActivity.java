/*
 * Shows a user's comments as a list that loads one page of 20 at a time. Each page is fetched on a
 * worker thread and the results are handed back through commentHandler. Loading is started by
 * onCreate, by a tap on the footer, or by scrolling until the footer is on screen. A loading flag
 * keeps at most one fetch running, and once an empty page comes back, all further loading is
 * switched off.
 */
package com.renlavex.babyplan.activity.infocenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.EmptyAdapter;
import com.renlavex.babyplan.adapter.CommentAdapter2;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.newapi.base.User;
import com.renlavex.newapi.base.UserComments;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论
 * @ClassName: InfoCommentListActivity
 * 
 */
public class InfoCommentListActivity extends UmengActivity {

	ListView listView;
	CommentAdapter2 commentAdapter;
	View footerView;
	TextView loadingText;
	TextView loadedText;
	ProgressBar loadingProgress;
	private List<UserComments> newComments;
	/**
	 * Shared backing list for the adapter. It is only appended to on the main thread through
	 * commentHandler.
	 */
	private List<UserComments> comments;
	private String userId;
	private Context context;

	private void initViews() {
		listView = (ListView) findViewById(R.id.info_topic_comment_list);
		footerView = View.inflate(this, R.layout.bbs_loading, null);
		loadingProgress = (ProgressBar) footerView
				.findViewById(R.id.bbs_loading_probar);
		loadingText = (TextView) footerView.findViewById(R.id.bbs_loading_text);
		loadedText = (TextView) footerView.findViewById(R.id.bbs_loaded_text);
		listView.addFooterView(footerView);
		listView.setAdapter(new EmptyAdapter());
	}

	/**
	 * Page counter. The fetch offset is pageIndex times 20, read before the increment, so the
	 * first call asks from 0 and the second from 20.
	 */
	private int pageIndex = 0;
	private boolean loading;

	private void loadMore() {
		loadComments();
	}

	private void setListeners() {
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadComments();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int lastVisible;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (commentAdapter != null) {
					int count = commentAdapter.getCount();
					if (lastVisible == count && scrollState == SCROLL_STATE_IDLE) {
						loadComments();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the last visible child, counting the footer. With 20 comments, first 12
				// and 9 visible give 20, which equals the adapter count, so the footer is showing
				// and a load starts when scrolling stops.
				lastVisible = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	/**
	 * 获取我的回复
	 */
	private void getUserCommment() {
		int status = 0;
		try {
			newComments = User.getUserComments(context, (pageIndex++) * 20,
					userId);
			// The new page is not added yet, so comments is empty only on the first successful
			// fetch. That fetch builds the adapter over the shared list and uses status 0; later
			// pages use status 1.
			if (comments.isEmpty() || comments.size() == 0) {
				commentAdapter = new CommentAdapter2(this,
						comments);
				status = 0;
			} else {
				status = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			pageIndex--;
			commentHandler.sendMessage(commentHandler.obtainMessage(1));
			return;
		}
		// Status 2 marks the end of the data; a failed fetch returns above with the index stepped
		// back so the same page can be requested again.
		if (newComments != null && newComments.size() > 0) {
			final List<UserComments> page = newComments;
			// Posted to the same handler before the status message is sent, so on the main thread
			// the page is added before the adapter is set or refreshed.
			commentHandler.post(new Runnable() {
				public void run() {
					comments.addAll(page);
				}
			});
		} else {
			pageIndex--;
			status = 2;
		}
		commentHandler.sendMessage(commentHandler.obtainMessage(status));
	}

	/**
	 * 获取我的回复
	 */
	public void loadComments() {
		// Guards against overlapping fetches. The flag is reset in commentHandler for every
		// status.
		if (loading) {
			return;
		}
		loading = true;
		loadingProgress.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.VISIBLE);
		loadedText.setVisibility(View.INVISIBLE);
		new Thread(new Runnable() {
			public void run() {
				getUserCommment();
			}
		}).start();
	}

	Handler commentHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			loading = false;
			switch (msg.what) {
			case 0:
				loadingProgress.setVisibility(View.INVISIBLE);
				loadingText.setVisibility(View.INVISIBLE);
				loadedText.setVisibility(View.VISIBLE);
				// Setting the adapter happens once, on the first page. A fetch failure also
				// arrives as status 1 and only refreshes what is already there.
				listView.setAdapter(commentAdapter);
				break;
			case 1:
				loadingProgress.setVisibility(View.INVISIBLE);
				loadingText.setVisibility(View.INVISIBLE);
				loadedText.setVisibility(View.VISIBLE);
				if (commentAdapter != null) {
					listView.requestLayout();
					commentAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				loadingProgress.setVisibility(View.INVISIBLE);
				loadingText.setVisibility(View.INVISIBLE);
				loadedText.setText("回复已经获取到最后");
				loadedText.setVisibility(View.VISIBLE);
				// The footer and scroll listeners are replaced with empty ones, so no further page
				// is requested.
				footerView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

					}
				});
				listView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

					}
				});
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_notoplist);
		context=this;
		// The intent must carry a "uid" extra.
		userId = getIntent().getExtras().getString("uid");
		comments = new ArrayList<UserComments>();
		initViews();
		setListeners();
		loadMore();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
