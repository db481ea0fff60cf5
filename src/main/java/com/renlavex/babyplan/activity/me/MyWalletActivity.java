/*
 * Shows the wallet balance, the month-receive button and a paged list of receiving ("in") or
 * exchange ("out") records. On create, a background thread fetches the account status and a
 * Handler applies it on the main thread: balance text, button state and rules link. The record
 * list loads page by page through MyAsync, starting from cursor "0" and continuing with the last
 * record's next cursor when the list is scrolled to its footer. Tapping cash opens
 * ReceivablesInfoActivity, whose returned status comes back through onActivityResult. The
 * isOnClickInner flag blocks repeated taps until a request answers or the child page returns.
 */
package com.renlavex.babyplan.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.CashRecordAdapter;
import com.renlavex.babyplan.add.base.CashRecorde;
import com.renlavex.babyplan.add.base.WalletAccountStatus;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.activity.OfficialActivity;
import com.renlavex.gst.common.activity.TopicActivity;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;

import java.util.ArrayList;
import java.util.List;

public class MyWalletActivity extends TopicActivity implements View.OnClickListener {

	private Context context;

	private TextView tv_money, tv_receiving_records_lines, tv_receiving_records, tv_exchange_records_lines, tv_exchange_records;

	private Button btn_month_receive, btn_cash;

	private ListView list_view;

	/**
	 * Sent with every record request and given to the adapter; the receiving tab sets "in" and the
	 * exchange tab sets "out".
	 */
	private String record_type = "in";// 记录分类：in|out

	private List<CashRecorde> list_records;

	private CashRecordAdapter adapter;

	private View footerView;

	private ProgressBar pb_loading;

	private TextView tv_loading;

	private TextView tv_click_to_refresh;

	/**
	 * Lets the "no more data" toast appear only once per list refresh; refreshList sets it back to
	 * true.
	 */
	private boolean showNoMoreMessage = true;

	/**
	 * Holds the latest page load; the scroll listener starts another page only when this is null
	 * or finished.
	 */
	private MyAsync recordTask;

	private WalletAccountStatus walletAccountStatus;

	/**
	 * Decides whether a tap on the month-receive button sends a request; isCashable sets it from
	 * the server's draw status.
	 */
	private boolean cash_receive = true;

	/**
	 * Chooses the call made by getData: true fetches the account status, false sends the
	 * month-receive request; it stays false after the first month-receive tap.
	 */
	private boolean load_account_status = true;

	/**
	 * Set before the payee page is opened, so the status that page returns also reloads the record
	 * list.
	 */
	private boolean refresh = false;

	/**
	 * 打开子页面的请求码
	 */
	private int mRequestCode = 1;

	/**
	 * Click guard: once set, onClick ignores every tap until the Handler, a finished page load or
	 * onActivityResult clears it.
	 */
	private boolean isOnClickInner = false;

	private String rules_url = "";

	private void initData() {
		context = this;
		walletAccountStatus = new WalletAccountStatus();
		list_records = new ArrayList<CashRecorde>();
	}

	private void setMonthReceive(int resText, int resDrawable) {
		btn_month_receive.setText(getString(resText));
		btn_month_receive.setBackground(getResources().getDrawable(resDrawable));
	}

	/**
	 * Shows or hides the two tab underlines with the given visibility values, stores the record
	 * type and reloads the list from its first page.
	 */
	private void selectRecords(int receivingBackground, int exchangeBackground, String records) {
		tv_receiving_records_lines.setVisibility(receivingBackground);
		tv_receiving_records.setTextColor(getResources().getColor(R.color.wordColor));
		tv_exchange_records_lines.setVisibility(exchangeBackground);
		tv_exchange_records.setTextColor(getResources().getColor(R.color.wordColor));
		record_type = records;
		refreshList();
	}

	private void jumpActivity(Class<?> classes) {
		Intent intent = new Intent(context, classes);
		startActivityForResult(intent, mRequestCode);
	}

	/**
	 * Maps the draw status to the button: "0" gives the no-cash text on gray, "1" gives the
	 * month-receive text on the green selector and is the only state that sets cash_receive true,
	 * "2" gives the already-received text on gray, and any other non-empty value gives the
	 * month-receive text on green with cash_receive false. A null or empty status leaves the
	 * button and cash_receive as they were.
	 */
	private void isCashable(String state) {
		int resDrawable = R.drawable.corner_box_light_gray;
		if (state != null && !state.equals("")) {
			cash_receive = false;
			int res;
			if (state.equals("0")) {
				res = R.string.no_cash_receive;
			} else if (state.equals("1")) {
				cash_receive = true;
				res = R.string.month_receive;
				setMonthReceive(res, R.drawable.sel_green);
				return;
			} else if (state.equals("2")) {
				res = R.string.month_isalready_receive;
			} else {
				res = R.string.month_receive;
				resDrawable = R.drawable.corner_box_green;
			}
			setMonthReceive(res, resDrawable);
		}
	}

