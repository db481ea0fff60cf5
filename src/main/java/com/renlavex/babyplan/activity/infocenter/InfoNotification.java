/*
 * Lists the user's system notices in pages and loads more when the list is scrolled to its footer.
 * Notices can be marked read, or selected and deleted in edit mode. Network calls run on worker
 * threads (getNotice, deleteNotice, the read marker) and report back through numbered handler
 * messages that update the list on the UI thread. The notices list, the page counter and the
 * loading flags are shared by all of these, and the right button toggles between edit and delete.
 */
package com.renlavex.babyplan.activity.infocenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.EmptyAdapter;
import com.renlavex.babyplan.adapter.NoticeAdapter;
import com.renlavex.gst.common.activity.Topic2Activity;
import com.renlavex.newapi.base.Notice;
import com.renlavex.newapi.base.User;

import java.util.ArrayList;
import java.util.List;

public class InfoNotification extends Topic2Activity implements View.OnClickListener {

	private NoticeAdapter adapter;
	private Context context;
	private String userId;
	private ListView listView;
	private ArrayList<Notice> notices = null;
	private int page = 1;

	private TextView refreshText;

	private View footerView;
	private ProgressBar footerProgress;
	private TextView footerLoadingText;
	private boolean editMode = false;
	private boolean loading = false;
	private boolean lastPageReached = false;

	private int selectedCount = 0;
	private int deletedCount = 0;
	SharedPreferences preferences;

	/**
	 * Codes: 1 first page ready, set the adapter; 2 later page appended; 3 no further page; 4
	 * first page returned nothing; 5 reload from page 1 when obj is a non-empty string; 6 a notice
	 * was marked read; 7 one deletion finished.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				lastPageReached = false;
				hideFooterLoading();
				listView.setAdapter(adapter);
				break;
			case 2:
				hideFooterLoading();
				listView.requestLayout();
				adapter.notifyDataSetChanged();
				break;
			case 3:
				lastPageReached = true;
				hideFooterLoading();
				refreshText.setText("评论已经获取到最后");
				break;
			case 4:
				hideFooterLoading();
				listView.setAdapter(adapter);
				refreshText.setText("评论已经获取到最后");
				refreshText.setVisibility(View.VISIBLE);
				break;
			case 5:
				final String topicId = (String) msg.obj;
				if(topicId!=null&&!topicId.equals("")){
					new Thread(new Runnable() {
						public void run() {
							page = 1;
							notices.clear();
							getNotice();
						}
					}).start();
				}
				break;
			case 6:
				adapter.notifyDataSetChanged();
				break;
			case 7:
				deletedCount++;
				// Reloads from page 1 only after every selected deletion has reported, e.g. three
				// selected items need three code 7 messages.
				if (deletedCount == selectedCount) {
					btnRight.setText("编辑");
					notices.clear();
					page = 1;
					loadNotices();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_notice);
		preferences = getSharedPreferences("huodong", 0);// 通知的sharedpreferences

		this.context = this;
		notices = new ArrayList<Notice>();
		User user = new User(this.context);
		userId = user.getUid();
		initView();

	}

	/**
	 * Deletes the notice at the given list position on a worker thread, then sends code 7 so the
	 * handler can count completed deletions.
	 */
	private void deleteNotice(final int position) {

		new Thread(new Runnable() {
			public void run() {
				com.renlavex.newapi.base.Message.getMsgDelete(context, userId, notices.get(position).getRid());
				handler.sendMessage(handler.obtainMessage(7));
			}
		}).start();
	}

	private void initView() {
		setTopView();
		listView = (ListView) findViewById(R.id.activity_notice_list);
		footerView = View.inflate(this, R.layout.footer_loading, null);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.pb_loading);
		footerLoadingText = (TextView) footerView.findViewById(R.id.tv_loading);
		refreshText = (TextView) footerView.findViewById(R.id.tv_click_to_refresh);
		listView.addFooterView(footerView);
		// An empty adapter fills the list until the first page arrives and code 1 sets the real
		// one.
		listView.setAdapter(new EmptyAdapter());
		tvTitle.setText("系统通知");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("编辑");
		initScrollListener();
		btnRight.setOnClickListener(this);
		footerView.setOnClickListener(this);

