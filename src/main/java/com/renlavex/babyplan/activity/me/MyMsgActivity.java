/*
 * Shows the user's private-letter conversations as a paged list with a tap-to-retry footer, and
 * lets the user select conversations and delete them. Each load runs on a background thread that
 * fetches one page and posts a Message to the handler, and the handler changes the letter list and
 * adapter on the UI thread. page holds the next page to fetch, and the loading flag blocks a
 * second fetch until the handler answers. The title-bar button toggles edit mode: the first tap
 * rebuilds the adapter in edit mode, and the second starts one delete thread per selected row and
 * reloads from page 1 once every thread has reported.
 */
package com.renlavex.babyplan.activity.me;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.EmptyAdapter;
import com.renlavex.babyplan.adapter.LetterAdapter;
import com.renlavex.babyplan.add.base.Letter;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.activity.Topic2Activity;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Level;
import com.renlavex.newapi.base.User;

import java.util.ArrayList;
import java.util.List;

public class MyMsgActivity extends Topic2Activity implements OnClickListener {

	private ListView listView;
	private View footerView;
	private RelativeLayout loadingContainer;
	private ProgressBar progressBar;
	private TextView loadingText;
	private TextView refreshText;
	private Context context;
	/**
	 * Adapter row count, refreshed on each scroll-state change and compared with the last visible
	 * index to detect the footer; reset to 0 when a delete reload starts.
	 */
	private int itemCount = 0;