	private void initView() {
		setTopView();
		tvTitle.setText(getString(R.string.my_wallet));
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText(getString(R.string.cash_rules));
		btnRight.setTextColor(getResources().getColor(R.color.white));

		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_receiving_records_lines = (TextView) findViewById(R.id.tv_receiving_records_lines);
		tv_receiving_records = (TextView) findViewById(R.id.tv_receiving_records);
		tv_exchange_records_lines = (TextView) findViewById(R.id.tv_exchange_records_lines);
		tv_exchange_records = (TextView) findViewById(R.id.tv_exchange_records);
		btn_month_receive = (Button) findViewById(R.id.btn_month_receive);
		btn_cash = (Button) findViewById(R.id.btn_cash);
		list_view = (ListView) findViewById(R.id.list_view);
		footerView = View.inflate(context, R.layout.footer_loading, null);

		pb_loading = (ProgressBar) footerView.findViewById(R.id.pb_loading);
		tv_loading = (TextView) footerView.findViewById(R.id.tv_loading);
		tv_click_to_refresh = (TextView) footerView.findViewById(R.id.tv_click_to_refresh);
		list_view.addFooterView(footerView);

		// 0 and 4 are View.VISIBLE and View.INVISIBLE, so the receiving tab starts selected and
		// its first page is requested here.
		selectRecords(0, 4, "in");

		btn_month_receive.setOnClickListener(this);
		btn_cash.setOnClickListener(this);
		tv_receiving_records.setOnClickListener(this);
		tv_exchange_records.setOnClickListener(this);

		btnRight.setOnClickListener(this);

		setListener();
	}

	/**
	 * Cancelling with false lets the old request finish its background work, but AsyncTask then
	 * skips its onPostExecute, so results from an earlier tab or cursor are not added to the list.
	 */
	private void getRecords(String cursor) {
		if (recordTask != null) {
			recordTask.cancel(false);
		}
		recordTask = new MyAsync();
		recordTask.execute(cursor);
	}

	/**
	 * Empties the list before reloading and redraws the adapter so old rows disappear at once. It
	 * also replaces the negative top padding set when the last page came back empty, and shows the
	 * footer again.
	 */
	private void refreshList() {
		list_records.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		showNoMoreMessage = true;
		footerView.setPadding(0, footerView.getHeight(), 0, 0);
		footerView.setVisibility(View.VISIBLE);
		getRecords("0");
	}

