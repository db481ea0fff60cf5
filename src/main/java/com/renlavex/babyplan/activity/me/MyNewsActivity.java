/*
 * Shows a user's topics or comments in one list under two tabs, and pages in more items as the
 * user scrolls to the footer, either for the user's own profile or for another user depending on
 * an intent flag. tab names the active list, and loadData starts a background thread that fetches
 * the next batch for it. The thread posts a Message to the UI-thread handler, which appends the
 * batch, installs an adapter or shows an empty-state picture. Each topic or comment reply carries
 * the offset or cursor it was requested with, and the handler drops any reply that no longer
 * matches the current list, so replies left over from a tab switch are discarded. A letter path
 * shares the same handler and tracks read state in shared preferences.
 */
package com.renlavex.babyplan.activity.me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.CommentAdapter3;
import com.renlavex.babyplan.adapter.EmptyAdapter;
import com.renlavex.babyplan.adapter.LetterAdapter;
import com.renlavex.babyplan.adapter.ThemeAdapter;
import com.renlavex.babyplan.add.base.Letter;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.activity.Topic2Activity;
import com.renlavex.newapi.base.UserComments;
import com.renlavex.newapi.base.Level;
import com.renlavex.newapi.base.Theme;
import com.renlavex.newapi.base.Threads;
import com.renlavex.newapi.base.User;

import java.util.ArrayList;
import java.util.List;

public class MyNewsActivity extends Topic2Activity implements OnClickListener {

	private ListView listView;
	private View footerView;
	private RelativeLayout loadingContainer;
	private ProgressBar progressBar;
	private TextView loadingText;
	private TextView refreshText;
	private TextView themeTab;
	private TextView commentTab;
	private ImageView themeIcon;
	private ImageView commentIcon;
	private ImageView emptyImage;
	private LinearLayout newsLayout;
	private Context context;
	/**
	 * Row count of the active tab's adapter, not only of themes: the scroll listener stores the
	 * comment or letter count here too, and getMyTopic uses it as the offset while themeAdapter is
	 * still null.
	 */
	private int themeCount = 0;
	private int commentCount = 0;
	/**
	 * The huodong preferences file; its PRIVATE int is an unread-letter count that tapping an
	 * unread letter lowers.
	 */
	SharedPreferences preferences;

	/**
	 * 主题参数
	 */

	private ThemeAdapter themeAdapter;
	private List<Theme> themes;

	/**
	 * 评论参数
	 */
	private CommentAdapter3 commentAdapter;
	private List<UserComments> comments;