	/**
	 * 私信参数
	 */
	private LetterAdapter adapter;
	private List<com.renlavex.babyplan.add.base.Letter> letters;
	/**
	 * Next page to request, starting at 1; getMyMessage advances it only after a non-empty page,
	 * so an empty or null page is asked for again with the same number.
	 */
	private int page = 1;
	private String uid;
	private DeviceUtil toastHelper;
	private ProgressDialog progressDialog;
	/**
	 * Starts empty and is replaced when the background fetch in loadLevels returns; an adapter
	 * built before then gets the empty list.
	 */
	private List<Level> levels = new ArrayList<Level>();
	private Level level = new Level();
	private boolean editMode = false;
	/**
	 * Counts message-6 arrivals; the list restarts only when this equals the count carried in the
	 * message.
	 */
	private int refreshCount = 0;
	/**
	 * Delete threads still to report; deleteSelected sets it before any thread starts, so an early
	 * reply cannot bring it to zero too soon.
	 */
	private int pendingDeletes = 0;
	/**
	 * True from loadLetters until the handler gets message 4, 5 or 7, so scroll or footer taps
	 * during a fetch start no second request.
	 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_activity);
		context = MyMsgActivity.this;
		toastHelper = new DeviceUtil();
		letters = new ArrayList<Letter>();
		// The extras bundle must be present; uid chooses whose letters getLetterList returns.
		uid = getIntent().getExtras().getString("uid");

		initView();
		// The first load starts before the scroll listener is set, and the listener ignores events
		// while adapter is null, that is until message 4 or 7 installs one.
		loadMore();
		initScrollListener();
		loadLevels();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void loadMore() {
		// While a fetch is running this returns at once; offline it shows a toast and starts no
		// fetch.
		if (loading)
			return;
		if (!toastHelper.isNetworkConnected(context)) {
			toastHelper.showToast(context, "网络异常，请检查网络");
		} else {
			// Footer switches to its spinner state; hideFooterLoading restores the tap-to-refresh
			// text when the handler answers.
			progressBar.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.VISIBLE);
			refreshText.setVisibility(View.INVISIBLE);
			loadLetters();
		}
	}

	/**
	 * Each deletion runs on its own thread and posts message 0. The list reloads from page 1 once
	 * every pending deletion has posted.
	 */
	private void deleteLetter(final String id, final boolean isLast) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				new Letter().delLetters(context, id);
				handler.sendMessage(handler.obtainMessage(0));
			}
		}).start();
	}

	private void loadLetters() {
		// Set before the thread starts, so the flag is already up when loadMore next checks it.
		loading = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				getMyMessage();
			}
		}).start();
	}

	private void loadLevels() {
		new Thread(new Runnable() {
			public void run() {
				levels = level.getLevel(context);
			}
		}).start();
	}

	private void initView() {
		setTopView();

		listView = (ListView) findViewById(R.id.list_view);

		footerView = View.inflate(context, R.layout.footer_loading, null);
		loadingContainer = (RelativeLayout) footerView.findViewById(R.id.rl_loading_container);
		progressBar = (ProgressBar) footerView.findViewById(R.id.pb_loading);
		loadingText = (TextView) footerView.findViewById(R.id.tv_loading);
		refreshText = (TextView) footerView.findViewById(R.id.tv_click_to_refresh);
		// The footer is itself a list row: it receives item clicks and falls in the scroll
		// listener's visible range, while the adapter count leaves it out.
		listView.addFooterView(footerView);

		initItemClickListener();

		tvTitle.setText("我的消息");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("编辑");
		btnRight.setOnClickListener(this);

		// The footer was added before this first setAdapter call, which older Android versions
		// require.
		listView.setAdapter(new EmptyAdapter());
		loadingContainer.setOnClickListener(this);
	}

	private void initItemClickListener() {
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Footer taps are ignored; any other position indexes letters directly, since the
				// list has no header.
				if (view == footerView)
					return;
				String re_uid = letters.get(position).getRecipient_unread_userinfo().getUid();

				// A blank or 0 uid means the other party can't be found, so no detail screen
				// opens.
				if (StringUtil.isEmpty(re_uid) || re_uid.equals("0")) {
					new DeviceUtil().showToast(context, "未找到用户或用户已被删除");
				} else {
					String status = letters.get(position).getLast_letter_status();
					// Status 0 marks an unread conversation; it becomes 1 locally so the row
					// redraws as read before the detail screen opens.
					if (status != null && !status.equals("")) {
						if (Integer.valueOf(status) == 0) {
							letters.get(position).setLast_letter_status("1");
							adapter.notifyDataSetChanged();
						}
					}
					// Passes the uid of the user from the User object, not the uid extra this
					// screen was opened with.
					startActivity(new Intent(context, MyLetterDetailActivity.class) //
							.putExtra("uid", new User(context).getUid()) //
							.putExtra("re_uid", letters.get(position).getRecipient_unread_userinfo().getUid()) //
							.putExtra("title", letters.get(position).getRecipient_unread_userinfo().getUsername()));
				}
			}
		});
	}

	private void deleteSelected() {
		// Positions index letters as loaded now; they are read before any delete thread starts.
		List<Integer> positions = adapter.getSelectedPositions();

		if (positions != null && positions.size() > 0) {
			showDeleteProgress();
			pendingDeletes = positions.size();

			boolean lastOne = false;
			for (int i = 0; i < positions.size(); i++) {
				if (i == (positions.size() - 1)) {
					lastOne = true;
				}
				int position = positions.get(i);
				deleteLetter(letters.get(position).getPrivate_letter_index_id(), lastOne);
			}
		} else {
			// With nothing selected, the adapter is rebuilt with editMode already false, which
			// only leaves edit mode.
			updateAdapter();
		}
	}

	private void showDeleteProgress() {
		// Offline no dialog appears, though the delete threads still start.
		if (toastHelper.isNetworkConnected(context)) {
			progressDialog = ProgressDialog.show(context, "", "正在删除，请稍等...");
			progressDialog.setCancelable(true);
		}
	}

	/**
	 * Runs on the loader thread. Example: letters empty and page 1 returns 15 items → message 4
	 * carrying them, page becomes 2; a later non-empty page posts 5. A null or empty result posts
	 * 7 and leaves page as it is.
	 */
	private void getMyMessage() {
		Letter letter = new Letter();
		List<com.renlavex.babyplan.add.base.Letter> result = letter.getLetterList(uid, page);

		if (result != null && result.size() > 0) {
			int what = !letters.isEmpty() && letters.size() > 0 ? 5 : 4;

			page++;
			handler.sendMessage(handler.obtainMessage(what, result));
		} else {
			handler.sendMessage(handler.obtainMessage(7));
		}
	}

	private void dismissDeleteProgress() {
		progressDialog = new BaseCommon().dismissProgress(context, progressDialog);
	}

	/**
	 * 更新适配器
	 */
	private void updateAdapter() {
		// Builds a fresh adapter over the shared letters list with the current editMode and
		// levels; used for the first page, for entering and leaving edit mode, and for the empty
		// case.
		adapter = new LetterAdapter(context, letters, screenWidth(), levels, editMode);
		listView.setAdapter(adapter);
	}

	private void resetList() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
		letters.clear();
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
				// Index of the last visible row, footer included. With 20 letters the footer sits
				// at position 20; showing 9 rows from 12 gives 12 + 9 - 1 = 20.
				lastVisible = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				if (adapter == null)
					return;
				itemCount = adapter.getCount();
				// Equality with the adapter count means the footer is on screen, so coming to rest
				// there loads the next page.
				if (lastVisible == itemCount && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					loadMore();
				}
			}
		};

		listView.setOnScrollListener(listener);
	}

	/**
	 * Created as a field, so it handles messages on the UI thread that builds the activity; the
	 * worker threads reach letters and the adapter through it.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 0:
				// Each finished delete counts down; only the reply that brings the count to zero
				// dismisses the dialog and restarts from page 1, whichever thread that is.
				if (--pendingDeletes > 0)
					break;
				dismissDeleteProgress();
				itemCount = 0;
				page = 1;
				letters.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
				// Called directly rather than through loadMore, so the loading and network checks
				// are skipped.
				loadLetters();
				break;

			case 4:// 我的私信
				hideFooterLoading();
				loading = false;
				letters.addAll((List<Letter>) msg.obj);
				updateAdapter();
				break;

			case 5:// 加载更多
				hideFooterLoading();
				loading = false;
				letters.addAll((List<Letter>) msg.obj);
				if (adapter != null && letters != null && letters.size() > 0)
					adapter.notifyDataSetChanged();
				else
					updateAdapter();
				break;

			case 6:
				// obj must be an Integer, or the cast throws.
				int count = (Integer) msg.obj;
				refreshCount++;
				if (refreshCount == count) {
					page = 1;
					resetList();
					loadMore();
					initScrollListener();
				}
				break;

			case 7:
				hideFooterLoading();
				loading = false;
				// An empty result with nothing loaded still installs an adapter, so the empty list
				// shows; otherwise the rows already loaded stay.
				if (letters == null || letters.size() <= 0) {
					updateAdapter();
				}
				break;
			case 8:
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		if (v == loadingContainer) {
			loadMore();
		} else if (v == btnRight) {
			// The button text is the mode state: the edit label means not editing, the delete
			// label means rows are being selected.
			if (btnRight.getText().equals("编辑")) {
				btnRight.setText("删除");
				editMode = true;

				updateAdapter();
			} else {
				btnRight.setText("编辑");
				// editMode is cleared before deleteSelected, so any adapter it rebuilds is out of
				// edit mode.
				editMode = false;
				deleteSelected();
			}
		}
	}

}
