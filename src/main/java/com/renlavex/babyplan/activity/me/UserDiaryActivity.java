/*
 * Shows one user's public diaries in a list that grows a page at a time. onCreate reads the uid
 * extra, builds the list with a loading footer and fetches page 1; stopping a scroll with the
 * footer in view raises the page number and fetches again. Each fetch runs on a worker thread and
 * passes its result to the handler, which appends it to the shared diaries list and then builds or
 * refreshes the adapter. The loading flag blocks a second fetch until the handler or the
 * empty-result path clears it.
 */
package com.renlavex.babyplan.activity.me;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.DiaryAdapter;
import com.renlavex.gst.common.activity.TopicActivity;
import com.renlavex.gst.common.entity.PublicDiary;

import java.util.ArrayList;
import java.util.List;

public class UserDiaryActivity extends TopicActivity {
	/**
	 * Holds every page loaded so far; the adapter is built on this same list, so later appends
	 * appear after notifyDataSetChanged.
	 */
	private List<PublicDiary> diaries = new ArrayList<PublicDiary>();
	private ListView listView;	
	private DiaryAdapter diaryAdapter;
	View footerView;
	ProgressBar progressBar;
	TextView  loadingText,refreshText;
	private Context context;
	private PublicDiary publicDiary;
	private String uid;
	/**
	 * The page being fetched, written on the UI thread and read by the worker thread in getData.
	 */
	private int page = 1;
	private boolean loading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diary);
		this.context = this;
		this.publicDiary = new PublicDiary();
		getIntentValue();
		initViews();
		getData();
	}
	
	private void initViews(){
		setTopView();
		listView = (ListView) findViewById(R.id.list_view);
		
		footerView = View.inflate(this, R.layout.footer_loading, null);
		progressBar = (ProgressBar) footerView.findViewById(R.id.pb_loading);
		loadingText = (TextView) footerView.findViewById(R.id.tv_loading);
		refreshText = (TextView) footerView.findViewById(R.id.tv_click_to_refresh);
		// The footer is added here, before the handler sets the adapter, since older ListView
		// versions accept footers only before setAdapter.
		listView.addFooterView(footerView);
		
		tvTitle.setText("用户日记");
		
		setScrollListener();
	}	

	private void setScrollListener() {
		OnScrollListener scrollListener = new OnScrollListener() {
			private int lastVisibleIndex;
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the last visible row, footer included.
				lastVisibleIndex = firstVisibleItem + visibleItemCount -1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (diaryAdapter !=null) {					
					int itemsLastIndex = diaryAdapter.getCount();
					// The footer sits at position getCount(), so this matches when the footer is
					// the last visible row: with 20 diaries and rows 15 to 20 visible, 15 + 6 - 1
					// = 20 equals getCount() = 20.
					if (lastVisibleIndex == itemsLastIndex) {
						if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && !loading) {
							loading = true;
							// Raised before the fetch so getData asks for the next page; the
							// empty-result path in getData steps it back.
							page++;
							showLoading();
						}
					}
				}
			}
		};
		listView.setOnScrollListener(scrollListener);
	}
	
	private void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.VISIBLE);
		refreshText.setVisibility(View.INVISIBLE);
		getData();
	}
	
	private void hideLoading() {
		progressBar.setVisibility(View.INVISIBLE);
		loadingText.setVisibility(View.INVISIBLE);
		refreshText.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Runs the fetch off the UI thread. An empty or null result sends no message; it only steps a
	 * later page number back and stops the footer's loading state on the UI thread.
	 */
	private void getData() {
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<PublicDiary> data = publicDiary.diatyData(context, uid, page);
				if (data == null || data.equals("") || data.size() == 0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							loading = false;
							if (page > 1) {
								page--;
							}
							hideLoading();
						}
					});
					return;
				}
				// Page 1 builds the adapter (message 0); later pages only refresh the existing one
				// (message 1). The page is appended to the list on the UI thread.
				if (page == 1) {
					handler.sendMessage(handler.obtainMessage(0, data));
				}else{
					handler.sendMessage(handler.obtainMessage(1, data));
				}
			}
		}).start();
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loading = false;
			if (msg.obj != null) {
				// Appending happens before the switch so both cases see the full list.
				diaries.addAll((List<PublicDiary>) msg.obj);
			}
			switch (msg.what) {
			case 0:
				hideLoading();
				// Page 1 creates the adapter over the shared list, replacing any adapter set
				// before.
				diaryAdapter = new DiaryAdapter(context,diaries);
				diaryAdapter.setImageDiaries(diaries);
				listView.setAdapter(diaryAdapter);
				break;
			case 1:
				hideLoading();
				diaryAdapter.setImageDiaries(diaries);
				listView.requestLayout();
				diaryAdapter.notifyDataSetChanged();
				break;
			
			default:
				break;
			}
		}
	};
	
	private void getIntentValue(){
		// The starting intent must carry extras with a "uid" entry; with no extras at all
		// getExtras() returns null and this line throws.
		uid = getIntent().getExtras().getString("uid");
	}
}