		new Thread(new Runnable() {
			public void run() {
				loadNotices();
			}
		}).start();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				//消息阅读
				String status = notices.get(position).getStatus();
				if (status != null && !status.equals("")) {

					// Only a status of 1 triggers marking; any other status leaves the notice
					// untouched.
					if (Integer.valueOf(status) == 1) {

						new Thread(new Runnable() {
							@Override
							public void run() {
								// 通知状态
								Notice.getMarkNotice(context, new User(context).getUid(),
										notices.get(position).getMid());
								
								//减少通知条数
								String str = notices.get(position).getStatus();
								if (!str.equals("0")) {
									// The stored unread count under SYSTEMNEWS is lowered by one
									// but never below zero.
									int number = preferences.getInt("SYSTEMNEWS", 0);
									if (number != 0) {
										number--;
										SharedPreferences.Editor editor = preferences.edit();
										editor.putInt("SYSTEMNEWS", number);
										editor.commit();
									}
									notices.get(position).setStatus("0");
								}

								notices.get(position).setStatus("0");
								handler.sendMessage(handler.obtainMessage(6));
							}
						}).start();
					}
				}
			}
		});
	}

	private void initScrollListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int lastVisibleItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (adapter != null) {
					// The footer is added after the items, so its index equals the adapter's
					// count. E.g. 10 notices put the footer at index 10, and this fires when the
					// footer is the last visible row and scrolling has stopped.
					int itemsLastIndex = adapter.getCount();
					if (lastVisibleItem == itemsLastIndex && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& !loading && !lastPageReached) {
						loading = true;
						loadNotices();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	private void showFooterLoading() {
		footerProgress.setVisibility(View.VISIBLE);
		footerLoadingText.setVisibility(View.VISIBLE);
		refreshText.setVisibility(View.INVISIBLE);
	}

	private void hideFooterLoading() {
		// Clearing the flag here means every handler path that ends a fetch also re-enables scroll
		// loading.
		loading = false;
		footerProgress.setVisibility(View.INVISIBLE);
		footerLoadingText.setVisibility(View.INVISIBLE);
		refreshText.setVisibility(View.VISIBLE);
	}

	private void deleteSelected() {
		ArrayList<Notice> list = new ArrayList<Notice>();
		// Positions come from the adapter's selection; the counters are reset before threads start
		// so code 7 counts from zero.
		List<Integer> position = adapter.getPosition();
		selectedCount = position.size();
		deletedCount = 0;
		if (selectedCount != 0) {
			for (int i = 0; i < selectedCount; i++) {
				deleteNotice(position.get(i));
			}
		} else {
			btnRight.setText("编辑");
			notices.clear();
			page = 1;
			loadNotices();
		}
	}

	/**
	 * Fetches page 1 when the list is empty, otherwise the next page. E.g. after the first load
	 * page is still 1, so the next scroll requests page 2. Results are added through handler.post,
	 * so the list only changes on the UI thread, and the code sent afterwards is queued behind
	 * that add.
	 */
	private void getNotice() {
		int msg = 2;
		try {
			if (notices.isEmpty() || notices.size() <= 0) {
				final List<Notice> list = Notice.getNoticesInBox(this, userId, 1);
				if (list != null) {
					handler.post(new Runnable() {
						public void run() {
							notices.addAll(list);
						}
					});
					msg = 1;
				} else {
					msg = 4;
				}
			} else {
				final List<Notice> list = Notice.getNoticesInBox(this, userId, ++page);
				if (list != null) {
					// a failure while appending a later page keeps msg 2
					try {
						handler.post(new Runnable() {
							public void run() {
								notices.addAll(list);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					msg = 3;
				}
				// later pages reuse the adapter already set on the list
				handler.sendMessage(handler.obtainMessage(msg));
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An exception during fetching sends code 1, which also hides the footer loading
			// state.
			handler.sendMessage(handler.obtainMessage(1));
			return;
		}
		try {
			// The adapter is built only on the first-page path; the posted addAll fills its list on
			// the UI thread before code 1 sets it on the list view.
			adapter = new NoticeAdapter(this.context, notices, editMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler.sendMessage(handler.obtainMessage(msg));
	}

	public void loadNotices() {
		// Shows the footer spinner, then fetches on a new thread; the handler hides it when the
		// result code arrives.
		showFooterLoading();
		new Thread(new Runnable() {
			public void run() {
				getNotice();
			}
		}).start();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v == btnRight) {
			// First tap rebuilds the adapter in edit mode so items can be selected; the second tap
			// leaves edit mode and deletes the selection.
			if (!editMode) {
				editMode = true;
				btnRight.setText("删除");
				adapter = new NoticeAdapter(this.context, notices, editMode);
				listView.setAdapter(adapter);
			} else {
				editMode = false;
				btnRight.setText("编辑");
				deleteSelected();
			}
		}
	}
}
