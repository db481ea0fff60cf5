/*
 * Shows search results for the keyword passed in by the launching intent, in a pull-to-refresh
 * grid beside a list of sort options built by DataFactory. Each option maps to a numeric sort
 * value; choosing the same option again flips the value's sign, and every change reloads from page
 * 1. Requests run on a background thread and return through handler as message 0 with a Bundle
 * holding the items and an action code, 1 for a refresh and 2 for a load-more. Results are paired
 * into rows of two and appended to mListItemDatas, which the grid adapter displays.
 */
package com.renlavex.babyplan.activity.wholeplan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babyplan.R;
import com.renlavex.tea.adapter.CategoryAdapter;
import com.renlavex.tea.adapter.ItemGridAdapter;
import com.renlavex.tea.b.ContentApi;
import com.renlavex.tea.e.DisplayItem;
import com.renlavex.tea.g.DataFactory;
import com.renlavex.tea.g.NetworkUtil;
import com.taobao.tae.buyingdemo.view.IndexDefaultFragemtView;
import com.taobao.tae.buyingdemo.view.ParentCategoryListView;
import com.taobao.tae.buyingdemo.widget.pinterest.MultiColumnPullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaeSearchActivity extends Activity implements
		MultiColumnPullToRefreshListView.IPinterestListViewListener {
	private Context mContext;
	/**
	 * Sort options shown in the side list; built in initView.
	 */
	private List<DisplayItem> mDatas;
	private ParentCategoryListView parentCategoryListView;
	private CategoryAdapter parentCategoryAdapter;
	/**
	 * Starts at the last option index, set in initView.
	 */
	private int currentSelectedParentCategoryIndex;
	private IndexDefaultFragemtView fragment;
	private List<List<DisplayItem>> mListItemDatas;
	private ItemGridAdapter itemListAdapter;
	private String keyword;
	/**
	 * Sort values for list positions 0, 1 and 2; getData compares them against the absolute value
	 * of currentCategoryValue.
	 */
	private int refreshCategoryValue = 2;
	private int salesCategoryValue = 3;
	private int priceCategoryValue = 1;
	/**
	 * Sort value sent with each search; its sign flips when the same option is chosen twice in a
	 * row. initView sets it to 1, the price value.
	 */
	private int currentCategoryValue = 0;
	/**
	 * Page of the last request, read by the worker thread when it runs.
	 */
	private int page = 1;
	/**
	 * Label of the current sort option, passed to each new ItemGridAdapter.
	 */
	private String type = "";

	/**
	 * Acts only on a different position, storing the new index in the static
	 * CategoryAdapter.lastPosition.
	 */
	private void changeSelectCategoryView(int position) {
		if (currentSelectedParentCategoryIndex != position) {
			unSelectedParentCategoryItem(currentSelectedParentCategoryIndex);
			CategoryAdapter.lastPosition = position;
			selectParentCategoryItem(position);
		}
	}

	/**
	 * Chooses the sort value and reloads. A new option sets currentCategoryValue to value; the
	 * same option again negates it. Starting from 1, tapping price (1) gives -1, tapping it again
	 * gives 1, and tapping sales then gives 3.
	 */
	private void getData(int value) {

		if (Math.abs(currentCategoryValue) == value) {
			currentCategoryValue = currentCategoryValue * -1;
		} else {
			currentCategoryValue = value;
		}
		initChild();

	}

	/**
	 * Resets to page 1, empties the rows and notifies any existing adapter so old results
	 * disappear before the refresh request (action 1) is sent.
	 */
	private void initChild() {
		page = 1;
		mListItemDatas.clear();
		if (itemListAdapter != null) {
			itemListAdapter.notifyDataSetChanged();
		}
		threadData(1);
	}

	/**
	 * Fills the option list, wires clicks and starts the first search with the price label,
	 * matching the price value set in initView.
	 */
	private void initParentCategories() {
		parentCategoryListView = (ParentCategoryListView) findViewById(R.id.category_tree_list);
		fragment = (IndexDefaultFragemtView) findViewById(R.id.child_items);
		parentCategoryAdapter = new CategoryAdapter(this, true);
		parentCategoryListView.setAdapter(parentCategoryAdapter);
		parentCategoryAdapter.addItems(mDatas);
		parentCategoryOnClick();
		type = "价格";
		initChild();
	}

	private void initView() {
		mContext = this;
		mDatas = DataFactory.buildCategoryList();
		// The launching intent must carry extras; gotoSearch in SpecialActivity supplies the
		// keyword.
		keyword = getIntent().getExtras().getString("keyword");
		currentSelectedParentCategoryIndex = mDatas.size() - 1;
		mListItemDatas = new ArrayList<List<DisplayItem>>();
		currentCategoryValue = 1;
	}

	private void parentCategoryOnClick() {
		parentCategoryListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View arg1,
							int position, long arg3) {
						changeSelectCategoryView(position);
						// Positions beyond 2 only move the highlight and start no search.
						if (position == 0) {
							type = "最新";
							getData(refreshCategoryValue);
						} else if (position == 1) {
							type = "销量";
							getData(salesCategoryValue);
						} else if (position == 2) {
							type = "价格";
							getData(priceCategoryValue);
						}
					}
				});
	}

	/**
	 * n items give n/2 rounded up rows of two, the last row holding one item when n is odd; null
	 * gives no rows.
	 */
	private List<List<DisplayItem>> processData(List<DisplayItem> items) {

		List<List<DisplayItem>> datas = new ArrayList<List<DisplayItem>>();

		int len = 0;
		if (items != null) {
			if (items.size() % 2 == 0) {
				len = items.size() / 2;
			} else {
				len = items.size() / 2 + 1;
			}
		}

		for (int k = 0; k < len; k++) {
			List<DisplayItem> temp = new ArrayList<DisplayItem>();
			temp.add(items.get(k * 2));

			if (k * 2 + 1 <= items.size() - 1) {
				temp.add(items.get(k * 2 + 1));
			}

			datas.add(temp);
		}

		return datas;
	}

	/**
	 * actionType 1 stops the refresh indicator and 2 the load-more indicator. Rows are appended; a
	 * fresh adapter is installed on page 1 or when none exists yet, otherwise the current one is
	 * notified. A null or empty list, as sent when there is no network, only stops the indicator.
	 */
	private void renderChildItemsView(List<List<DisplayItem>> list, int actionType) {

		if (actionType == 1) {
			fragment.stopRefresh();
		}

		if (actionType == 2) {
			fragment.stopLoadMore();
		}

		if (list != null && list.size() > 0) {
			mListItemDatas.addAll(list);

			if (page == 1 || itemListAdapter == null) {
				fragment.getBannerView().setVisibility(View.GONE);
				itemListAdapter = new ItemGridAdapter(this, mContext,
						mListItemDatas, "others", type);
				fragment.setAdapter(itemListAdapter);
			} else {
				itemListAdapter.notifyDataSetChanged();
			}
		}

	}

	private void selectParentCategoryItem(int position) {
		parentCategoryListView.setItemChecked(position, true);
		View view = parentCategoryListView.getViewByPosition(position);
		View left = view.findViewById(R.id.left_indicator_line);
		View rigth = view.findViewById(R.id.right_indicator_line);
		TextView name = (TextView) view.findViewById(R.id.category_name_txt);

		name.setTextColor(Color.parseColor("#ff5000"));
		left.setVisibility(View.VISIBLE);
		rigth.setVisibility(View.GONE);
		RelativeLayout ly = (RelativeLayout) view
				.findViewById(R.id.category_parent_btn_ly);
		ly.setBackgroundColor(Color.WHITE);
		currentSelectedParentCategoryIndex = position;

	}

	/**
	 * Without network it shows a toast, undoes the onLoadMore page increment for a load-more, and
	 * still calls renderChildItemsView with null so the indicator stops. Otherwise it searches on
	 * a new thread with the current page, sort value and keyword, -1 in the category slot, and
	 * posts the result as message 0.
	 */
	private void threadData(final int actionType) {
		if (NetworkUtil.isNetworkUnavailable(mContext)) {
			toast("亲，你的网络不给力哟");
			if (actionType == 2) {
				page--;
			}
			renderChildItemsView(null, actionType);
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					ContentApi api = new ContentApi();
					List<DisplayItem> items = api.searchItems(mContext, page,
							-1, currentCategoryValue, keyword);
					Bundle bundle = new Bundle();
					bundle.putInt("action", actionType);
					bundle.putSerializable("object", (Serializable) items);

					handler.sendMessage(handler.obtainMessage(0, bundle));
				}
			}).start();
		}

	}

	private void unSelectedParentCategoryItem(int position) {

		parentCategoryListView.setItemChecked(position, false);
		View view = parentCategoryListView.getViewByPosition(position);
		View left = view.findViewById(R.id.left_indicator_line);
		View rigth = view.findViewById(R.id.right_indicator_line);
		TextView name = (TextView) view.findViewById(R.id.category_name_txt);

		left.setVisibility(View.GONE);
		rigth.setVisibility(View.VISIBLE);
		name.setTextColor(Color.BLACK);
		RelativeLayout ly = (RelativeLayout) view
				.findViewById(R.id.category_parent_btn_ly);
		ly.setBackgroundColor(Color.parseColor("#f1f1f1"));
	}

	/**
	 * Runs after initParentCategories has found fragment; itemListAdapter is still null here
	 * because the first search result only arrives later through handler.
	 */
	public void initItemListView() {
		fragment.setPullLoadEnable(true);
		fragment.setXListViewListener(this);
		fragment.setVerticalScrollBarEnabled(false);
		fragment.setSelector(new ColorDrawable(0));
		fragment.setAdapter(itemListAdapter);

	}
	/**
	 * Handles results on the thread that created the activity; the Bundle's action code tells
	 * renderChildItemsView which indicator to stop.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				Bundle bundle = (Bundle) msg.obj;

				List<DisplayItem> items = (List<DisplayItem>) bundle
						.get("object");

				int action = bundle.getInt("action");
				List<List<DisplayItem>> catItems = processData(items);
				renderChildItemsView(catItems, action);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		initView();
		initParentCategories();
		initItemListView();
	}

	@Override
	public void onLoadMore() {
		// page is raised before the request and lowered in threadData if there is no network.
		page++;
		threadData(2);

	}

	@Override
	public void onRefresh() {
		initChild();
	}

	/**
	 * Shows data in a toast built from the custom toast layout.
	 */
	protected void toast(String data) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast, null);

		Toast toast = new Toast(getApplicationContext());
		toast.setView(layout);

		TextView textView = (TextView) layout.findViewById(R.id.toast_notice);
		textView.setText(data);

		toast.show();
	}
}
