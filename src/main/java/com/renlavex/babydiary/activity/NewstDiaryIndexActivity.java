/*
 * Shows the user's diary list with page-by-page loading: onCreate builds an empty list and
 * adapter, then getDiary fetches the current page on a worker thread and posts a message whose
 * code tells the handler how to update the list and the footer. Scrolling to the footer while idle
 * advances page and fetches again, and the loading flag keeps only one fetch running at a time.
 * AppConfig flags shared with other screens decide whether the list scrolls to a saved position,
 * stops as fully loaded, or is reset to page one in onStart. onActivityResult edits or removes
 * entries in place after child screens return.
 */
package com.renlavex.babydiary.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavex.babydiary.R;
import com.renlavex.babydiary.adapter.DiaryIndexAdapter;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.views.LoadingView;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.entity.MyDiary;
import com.renlavex.newapi.base.User;

import java.util.ArrayList;
import java.util.List;

public class NewstDiaryIndexActivity extends UmengActivity implements View.OnClickListener{
	
	Context context;
	private ListView diaryList;
	private DiaryIndexAdapter adapter;
	/**
	 * User id read once in initData and passed with every page request.
	 */
	private String uid;
	private List<MyDiary> diaries;
	private MyDiary diary;
	/**
	 * One-based page number sent with each fetch; the scroll listener increments it and getDiary
	 * steps it back when a later page comes back empty.
	 */
	private int page = 1;
	private LoadingView loadingView;
	View footerView;
	ProgressBar loadingBar;
	TextView loadingText;
	TextView refreshText;
	/**
	 * Set once a fetch reports the all-loaded flag; it stops the scroll listener and is cleared
	 * only by the reset in onStart.
	 */
	private boolean allLoaded = false;
	/**
	 * True from getDiary until the handler receives any reply, so the scroll listener cannot start
	 * a second fetch in the meantime.
	 */
	private boolean loading = false;
	/**
	 * Footer text as inflated from the layout, kept because showAllLoadedHint overwrites it and
	 * onStart puts it back.
	 */
	CharSequence refreshHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.newst_diary_index);
	    // initData must run first because it sets context, which the adapter is built with; the
	    // adapter is attached to the list only when the first page arrives.
	    initData();
	    diaries = new ArrayList<MyDiary>();
	    adapter = new DiaryIndexAdapter(context, diaries);
	    initViews();
	    loadingView.showLoading();
	    getDiary();
			
	}
	
	private void initData() {
		context = this;
		uid = new User(context).getUid();
		diary = new MyDiary();
	}
	
	private void initViews() {
	    diaryList = (ListView) findViewById(R.id.diary_list);
	    loadingView = (LoadingView) findViewById(R.id.loading_view);
	    
	    footerView = View.inflate(context, R.layout.footer_loading, null);
	    loadingBar = (ProgressBar) footerView.findViewById(R.id.pb_loading);
	    loadingText = (TextView) footerView.findViewById(R.id.tv_loading);
	    refreshText = (TextView) footerView.findViewById(R.id.tv_click_to_refresh);
	    refreshHint = refreshText.getText();
	    
	    // The footer is added before the list receives its adapter in the handler, an order that
	    // older ListView versions require.
	    diaryList.addFooterView(footerView);
	    setupScrollListener();
	    loadingView.setReLoadListener(new LoadingView.ReLoadListener() {
			
			@Override
			public void onReload() {
				// Retries with the current page, which is still one after a failed first load.
				getDiary();
			}
		});
	}
	
	/**
	 * 监听ListView滚动
	 */
	private void setupScrollListener() {
	    AbsListView.OnScrollListener onscroll = new AbsListView.OnScrollListener() {
	    	
	    	private int lastVisibleItem;
	    	
	    	@Override
	    	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	    		// Index of the last visible row, with the footer counted, so with 20 diaries the
	    		// footer sits at index 20.
	    		lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
	    	}
	    	
	    	@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (allLoaded) return;
				if (adapter == null) return;
				int itemsLastIndex = adapter.getCount();
				int lastIndex = itemsLastIndex;
				// Fires only when the footer is the last visible row, scrolling has stopped and no
				// fetch is running, for example 20 diaries with lastVisibleItem 20.
				if (lastVisibleItem == lastIndex && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading) {
					page++;
					loadNextPage();
				}
			}
	    };
	    
	    diaryList.setOnScrollListener(onscroll);
	}
	
	/**
	 * 加载下一页
	 */
	private void loadNextPage() {
		loadingBar.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.VISIBLE);
		refreshText.setVisibility(View.INVISIBLE);
		
		getDiary();
	}
	
	private void showRefreshHint() {
		loadingBar.setVisibility(View.INVISIBLE);
		loadingText.setVisibility(View.INVISIBLE);
		refreshText.setVisibility(View.VISIBLE);
	}
	
	private void showAllLoadedHint() {
		loadingBar.setVisibility(View.INVISIBLE);
		loadingText.setVisibility(View.INVISIBLE);
		refreshText.setText("日记已全部加载");
		refreshText.setVisibility(View.VISIBLE);
	}
	
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply code clears the flag, including failure and all-loaded, so scrolling can
			// trigger a fetch again.
			loading = false;
			switch(msg.what){
			case 0:
				loadingView.hideLoading();
				showRefreshHint();
				// The adapter is set again on each page-one reply, which also happens after the
				// onStart reset.
				diaries.addAll((List<MyDiary>) msg.obj);
				adapter.setDiaries(diaries);
				diaryList.setAdapter(adapter);
				// The flag is consumed once; the position held in AppConfig.loginType is used if
				// the list is longer than it, otherwise the selection stops at the end, so 5
				// diaries and a stored 8 select index 5.
				if (AppConfig.shareEnabled) {
					AppConfig.shareEnabled = false;
					if (diaries.size() > AppConfig.loginType) {
						diaryList.setSelection(AppConfig.loginType);
					}else {
						diaryList.setSelection(diaries.size());
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case 1:
				showRefreshHint();
				diaries.addAll((List<MyDiary>) msg.obj);
				adapter.setDiaries(diaries);
				diaryList.requestLayout();
				adapter.notifyDataSetChanged();
				break;
			case 2:
				// Only page one sends this code, so the full-screen view offers a retry through
				// the reload listener.
				loadingView.showLoadFailed();
				break;
			case 10:
				loadingView.hideLoading();
				showAllLoadedHint();
				break;
			}
		}
	};
	
	/**
	 * 获取日记信息
	 */
	private void getDiary(){
		// Set on the calling thread before the worker starts, so a scroll event arriving before
		// the worker runs already sees it.
		loading = true;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Reads page when the worker runs, so it uses the value the scroll listener has
				// already incremented.
				List<MyDiary> list = diary.diatyData(context, uid,page, true);
				// An empty result on a later page with no all-loaded flag steps the page back and
				// restores the footer hint.
				if (list == null || list.equals("") || list.size() == 0) {
					// The all-loaded flag is consumed here, so the next empty result is handled by
					// page number again.
					if (AppConfig.syncEnabled) {
						AppConfig.syncEnabled = false;
						allLoaded = true;
						handler.sendMessage(handler.obtainMessage(10));
					} else if (page == 1) {
						handler.sendMessage(handler.obtainMessage(2));
					} else {
						page--;
						handler.sendMessage(handler.obtainMessage(1, new ArrayList<MyDiary>()));
					}
				} else {
					// Page 1 needs the adapter attached and the position restored; later pages
					// only refresh. The handler appends the page on the main thread.
					if (page == 1) {
						handler.sendMessage(handler.obtainMessage(0, list));
					} else {
						handler.sendMessage(handler.obtainMessage(1, list));
					}
				}
			}
		}).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Results are handled by request code and then again by result code, so one return can
		// pass through both switches; only request 2000 without data returns early.
		switch (requestCode) {
		case 2:
			if (intent != null) {
				diaries.remove(intent.getExtras().getInt("position"));
				adapter.notifyDataSetInvalidated();
				adapter.notifyDataSetChanged();
			}
			break;
		case 1101:
			if (intent != null) {
			    boolean isEdit = intent.getExtras().getBoolean("isEdit");
			    int position = intent.getExtras().getInt("position");
			    if (isEdit) { //修改
			    	diaries.get(position).setIsPublic(intent.getExtras().getString("isPublic"));
			    	String photoPath = intent.getExtras().getString("photoPath");
			    	// A null or empty photo path keeps the existing image.
			    	if (photoPath != null && !photoPath.equals("")) {
			        diaries.get(position).setImg_url(intent.getExtras().getString("photoPath"));	
					}
			        diaries.get(position).setContent(intent.getExtras().getString("diarydetails"));
			        diaries.get(position).setNote_time_1970(intent.getExtras().getString("diarydate"));
			        adapter.notifyDataSetChanged();
			    }
			    else { //删除
			        diaries.remove(intent.getExtras().getInt("position"));
			        adapter.notifyDataSetChanged();
			    }
			}
		break;
		case 2000:
			if (intent != null) {
				Intent in = new Intent(context, DiaryMutiSelectPicNewActivity.class);
				in.putExtra("pictureListId", intent.getStringArrayExtra("imageListId"));
				in.putExtra("pictureListPath", intent.getStringArrayExtra("imageListPath"));
				startActivityForResult(in, 100);
				break;
			}
			return;
		default:
			break;
		}
		switch (resultCode) {
		case 2:
			diaries.remove(intent.getExtras().getInt("position"));
			adapter.notifyDataSetChanged();
			break;
		case 2000:
			if (intent != null) {
				Intent in = new Intent(context, DiaryMutiSelectPicNewActivity.class);
				in.putExtra("pictureListId", intent.getStringArrayExtra("imageListId"));
				in.putExtra("pictureListPath", intent.getStringArrayExtra("imageListPath"));
				startActivityForResult(in, 100);
			}
		break;
		default:
			break;
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// When the flag is set, the list is emptied and reloaded from page one, clearing allLoaded
		// and restoring the footer text that the all-loaded hint replaced.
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
			refreshText.setText(refreshHint);
			getDiary();
		}
	}

}