	/**
	 * 私信参数
	 */
	private BaseAdapter currentAdapter;
	private LetterAdapter letterAdapter;
	private List<com.renlavex.babyplan.add.base.Letter> letters;
	/**
	 * Next letter page, advanced only after a non-empty page.
	 */
	private int page = 1;
	/**
	 * Active tab: theme, comment or privateLetter. The loader thread reads it when it starts, and
	 * the append checks compare it again when the reply arrives.
	 */
	private String tab = "theme";
	private String uid;
	private DeviceUtil toastHelper;
	private List<Level> levels = new ArrayList<Level>();
	private Level level = new Level();
	private boolean editMode = false;
	private int refreshCount = 0;
	private boolean ownProfile = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_news);
		context = MyNewsActivity.this;
		toastHelper = new DeviceUtil();
		themes = new ArrayList<Theme>();
		comments = new ArrayList<UserComments>();
		letters = new ArrayList<Letter>();
		uid = getIntent().getExtras().getString("uid");
		// A missing extra reads as false. The flag picks the titles and the comment API variant,
		// and is handed to CommentAdapter3.
		ownProfile = getIntent().getExtras().getBoolean("isShowPrivateLetter");
		preferences = getSharedPreferences("huodong", MODE_PRIVATE);

		initView();
		loadData();
		initScrollListener();
		loadLevels();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void loadData() {
		// Has no in-flight guard; overlapping theme or comment loads are sorted out by the append
		// checks in the handler.
		if (!toastHelper.isNetworkConnected(context)) {
			toastHelper.showToast(context, "网络异常，请检查网络");
		} else {
			progressBar.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.VISIBLE);
			refreshText.setVisibility(View.INVISIBLE);

			// The loader runs off the UI thread and reads tab when it starts. Results are appended
			// on the UI thread only while they still match the current tab and list.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (tab.equals("theme")) {
						getMyTopic();
					} else if (tab.equals("comment")) {
						getMyCommment();
					} else if (tab.equals("privateLetter")) {
						getMyMessage();
					}
				}
			}).start();
		}
	}

	/**
	 * visible1 goes to the theme tab indicator and visible2 to the comment one; callers pass one
	 * VISIBLE and one GONE.
	 */
	private void setTabVisibility(int visible1, int visible2) {

		System.out.println("theme :" + visible1);
		themeIcon.setVisibility(visible1);
		commentIcon.setVisibility(visible2);
	}

	private void loadLevels() {
		new Thread(new Runnable() {
			public void run() {
				// Replaces levels from this thread; letter adapters built before it finishes get
				// the initial empty list.
				levels = level.getLevel(context);
			}
		}).start();
	}

	private void initView() {
		setTopView();

		themeTab = (TextView) findViewById(R.id.tv_theme);
		commentTab = (TextView) findViewById(R.id.tv_comment);
		themeIcon = (ImageView) findViewById(R.id.iv_theme);
		commentIcon = (ImageView) findViewById(R.id.iv_comment);
		listView = (ListView) findViewById(R.id.list_view);
		newsLayout = (LinearLayout) findViewById(R.id.ll_news);
		emptyImage = (ImageView) findViewById(R.id.iv_pic);

		footerView = View.inflate(context, R.layout.footer_loading, null);
		loadingContainer = (RelativeLayout) footerView.findViewById(R.id.rl_loading_container);
		progressBar = (ProgressBar) footerView.findViewById(R.id.pb_loading);
		loadingText = (TextView) footerView.findViewById(R.id.tv_loading);
		refreshText = (TextView) footerView.findViewById(R.id.tv_click_to_refresh);
		// Added before the first setAdapter call, which older Android versions require for
		// footers.
		listView.addFooterView(footerView);

		// Both branches keep a weight sum of 2 for the two tabs; only the other-user branch
		// relabels the title and tabs.
		if (ownProfile) {
			newsLayout.setWeightSum(2);
			tvTitle.setText("我的主题");
		} else {
			tvTitle.setText("Ta的主题");
			themeTab.setText("Ta的主题");
			commentTab.setText("Ta的评论");
			newsLayout.setWeightSum(2);
		}

		initItemClickListener();

		setTabVisibility(View.VISIBLE, View.GONE);

		listView.setAdapter(new EmptyAdapter());

		themeTab.setOnClickListener(this);
		commentTab.setOnClickListener(this);
		loadingContainer.setOnClickListener(this);
	}

	private void initItemClickListener() {
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Footer taps are ignored; other positions index the active list directly, since
				// there is no header.
				if (view == footerView)
					return;
				if (currentAdapter == themeAdapter) {
					final Theme theme = themes.get(position);
					// Opens the topic at once; the background call then fetches its read comments,
					// and message 10 clears the row's cnt.
					new BabyPlanUtils().openBbsSearch(context, theme.getTid(), 0);
					new Thread(new Runnable() {
						public void run() {
							com.renlavex.newapi.base.Thread.getReadComments(context, theme.getTid());
							handler.sendMessage(handler.obtainMessage(10, theme));
						}
					}).start();

				} else if (currentAdapter == commentAdapter) {

				} else if (currentAdapter == letterAdapter) {
					String status = letters.get(position).getLast_letter_status();
					if (status != null && !status.equals("")) {
						// An unread letter lowers the stored PRIVATE count by one, never below 0;
						// at 0 message 9 is sent instead. Either way the row is marked read
						// locally.
						if (Integer.valueOf(status) == 0) {
							int num = preferences.getInt("PRIVATE", 0);
							if (num > 0) {
								num--;
								Editor editor = preferences.edit();
								editor.putInt("PRIVATE", num);
								editor.commit();
							} else {
								handler.sendEmptyMessage(9);
							}
							letters.get(position).setLast_letter_status("1");
							currentAdapter.notifyDataSetChanged();
						}
					}
					startActivity(new Intent(context, MyLetterDetailActivity.class) //
							.putExtra("uid", new User(context).getUid()) //
							.putExtra("re_uid", letters.get(position).getRecipient_unread_userinfo().getUid())//
							.putExtra("title", letters.get(position).getRecipient_unread_userinfo().getUsername()));
				}
			}
		});
	}

	private void clearLists() {
		// The lists are cleared before the adapter is notified, so the view drops its old rows
		// at once.
		themes.clear();
		comments.clear();
		letters.clear();
		if (currentAdapter != null)
			currentAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	private boolean appendThemes(Message msg) {
		// Accepts a reply only on the theme tab and only if it was requested at the current list
		// size. Example: with 20 themes a load at offset 20 appends to 40; a second reply also
		// tagged 20 then fails 40 != 20 and is dropped, as is any reply that arrives after
		// clearLists.
		if (!tab.equals("theme") || themes.size() != msg.arg1)
			return false;
		themes.addAll((List<Theme>) msg.obj);
		return true;
	}

	@SuppressWarnings("unchecked")
	private boolean appendComments(Message msg) {
		// The expected cursor is the last loaded comment's cursor, or 0 for an empty list, the
		// same rule getMyCommment used for the arg1 it sent; after clearLists a reply for cursor
		// 57 fails against 0 and is dropped.
		int last = comments.isEmpty() ? 0 : comments.get(comments.size() - 1).getCursor();
		if (!tab.equals("comment") || msg.arg1 != last)
			return false;
		comments.addAll((List<UserComments>) msg.obj);
		return true;
	}

	private void hideFooterLoading() {
		progressBar.setVisibility(View.INVISIBLE);
		loadingText.setVisibility(View.INVISIBLE);
		refreshText.setVisibility(View.VISIBLE);
	}

	private void initScrollListener() {
		OnScrollListener listener = new OnScrollListener() {
			private int lastVisible;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Last visible index, footer included; it equals the adapter count when the footer
				// is on screen.
				lastVisible = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				// Only the active tab's adapter is counted; with none installed yet, scrolling
				// cannot start a load.
				if (tab.equals("theme")) {
					if (themeAdapter == null)
						return;
					themeCount = themeAdapter.getCount();
				} else if (tab.equals("comment")) {
					if (commentAdapter == null)
						return;
					themeCount = commentAdapter.getCount();
				} else if (tab.equals("privateLetter")) {
					if (letterAdapter == null)
						return;
					themeCount = letterAdapter.getCount();
				}
				if (lastVisible == themeCount && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					loadData();
				}
			}
		};

		listView.setOnScrollListener(listener);
	}

	private void getMyCommment() {
		// Runs on the loader thread; the cursor it uses goes out in arg1 so appendComments can
		// match the reply. Own profile calls the variant without uid, otherwise uid is passed as
		// well.
		int cursor = 0;
		List<UserComments> result;
		if (ownProfile) {
			if (comments.size() != 0) {
				cursor = comments.get(comments.size() - 1).getCursor();
			}
			System.out.println("cursor :" + cursor);
			result = new UserComments().getUserComments(context, cursor);
		} else {
			if (comments.size() != 0) {
				cursor = comments.get(comments.size() - 1).getCursor();
			}
			System.out.println("cursor :" + cursor);
			result = new UserComments().getUserComments(context, cursor, uid);
		}
		if (result != null && result.size() > 0) {
			// 2 installs a new adapter and 3 only appends; an empty result posts 7 tagged post,
			// for the comment empty state.
			int what = !comments.isEmpty() && comments.size() > 0 ? 3 : 2;
			handler.sendMessage(handler.obtainMessage(what, cursor, 0, result));
		} else {
			handler.sendMessage(handler.obtainMessage(7, "post"));
		}
	}

	/**
	 * Unlike the theme and comment loaders, this appends to letters on the loader thread and posts
	 * only a bare 4 or 5 for the handler to redraw.
	 */
	private void getMyMessage() {
		Letter letter = new Letter();
		List<com.renlavex.babyplan.add.base.Letter> result = letter.getLetterList(uid, page);

		if (result != null && result.size() > 0) {
			int what = !letters.isEmpty() && letters.size() > 0 ? 5 : 4;

			page++;
			letters.addAll(result);
			handler.sendMessage(handler.obtainMessage(what));
		} else {
			handler.sendMessage(handler.obtainMessage(7));
		}
	}

	private void getMyTopic() {
		if (themeAdapter != null) {
			themeCount = themeAdapter.getCount();
		}
		// Offset is the current row count, so the first batch starts at 0 and each later batch of
		// up to 20 starts where the list ends; 0 and 1 differ only in whether the handler builds a
		// new adapter.
		int offset = themeCount;
		List<Theme> result = Threads.getUserThreads(context, uid, offset, 20, 1);

		if (result != null && result.size() > 0) {
			int what;
			if (offset == 0) {
				what = 0;
				handler.sendMessage(handler.obtainMessage(what, offset, 0, result));
			} else {
				what = 1;
				handler.sendMessage(handler.obtainMessage(what, offset, 0, result));
			}
		} else {
			// Tags the empty reply so the handler picks the theme empty-state picture.
			handler.sendMessage(handler.obtainMessage(7, "theme"));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == themeTab) {
			// tab changes before loadData so the new thread fetches for it, and clearLists runs
			// first so a reply still in flight for the old tab fails its append check. The new
			// scroll listener starts with lastVisible at 0.
			if (!tab.equals("theme")) {
				hideFooterLoading();
				editMode = false;
				tab = "theme";
				setTabVisibility(View.VISIBLE, View.GONE);
				themeCount = 0;
				clearLists();
				loadData();
				initScrollListener();
			}
		} else if (v == commentTab) {
			if (!tab.equals("comment")) {
				hideFooterLoading();
				editMode = false;
				tab = "comment";
				commentCount = 0;
				setTabVisibility(View.GONE, View.VISIBLE);
				clearLists();
				loadData();
				initScrollListener();
			}
		} else if (v == loadingContainer) {
			loadData();
		}
	}

	/**
	 * Created as a field, so it runs on the UI thread that builds the activity; every case here
	 * touches views.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 我的主题
				hideFooterLoading();
				// A stale or duplicate reply still hides the footer spinner but changes nothing
				// else.
				if (!appendThemes(msg))
					break;
				if (themes != null && themes.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					emptyImage.setVisibility(View.GONE);
					// A new adapter over the same themes list replaces the placeholder and becomes
					// currentAdapter, which turns on scroll paging for this tab.
					themeAdapter = new ThemeAdapter(context, themes);
					currentAdapter = themeAdapter;
					listView.setAdapter(themeAdapter);
				} else {
					listView.setVisibility(View.GONE);
					emptyImage.setVisibility(View.VISIBLE);
					emptyImage.setImageResource(R.drawable.theme_empty);
				}
				break;
			case 1:// 加载更多主题
				hideFooterLoading();
				if (appendThemes(msg) && themeAdapter != null)
					themeAdapter.notifyDataSetChanged();
				break;
			case 2:// 我的评论
				hideFooterLoading();
				if (!appendComments(msg))
					break;
				if (comments != null && comments.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					emptyImage.setVisibility(View.GONE);
					commentAdapter = new CommentAdapter3(context, comments, ownProfile);
					currentAdapter = commentAdapter;
					listView.setAdapter(commentAdapter);
				} else {
					listView.setVisibility(View.GONE);
					emptyImage.setVisibility(View.VISIBLE);
					emptyImage.setImageResource(R.drawable.post_empty);
				}
				break;
			case 3:// 加载更多评论
				hideFooterLoading();
				if (appendComments(msg) && commentAdapter != null)
					commentAdapter.notifyDataSetChanged();
				break;
			case 4:// 我的私信
				hideFooterLoading();

				// letters was already filled on the loader thread, so this only wraps it with the
				// current levels and editMode.
				letterAdapter = new LetterAdapter(context, letters, screenWidth(), levels, editMode);
				currentAdapter = letterAdapter;
				listView.setAdapter(letterAdapter);
				break;

			case 5:// 加载更多
				hideFooterLoading();
				letterAdapter.notifyDataSetChanged();
				break;
			case 6:
				// Counts replies until the count equals the Integer in obj, then restarts the
				// active tab from an empty list.
				int count = (Integer) msg.obj;
				refreshCount++;
				if (refreshCount == count) {
					page = 1;
					clearLists();
					loadData();
					initScrollListener();
				}
				break;

			case 7:
				// obj names the list that came back empty: theme picks the theme picture and
				// anything else the comment one; the picture hides again if that list already has
				// rows.
				String objStr = (String) msg.obj;
				emptyImage.setVisibility(View.VISIBLE);
				if (objStr.equals("theme")) {
					if (themeAdapter == null || themeAdapter.getCount() == 0) {
						emptyImage.setImageResource(R.drawable.theme_empty);

					} else {
						emptyImage.setVisibility(View.GONE);
					}
				} else {
					if (commentAdapter == null || commentAdapter.getCount() == 0) {
						emptyImage.setImageResource(R.drawable.post_empty);
					} else {
						emptyImage.setVisibility(View.GONE);
					}
				}
				hideFooterLoading();
				break;
			case 8:
				letterAdapter.notifyDataSetChanged();
				break;
			case 10:
				// msg.obj is the tapped theme, captured at click time.
				Theme tapped = (Theme) msg.obj;
				// The object came from themes, so zeroing its cnt changes the row the adapter
				// draws.
				tapped.setCnt("0");
				if (themeAdapter != null) {
					themeAdapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};

}