	/**
	 * Runs the network call off the main thread and hands the returned pair to the Handler as
	 * message 0, so the views are only touched on the main thread.
	 */
	private void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object[] object = null;
				if (load_account_status) {
					object = new WalletAccountStatus().accountStatus(context);
				} else {
					object = new WalletAccountStatus().receiveMonth(context);
				}
				handler.sendMessage(handler.obtainMessage(0, object));
			}
		}).start();
	}

	/**
	 * A balance that BaseCommon does not accept as numeric, for example null, is shown as "0元".
	 */
	private void setAccountStatus() {
		if (walletAccountStatus != null) {
			String balance = walletAccountStatus.getBalance();
			String draw_status = walletAccountStatus.getDraw_status();
			if (!new BaseCommon().isNumeric(balance)) {
				balance = "0";
			}
			tv_money.setText(balance + "元");
			isCashable(draw_status);

			// The list reloads after a month-receive answer while the receiving tab is open, or
			// after a status returned from the payee page; clearing refresh first keeps a later
			// status update from reloading the list again.
			if ((!load_account_status && record_type.equals("in")) || refresh) {
				refresh = false;
				refreshList();
			}
			rules_url = walletAccountStatus.getIntro_url();
		}
	}

	private void setListener() {
		list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItem;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The footer sits at index list_records.size(). With 10 records, a first visible
				// item of 3 and 8 visible items, lastItem is 10, which matches the size and marks
				// the footer as visible.
				lastItem = firstVisibleItem + visibleItemCount - 1; // 计算最后一项
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when the footer is visible, scrolling has stopped and no page
				// load is still running.
				if (lastItem == list_records.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& (recordTask == null || recordTask.getStatus() == AsyncTask.Status.FINISHED)) {// 滚动到最后一项
					showFootView();
					String next_cursor = "0";
					if (list_records != null && list_records.size() > 0) {
						// Pages chain through the last loaded record's next cursor; with an empty
						// list the request starts again from "0".
						next_cursor = list_records.get(list_records.size() - 1).getNext_cursor();
					}
					getRecords(next_cursor);
				}
			}
		});
	}

	/**
	 * 隐藏尾部提醒View
	 */
	private void hideFootView() {
		footerView.setVisibility(View.GONE);
	}

	private void showFootView() {
		footerView.setVisibility(View.VISIBLE);
		pb_loading.setVisibility(View.VISIBLE);
		tv_loading.setVisibility(View.VISIBLE);
		tv_click_to_refresh.setVisibility(View.INVISIBLE);
	}

	/**
	 * 获取子页面的返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Clears the click guard however the child page closed, including back without a result.
		isOnClickInner = false;
		if (requestCode == mRequestCode && data != null) {
			// The result code is not checked; any returned intent that carries a non-null status
			// updates the screen.
			WalletAccountStatus walletAccountStatus = (WalletAccountStatus) data.getExtras().get("walletAccountStatus");
			if (walletAccountStatus != null) {
				this.walletAccountStatus = walletAccountStatus;
				setAccountStatus();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (!isOnClickInner) {
			isOnClickInner = true;
			if (v == btnRight) {//了解现在规则
				isOnClickInner = false;
				if (!StringUtil.isEmpty(rules_url)) {
					startActivity(new Intent(context, OfficialActivity.class).putExtra("url", rules_url).putExtra("title", "兑现规则").putExtra("picurl", ""));
				}
			} else if (v == btn_cash) {//填写兑现信息
				// The click guard stays set until onActivityResult runs, so the button cannot open
				// the payee page twice.
				refresh = true;
				jumpActivity(ReceivablesInfoActivity.class);
			} else if (v == btn_month_receive) {//手动月兑奖
				if (cash_receive) {
					if (new DeviceUtil().isNetworkConnected(context)) {
						// Switches getData to the month-receive call; the Handler clears the click
						// guard when the answer arrives.
						load_account_status = false;
						getData();
					} else {
						isOnClickInner = false;
						new DeviceUtil().showToast(context, getString(R.string.network_anomaly));
					}
				} else {
					isOnClickInner = false;
				}
			} else if (v == tv_receiving_records) {
				selectRecords(0, 4, "in");
			} else if (v == tv_exchange_records) {
				selectRecords(4, 0, "out");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_wallet);
		initData();
		initView();
		// Runs only after initView, because the answer updates the views it finds.
		getData();
	}

	private class MyAsync extends AsyncTask<String, Void, Object[]> {

		/**
		 * Captured when the task is built, so each request uses the tab that was active when it
		 * started.
		 */
		private final String type = record_type;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object[] doInBackground(String... params) {
			// The record type is taken when the task is created, so a tab switch while a page is
			// loading does not change this request.
			Object[] object = new CashRecorde().recordeLogs(context, params[0], type);
			return object;
		}

		@Override
		protected void onPostExecute(Object[] result) {
			super.onPostExecute(result);
			showData(result);
		}

		/**
		 * Expects obj[0] to be the page's record list, or null with an error message in obj[1]. A
		 * non-empty page is appended to list_records; a previous cursor of "0" marks the first
		 * page, which gets a new adapter, while later pages only notify the current one. A null
		 * obj changes nothing but the click guard.
		 */
		protected void showData(Object[] obj) {
			isOnClickInner = false;
			if (obj != null) {
				List<CashRecorde> lists = (List<CashRecorde>) obj[0];
				if (lists != null) {
					hideFootView();
					if (lists.size() > 0) {
						list_records.addAll(lists);
						String cursor = lists.get(0).getPrevious_cursor();
						if (cursor != null && !cursor.equals("")) {
							if (cursor.equals("0")) {
								adapter = new CashRecordAdapter(context, list_records, record_type);
								list_view.setAdapter(adapter);
							} else {
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
						}
					} else {
						// An empty page ends paging; the toast shows once and the footer is
						// collapsed so the scroll listener's footer match no longer loads pages.
						if (showNoMoreMessage) {
							new DeviceUtil().showToast(context, "数据已经取完了哦");
							showNoMoreMessage = false;
						}
						// 收起并隐藏尾部View
						footerView.setPadding(0, 0 - footerView.getHeight(), 0, 0);
						footerView.setVisibility(View.GONE);
					}
				} else {
					String message = (String) obj[1];
					if (message != null && !message.equals("")) {
						new DeviceUtil().showToast(context, message);
					}
				}
			}
		}
	}

	/**
	 * Handles only message 0 from getData: obj[0] is the new status, or null with an error message
	 * in obj[1].
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				isOnClickInner = false;
				Object[] object = (Object[]) msg.obj;
				if (object != null) {
					WalletAccountStatus walletAccountStatus = (WalletAccountStatus) object[0];
					if (walletAccountStatus != null) {
						MyWalletActivity.this.walletAccountStatus = walletAccountStatus;
						setAccountStatus();
					} else {
						String message = (String) object[1];
						if (message != null && !message.equals("")) {
							new DeviceUtil().showToast(context, message);
						}
					}
				}
				break;
			}
		}
	};
}
