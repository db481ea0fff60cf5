/*
 * Lists the baby's dynamics, starting from the list handed over in the intent, and loads further
 * pages as the user scrolls to the loading footer. The scroll listener calls threadDynamic, which
 * advances page, shows the footer spinner and fetches that page on a worker thread. handler then
 * appends the result to mListDynamic on the main thread and refreshes the adapter. isGetData keeps
 * only one request in flight at a time.
 */
package com.renlavex.babyplan.activity.wholeplan;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.DynamicAdapter;
import com.renlavex.gst.common.activity.Topic2Activity;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.Dynamic;

import java.util.ArrayList;
import java.util.List;

//更多宝宝动态
public class MoreBabyDynamicActivity extends Topic2Activity {
	private Context mContext;
	private String babyId;
	private ListView listView;
	private ProgressBar pbLoading;
	private TextView txLoading, txLoaded;
	private View footerView;
	private DynamicAdapter adapter;
	/**
	 * onCreate creates an empty list, but getIntentData then replaces it with the serializable
	 * extra; new pages are appended to whichever list is held here.
	 */
	private List<Dynamic> mListDynamic;

	/**
	 * Starts at 1 because the first page arrives through the intent, so the first scroll load
	 * requests page 2.
	 */
	private int page = 1;
	/**
	 * True while a request is running. It is set in threadDynamic and cleared in handler, so
	 * repeated scroll events cannot start parallel loads.
	 */
	private boolean isGetData = false;

	@SuppressWarnings("unchecked")
	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		mListDynamic = ((List<Dynamic>) bundle.getSerializable("dynamic"));
	}

	private void setView() {
		setTopView();
		listView = (ListView) findViewById(R.id.list_view);
		footerView = View.inflate(mContext, R.layout.footer_loading, null);
		pbLoading = (ProgressBar) footerView.findViewById(R.id.pb_loading);
		txLoading = (TextView) footerView.findViewById(R.id.tv_loading);
		txLoaded = (TextView) footerView.findViewById(R.id.tv_click_to_refresh);
		listView.addFooterView(footerView);
		adapter = new DynamicAdapter(mContext, mListDynamic);
		tvTitle.setText("宝宝动态");
		// The adapter is attached only when the handed-over list has entries.
		if (mListDynamic != null && mListDynamic.size() > 0) {
			listView.setAdapter(adapter);
		}
		listView.setOnScrollListener(osListener);
	}

	AbsListView.OnScrollListener osListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (adapter != null) {
				// The footer sits after the adapter's rows, so it is in view when lastItem reaches
				// getCount() + 1. Example: with 10 rows, first visible 5 and 6 visible, lastItem
				// is 11, which equals 10 + 1, so letting the scroll stop there loads the next
				// page.
				int footPositon = adapter.getCount() + 1;
				if (lastItem == footPositon
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					threadDynamic();
				}
			}
		}

		private int lastItem;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Counts the items up to and including the last visible one, footer included.
			lastItem = firstVisibleItem + visibleItemCount;
		}
	};

	/**
	 * 加载结束后隐藏footer中的加载提示
	 */
	private void shwoFooterView() {
		pbLoading.setVisibility(View.INVISIBLE);
		txLoading.setVisibility(View.INVISIBLE);
		txLoaded.setVisibility(View.GONE);
	}

	private void threadDynamic() {
		if (!isGetData) {
			isGetData = true;
			// page advances here and is stepped back by the handler when the request comes back
			// empty, so the next scroll asks for the same page again.
			page++;
			pbLoading.setVisibility(View.VISIBLE);
			txLoading.setVisibility(View.VISIBLE);
			txLoaded.setVisibility(View.GONE);
			new Thread(new Runnable() {

				@Override
				public void run() {
					List<Dynamic> listDynamic = new Dynamic().getBabyDynamic(
							mContext, babyId, page);
					handler.sendMessage(handler.obtainMessage(0, listDynamic));
				}
			}).start();
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Cleared before the result is checked, so an empty or failed page still lets the
				// next scroll try again.
				isGetData=false;
				shwoFooterView();
				@SuppressWarnings("unchecked")
				List<Dynamic> listDynamic = (List<Dynamic>) msg.obj;
				if (listDynamic != null && listDynamic.size() > 0 && adapter!=null) {
					mListDynamic.addAll(listDynamic);
					if(page==1){
						listView.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				} else {
					page--;
				}
				break;
			}
		};
	};

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_dynamic);
		mContext = this;
		babyId = "" + new Baby(mContext).getBid();
		mListDynamic = new ArrayList<Dynamic>();
		getIntentData();
		setView();
	};
}
