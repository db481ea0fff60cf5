/*
 * Shows the signed-in user's diary as a paged list, fetching each page on a worker thread and
 * passing it to a main-thread handler as numbered messages that update the list, footer and empty
 * image. Page 1 is loaded on create, again when onResume sees a different user id, after onStart
 * finds AppConfig.sinaBound set, and on pull-to-refresh after the list is cleared. Scrolling to
 * the footer while idle asks for the next page until an empty page with AppConfig.syncEnabled set
 * marks the diary fully loaded. The flags page, loading, loaded, allLoaded and refreshing are
 * shared by these paths and reset together whenever the list is cleared.
 */
package com.renlavex.babydiary.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babyalbum.activity.PictureFolderActivity;
import com.renlavex.babydiary.R;
import com.renlavex.babydiary.adapter.DiaryIndexAdapter;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.views.LoadingView;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.activity.WebMeiyinActivity;
import com.renlavex.gst.common.entity.MyDiary;
import com.renlavex.gst.common.http.UrlBuilder;
import com.renlavex.gst.common.viewpage.custom.RefreshableView;
import com.renlavex.newapi.base.User;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 日记主页面
 */
public class NewDiaryIndexActivity extends UmengActivity implements
		View.OnClickListener {

	Context context;
	LinearLayout startLayout;
	LinearLayout failLayout;
	private Button backButton, addButton;
	private ListView diaryList;
	View footerView;

	TextView loadingText, refreshHint;
	private Button doButton;// 美印按钮

	private ImageView hwImage;
	private ImageView emptyImage;

	ProgressBar loadingProgress;

	private RefreshableView refreshableView;

	private DiaryIndexAdapter adapter; // 日记适配器
	/**
	 * Taken once in initData; onResume compares it by value with the current user's id to detect a
	 * user switch.
	 */
	private String uid; // 用户id

	private List<MyDiary> diaries; // 日记集合
	private MyDiary diaryLoader; // 日记对象

	/**
	 * One-based page number passed to diatyData; reset to 1 whenever the list is rebuilt.
	 */
	private int page = 1;
	private boolean allLoaded = false; // 日记是否全部加载完毕
	/**
	 * Set by getDiary and cleared by any handler message, so the scroll listener asks for no new
	 * page while one is pending.
	 */
	private boolean loading = false;
	CharSequence refreshHintText;

	private LoadingView loadingView; // 加载中

	private boolean loaded = false; // 日记是否已加载

	private boolean dataReady = false; // 加载是否准备就绪

	private boolean refreshing = false; // 是否正在刷新
	
	private void initData() {
		context = this;
		// Keeps the user id from this moment; calling initData again is how onResume adopts a new
		// user.
		uid = new User(context).getUid();
		diaryLoader = new MyDiary();
	}

	private void initViews() {

		startLayout = (LinearLayout) findViewById(R.id.loading_start);
		failLayout = (LinearLayout) findViewById(R.id.loading_fail);

		hwImage = (ImageView) findViewById(R.id.diary_h_w);
		addButton = (Button) findViewById(R.id.diary_add);
		backButton = (Button) findViewById(R.id.bt_back);
		diaryList = (ListView) findViewById(R.id.diary_list);
		emptyImage = (ImageView) findViewById(R.id.iv_no_diary);
		emptyImage.setOnClickListener(this);

		addButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		hwImage.setOnClickListener(this);

		hwImage.setVisibility(View.GONE);
		backButton.setVisibility(View.INVISIBLE);
		doButton = (Button) findViewById(R.id.btn_do);
		doButton.setOnClickListener(this);
		doButton.setVisibility(View.VISIBLE);

		refreshableView = (RefreshableView) findViewById(R.id.pull_down_refresh_left);

		loadingView = (LoadingView) findViewById(R.id.loading_view);

		// The footer is added before any setAdapter call, which older Android versions require for
		// list footers.
		footerView = View.inflate(context, R.layout.footer_loading, null);
		loadingProgress = (ProgressBar) footerView.findViewById(R.id.pb_loading);
		loadingText = (TextView) footerView.findViewById(R.id.tv_loading);
		refreshHint = (TextView) footerView
				.findViewById(R.id.tv_click_to_refresh);
		// The footer hint's starting text is kept so it can be restored after showNoMoreFooter
		// overwrites it.
		refreshHintText = refreshHint.getText();
		diaryList.addFooterView(footerView);

		setupScrollListener();

		// Reload from the loading view fetches whatever page is current, not necessarily page 1.
		loadingView
				.setReLoadListener(new com.renlavex.common.views.LoadingView.ReLoadListener() {
					@Override
					public void onReload() {
						getDiary();
					}
				});

		setupRefresh();
	}

	private void setupRefresh() {
		refreshableView.setOnRefreshListener(new RefreshableView.RefreshListener() {
			@Override
			public void onRefresh() {
				// A pull that arrives while a refresh is still running is ignored; stopRefresh or
				// onResume clears the flag.
				if (!refreshing) {
					onPullRefresh();
				}
			}
		}, 0);
	}

	/**
	 * 添加滚动监听
	 */
	private void setupScrollListener() {

		AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
			private int lastVisible;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the last visible row, counting the footer.
				lastVisible = firstVisibleItem + visibleItemCount - 1;

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (allLoaded || adapter == null) {
					return;
				}
				int count = adapter.getCount();
				// With a footer the list holds count + 1 rows, so the footer sits at index count.
				// Example: 10 diaries, first visible 5 and 6 rows visible gives lastVisible 10,
				// which equals count, so the next page loads once scrolling stops.
				if ((lastVisible == count)
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading) {
					// Page is advanced before the load starts; getDiary steps it back when a later
					// page comes back empty.
					page++;
					loadMore();
				}
			}

		};

		diaryList.setOnScrollListener(scrollListener);
	}

	/**
	 * 加载更多日记
	 */
	private void loadMore() {
		// The footer spinner and text replace the hint only for a signed-in user; otherwise
		// nothing is fetched and page keeps its advanced value.
		if (User.isLogin(context)) {
			loadingProgress.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.VISIBLE);
			refreshHint.setVisibility(View.INVISIBLE);
			getDiary();
		}
	}

	private void refreshDiary(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (User.isLogin(context)) {
					loaded = true;
					// Runs on a worker thread and writes loaded and allLoaded without locking; the
					// page is handed to the handler, which appends it on the main thread.
					List<MyDiary> newDiaries = diaryLoader.diatyData(context,
							uid, page, true);
					// Empty results only post a message when sync is flagged or on page 1; a
					// non-empty page other than 1 is dropped without a message.
					if (newDiaries == null || newDiaries.equals("")
							|| newDiaries.size() == 0) {
						if (AppConfig.syncEnabled) {
							AppConfig.syncEnabled = false;
							allLoaded = true;
							handler.sendMessage(handler.obtainMessage(10));
						} else if (page == 1) {
							handler.sendMessage(handler.obtainMessage(12));
						}
					} else {
						if (page == 1) {
							// Routed through message 11 so the pull animation stops before the
							// page is shown through message 0.
							handler.sendMessage(handler.obtainMessage(11, newDiaries));
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Created on the main thread, so every message runs there and may touch views; the worker
	 * threads in getDiary and refreshDiary only post codes and fetched pages to it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message code, including 13, clears the pending-load flag.
			loading = false;
			// Codes 0 and 1 carry a page to append, 0 also setting the adapter; 2 and 10 report an
			// empty or finished list; 11 and 12 are refreshDiary's versions of 0 and 2, which
			// first stop the pull animation; 13 empties the list.
			switch (msg.what) {
			case 10: // 日记已全部加载;
				stopRefresh();
				loadingView.hideLoading();
				showNoMoreFooter();
				updateEmptyView();
				break;
			case 0: // 刷新首页;
				loadingView.hideLoading();
				hideLoadingFooter();
				dataReady = true;
				if (msg.obj != null) diaries.addAll((List<MyDiary>) msg.obj);
				adapter.setDiaries(diaries);
				// Only the first-page message sets the adapter; later pages just notify it.
				diaryList.setAdapter(adapter);
				if (AppConfig.shareEnabled) {
					AppConfig.shareEnabled = false;
					// Jumps to the row held in AppConfig.loginType, capped at the list size; for
					// example 5 diaries with a stored value of 8 selects row 5. The flag is reset
					// so this happens once.
					if (diaries.size() > AppConfig.loginType) {
						diaryList.setSelection(AppConfig.loginType);
					} else {
						diaryList.setSelection(diaries.size());
					}
				}
				adapter.notifyDataSetChanged();
				updateEmptyView();
				break;
			case 1: // 刷新表;
				hideLoadingFooter();
				dataReady = true;
				if (msg.obj != null) diaries.addAll((List<MyDiary>) msg.obj);
				adapter.setDiaries(diaries);
				diaryList.requestLayout();
				adapter.notifyDataSetChanged();
				updateEmptyView();
				break;
			case 2: // 日记加载为空;
				loadingView.hideLoading();
				updateEmptyView();
				break;
			case 11: // 刷新首页;
				stopRefresh();
				handler.sendMessage(handler.obtainMessage(0, msg.obj));
				break;
			case 12: //日记加载为空;
				stopRefresh();
				handler.sendMessage(handler.obtainMessage(2));
				break;
			case 13: //清除日记;
				clearDiaries();
				break;
			}
		}
	};

	/**
	 * Runs through message 13 so the list is emptied on the main thread before the handler adds
	 * refreshDiary's page 1 again.
	 */
	private void clearDiaries() {

		// Both the activity's list and the adapter's copy are emptied, since the adapter is given
		// the list through setDiaries.
		if (diaries != null) {
			diaries.clear();
		}
		if (adapter != null) {
			adapter.clearData();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取日记数据
	 */
	private void getDiary() {
		// Each call starts a new thread without checking whether one is already running; the
		// scroll listener waits for loading to clear, but other overlapping calls can append the
		// same page twice.
		loading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A signed-out user gets no message, so the loading flag and loading view stay as
				// they were.
				if (User.isLogin(context)) {
					loaded = true;
					List<MyDiary> newDiaries = diaryLoader.diatyData(context,
							uid, page, true);
					if (newDiaries == null || newDiaries.equals("")
							|| newDiaries.size() == 0) {
						if (AppConfig.syncEnabled) {
							AppConfig.syncEnabled = false;
							// allLoaded stops the scroll listener from requesting further pages
							// until the list is reloaded.
							allLoaded = true;
							handler.sendMessage(handler.obtainMessage(10));
						} else if (page == 1) {
							handler.sendMessage(handler.obtainMessage(2));
						} else {
							// An empty later page undoes the scroll listener's page++ so the same
							// page is asked for again next time; message 1 then only restores the
							// footer hint.
							page--;
							handler.sendMessage(handler.obtainMessage(1));
						}
					} else {
						if (page == 1) {
							handler.sendMessage(handler.obtainMessage(0, newDiaries));
						} else {
							handler.sendMessage(handler.obtainMessage(1, newDiaries));
						}
					}
				}
			}

		}).start();
	}

	/**
	 * 获取美印数据，成功后打开美印页面
	 */
	private void getMeiyinData() {
		new AsyncTask<Object, Object, Object>() {

			protected String fetchMeiyin(Object... arg0) {
				UrlBuilder urlBuilder = new UrlBuilder();
				String myJson = urlBuilder.buildUrlWithParams(context,
						"notes/meiyin", "");
				// A null response or one containing error_code yields null, and then no page is
				// opened.
				if (myJson == null || myJson.contains("error_code")) {
					return null;
				} else {
					return myJson;
				}
			}

			protected void openMeiyin(String jsonStr) {
				super.onPostExecute(jsonStr);
				if (jsonStr != null) {
					Intent intent = new Intent(context, WebMeiyinActivity.class);
					// The response text itself is passed on as the page's url.
					intent.putExtra("url", jsonStr);
					startActivity(intent);
				}
			}

			@Override
			protected Object doInBackground(Object... params) {
				return fetchMeiyin(params);
			}

			@Override
			protected void onPostExecute(Object result) {
				openMeiyin((String)result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		}.execute();
	}

	/**
	 * 结束刷新状态
	 */
	private void stopRefresh() {
		// Guarded so finishRefreshing runs only once per pull, even when several messages call
		// this method.
		if(refreshing){
			refreshing = false;
			refreshableView.finishRefreshing();
		}
	}

	/**
	 * 隐藏加载更多footer
	 */
	private void hideLoadingFooter() {
		loadingProgress.setVisibility(View.INVISIBLE);
		loadingText.setVisibility(View.INVISIBLE);
		refreshHint.setVisibility(View.VISIBLE);
	}
	/**
	 * 显示无更多
	 */
	private void showNoMoreFooter() {
		loadingProgress.setVisibility(View.INVISIBLE);
		loadingText.setVisibility(View.INVISIBLE);
		// Overwrites the hint text; onResume, onPullRefresh and onStart restore it from
		// refreshHintText.
		refreshHint.setText("日记已全部加载");
		refreshHint.setVisibility(View.VISIBLE);
	}
	private void openWriteDiary(){
		Intent intent = new Intent();
		// Opens the editor in new-diary mode; the result arrives with request code 2001.
		intent.putExtra("isEdit", false);
		intent.setClass(context, NewDiaryWriteActivity.class);// 启动写日记界面
		startActivityForResult(intent, 2001);
	}

	@Override
	public void onClick(View arg0) {

		int viewId = arg0.getId();
		if (viewId == R.id.bt_back) {
			finish();
		} else if (viewId == R.id.diary_add) {
			if (!User.isLogin(context)) {
				Toast.makeText(context, "请先登录", Toast.LENGTH_LONG).show();
			} else {
				openWriteDiary();
			}
		} else if (viewId == R.id.diary_h_w) {
			MobclickAgent.onEvent(context, "click_ti_ge");
			Intent intent = new Intent(this, NewHWActivity.class);
			startActivity(intent);
		} else if (arg0 == emptyImage) {
			if (User.isLogin(context)) {
				emptyImage.setVisibility(View.GONE);
				getDiary();
			} else {
				Toast.makeText(context, "请登录", Toast.LENGTH_LONG).show();
			}
		} else if (arg0 == doButton) {
			if (User.isLogin(context)) {
				getMeiyinData();
			} else {
				Toast.makeText(context, "请登录", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_diary_index);
		initData();
		// loaded starts false here; a logged-in start sets it before its getDiary loads page 1, so
		// the onResume that follows does not start a second page 1 load.
		loaded = false;
		diaries = new ArrayList<MyDiary>();
		adapter = new DiaryIndexAdapter(context, diaries);
		initViews();
		// The loading view shows until the first handler message hides it, or right away when
		// signed out.
		loadingView.showLoading();
		if (!User.isLogin(context)) {
			startLayout.setVisibility(View.INVISIBLE);
			failLayout.setVisibility(View.INVISIBLE);
			loadingView.hideLoading();
			emptyImage.setVisibility(View.VISIBLE);
		} else {
			loaded = true;
			getDiary();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1101:
			if (data != null) {
				// The editor's extras name the row by position; isEdit true updates that diary in
				// place, false removes it.
				boolean isEdit = data.getExtras().getBoolean("isEdit");
				int position = data.getExtras().getInt("position");
				if (isEdit) {
					diaries.get(position).setIsPublic(
							data.getExtras().getString("isPublic"));
					String photoPath = data.getExtras().getString("photoPath");
					// An empty or missing photo path keeps the diary's current image.
					if (photoPath != null && !photoPath.equals("")) {
						diaries.get(position).setImg_url(
								data.getExtras().getString("photoPath"));
					}
					diaries.get(position).setContent(
							data.getExtras().getString("diarydetails"));
					diaries.get(position).setNote_time_1970(
							data.getExtras().getString("diarydate"));
					adapter.notifyDataSetChanged();
				} else {
					diaries.remove(data.getExtras().getInt("position"));
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case 2000:
			if (data != null) {
				// The picked image ids and paths are forwarded to the multi-picture diary screen
				// under request code 100.
				Intent intent = new Intent(context,
						DiaryMutiSelectPicNewActivity.class);
				intent.putExtra("pictureListId",
						data.getStringArrayExtra("imageListId"));
				intent.putExtra("pictureListPath",
						data.getStringArrayExtra("imageListPath"));
				startActivityForResult(intent, 100);
			} else {
				return;
			}
			break;
		case 2:
			diaries.remove(data.getExtras().getInt("position"));
			adapter.notifyDataSetInvalidated();
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		switch (resultCode) {
		case 2000:
			if (data != null) {
				Intent intent = new Intent(context,
						DiaryMutiSelectPicNewActivity.class);
				intent.putExtra("pictureListId",
						data.getStringArrayExtra("imageListId"));
				intent.putExtra("pictureListPath",
						data.getStringArrayExtra("imageListPath"));
				startActivityForResult(intent, 100);
			}
			break;
		case 2:
			diaries.remove(data.getExtras().getInt("position"));
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.diary_icon);
			builder.setTitle("请选择写的方式");
			builder.setItems(R.array.diary_select_item,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							String diary_item = getResources()
									.getStringArray(R.array.diary_select_item)[item];
							// Rows 0, 1 and 2 of diary_select_item map to writing text, choosing
							// from the album and cancelling.
							if (item == 1) {
								Toast.makeText(context, "正在打开相册，请稍候", Toast.LENGTH_SHORT).show();
								new Thread(new Runnable() {
									@Override
									public void run() {
										Intent intent = new Intent(context,
												PictureFolderActivity.class);
										startActivityForResult(intent, 2000);
									}
								}).start();
							} else if (item == 0) {
								openWriteDiary();// 启动写日记界面
							} else if (item == 2) {
								dialog.cancel();
							}
						}
					});
			dialog = builder.create();
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the first resume after a logout or a fresh start loads page 1 here, for the user
		// listed; a changed uid has its page 1 loaded below.
		if (!loaded && User.isLogin(context) && android.text.TextUtils.equals(uid, new User(context).getUid())) {
			startLayout.setVisibility(View.VISIBLE);
			failLayout.setVisibility(View.INVISIBLE);		
			page=1;
			loadingView.setVisibility(View.INVISIBLE);

			// loadMore fetches with page 1 and, when signed out, fetches nothing.
			loadMore();
			loaded = true;
		} 
		
		// A logout or a user other than the one listed (uid, compared by value) clears the list;
		// a changed uid is then taken and its page 1 loaded.
		if (!User.isLogin(context) || !android.text.TextUtils.equals(uid, new User(context).getUid())) {
			if (diaries != null) {
				diaries.clear();
			}
			if (adapter != null) {
				adapter.clearData();
				adapter.notifyDataSetChanged();
			}
			loaded = false;
			page = 1;
			allLoaded = false;
			refreshHint.setText(refreshHintText);
		}
		// Example: signed in as a different user, the block above cleared the list and set page 1;
		// here uid is re-read and that user's first page is fetched.
		if(!android.text.TextUtils.equals(uid, new User(context).getUid())){
			initData();
			getDiary();
		}
		updateEmptyView();
		// Resets the refresh flag so a later pull is accepted even if an earlier one never reached
		// stopRefresh.
		refreshing = false;
	}

	
/**  
 * 更新界面  
 */ 	
	private void updateEmptyView() {
		// Shows the empty image for a null or empty list and hides it otherwise.
		if (diaries == null || diaries.equals("") || diaries.size() <= 0) {
			emptyImage.setVisibility(View.VISIBLE);
		} else {
			emptyImage.setVisibility(View.GONE);
		}
	}
	
	/**  
	 * 下拉刷新  
	 */ 	
	private void onPullRefresh(){
		refreshing = true;
		page=1;
		allLoaded = false;
		refreshHint.setText(refreshHintText);
		if (User.isLogin(context)) {
			// The clear message is queued before the worker starts, so it runs before the fetched
			// page 1 is added.
			handler.sendMessage(handler.obtainMessage(13));
			refreshDiary();
		} else {
			stopRefresh();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The flag is consumed here, so the list is rebuilt from page 1 once per flag set.
		if (AppConfig.sinaBound) {
			AppConfig.sinaBound = false;
			if (diaries != null) {
				diaries.clear();
			}
			if (adapter != null) {
				adapter.clearData();
				adapter.notifyDataSetChanged();
			}
			page = 1;
			allLoaded = false;
			refreshHint.setText(refreshHintText);
			getDiary();
		}
	}

}
