/*
 * Shows a baby's height and weight records as a paged list whose header holds two line charts,
 * drawing each record against a reference band read from string-array resources chosen by the
 * stored sex. Pages are fetched on background threads through MyDiary.diatyData, and each result
 * is posted as a numbered message to a Handler that updates the shared diaries list, adapter,
 * footer and header on the thread that created it. The loading flag and pageNumber are shared by
 * the scroll listener, the worker threads and the handler. When a birthday is stored, each header
 * rebuild saves the charts as a bitmap after layout. Global AppConfig flags decide on start,
 * resume and activity results whether to reload or refresh.
 */
package com.renlavex.babydiary.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babydiary.R;
import com.renlavex.babydiary.adapter.HeightWeightAdapter;
import com.renlavex.common.util.DateUtil;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.config.StoragePaths;
import com.renlavex.common.views.LoadingView;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.entity.MyDiary;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 身高体重
 * 主界面
 **/
public class NewHWActivity extends UmengActivity implements View.OnClickListener {

	/**
	 * Set to this activity in initData and used for adapters, toasts and the data fetch.
	 */
	private Context context;
	private Button backButton, addButton;
	private TextView titleView;
	private ListView listView;
	private HeightWeightAdapter diaryAdapter;
	/**
	 * Rows shown by the adapter and plotted in the header; filled by the handler's message cases
	 * and cleared in onResume and onStart.
	 */
	private List<MyDiary> diaries;
	private MyDiary diaryModel;
	private String babyId;
	/**
	 * 1-based page the next getDiary call fetches: page 1 replaces the rows and higher pages
	 * append. The scroll listener increments it before a fetch, and handler case 3 decrements it
	 * after an empty page, so a later scroll asks for the same page again.
	 */
	private int pageNumber = 1;
	/**
	 * True from the start of getDiary until the handler receives any message; while true the
	 * scroll listener starts no fetch.
	 */
	private boolean loading = false;

	View footerView;
	ProgressBar loadingProgressBar;
	TextView loadingTextView;
	TextView refreshTextView;
	/**
	 * Current chart header, kept so updateHeader can remove it before adding its replacement.
	 */
	private View headerView;
	private LoadingView loadingView;

	private LayoutInflater inflater;

	public NewHWActivity() {
	}

	/**
	 * Must run before initViews and getDiary, which use context, diaries, babyId and diaryModel.
	 * onStart can call it again, which replaces the list and model and reads the baby id again.
	 */
	private void initData() {
		context = this;
		diaries = new ArrayList<MyDiary>();
		babyId = new Baby(context).getBid() + "";
		diaryModel = new MyDiary();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("身高体重");
		addButton = (Button) findViewById(R.id.diary_add);
		backButton = (Button) findViewById(R.id.bt_back);

		addButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.diary_list);
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		// The footer is attached here, before the handler sets any adapter.
		footerView = View.inflate(context, R.layout.footer_loading, null);
		loadingProgressBar = (ProgressBar) footerView
				.findViewById(R.id.pb_loading);
		loadingTextView = (TextView) footerView.findViewById(R.id.tv_loading);
		refreshTextView = (TextView) footerView
				.findViewById(R.id.tv_click_to_refresh);
		listView.addFooterView(footerView);
		bindScrollListener();
		// Reload re-fetches whatever page pageNumber currently holds.
		loadingView.setReLoadListener(new LoadingView.ReLoadListener() {

			@Override
			public void onReload() {
				getDiary();
			}
		});

	}

	private void bindScrollListener() {
		AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
			// Position of the bottom visible list item; list positions count header and footer
			// views as well as rows.
			private int endItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到底部并停止时加载下一页
				if (diaryAdapter != null) {
					// Compared with the row count of the adapter alone. Example: with one header
					// and 10 rows, positions are header 0, rows 1 to 10 and footer 11, so endItem
					// equals 10 when row 10 is the bottom visible item.
					int last = diaryAdapter.getCount();
					if (endItem == last) {
						// Requiring the idle state and no fetch in flight keeps one fling from
						// starting several page loads.
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading) {
							pageNumber++;
							loadMore();
						}
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				endItem = firstVisibleItem + visibleItemCount - 1;
			}
		};
		listView.setOnScrollListener(listener);

	}

	/**
	 * Shows the footer's progress and hides its refresh text before fetching the next page.
	 */
	private void loadMore() {
		loadingProgressBar.setVisibility(View.VISIBLE);
		loadingTextView.setVisibility(View.VISIBLE);
		refreshTextView.setVisibility(View.INVISIBLE);
		getDiary();
	}

	/**
	 * Rebuilds the header from all loaded rows, because the charts plot every row, not only the
	 * newest page. An exception is printed and swallowed, leaving the list without a chart header.
	 */
	private void updateHeader() {
		try {
			// Removing the old header first keeps one chart header in the list.
			if (listView.getHeaderViewsCount() >= 1) {
				listView.removeHeaderView(headerView);
				headerView.invalidate();
			}
			headerView = createChartHeader(diaries);
			listView.addHeaderView(headerView);
		} catch (Exception ce) {
			ce.printStackTrace();
		}
	}

	private void resetFooter() {
		loadingProgressBar.setVisibility(View.INVISIBLE);
		loadingTextView.setVisibility(View.INVISIBLE);
		refreshTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Result codes: 0 first page, 1 later page, 2 first page empty, 3 later page empty, 10 empty
	 * result while the sync flag was set, 11 refresh request.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cleared for every message, including 11, which no fetch sends.
			loading = false;
			switch (msg.what) {
			// First page: replaces all rows, builds the header from them, then attaches a fresh
			// adapter.
			case 0:
				diaries.clear();
				diaries.addAll((List<MyDiary>) msg.obj);
				loadingView.hideLoading();
				resetFooter();
				updateHeader();
				diaryAdapter = new HeightWeightAdapter(context, diaries);
				listView.setAdapter(diaryAdapter);
				break;
			// Later page: appends and notifies the existing adapter created by an earlier case 0
			// or 10.
			case 1:
				diaries.addAll((List<MyDiary>) msg.obj);
				resetFooter();
				updateHeader();
				listView.requestLayout();
				diaryAdapter.notifyDataSetChanged();
				break;
			case 2:
				loadingView.showLoadFailed();
				break;
			case 3:
				pageNumber--;
				resetFooter();
				break;
			// Rebuilds the header and adapter from the rows already held; the footer's progress is
			// hidden but its refresh text is left unchanged.
			case 10:
				updateHeader();
				loadingProgressBar.setVisibility(View.INVISIBLE);
				loadingTextView.setVisibility(View.INVISIBLE);
				diaryAdapter = new HeightWeightAdapter(context, diaries);
				listView.setAdapter(diaryAdapter);
				loadingView.hideLoading();
				break;
			case 11:
				refreshList();
				break;
			}
		};
	};

	/**
	 * Posts message 11 from a new thread, so refreshList runs on the handler's thread.
	 */
	private void requestRefresh() {
		new Thread(new Runnable() {
			public void run() {
				handler.sendMessage(handler.obtainMessage(11));
			}
		}).start();
	}

	/**
	 * The worker reads pageNumber when it runs, so the page fetched is the value current at that
	 * moment.
	 */
	private void getDiary() {
		loading = true;
		new Thread(new Runnable() {
			public void run() {
				List<MyDiary> list = diaryModel.diatyData(context, babyId,
						pageNumber, false);
				// An empty result sends 10 once if the sync flag is set, clearing the flag;
				// otherwise 2 for page 1, which shows the failure view, or 3 for a later page.
				if (list == null || list.equals("") || list.size() == 0) {
					if (AppConfig.syncEnabled) {
						AppConfig.syncEnabled = false;
						handler.sendMessage(handler.obtainMessage(10));
					} else {
						if (pageNumber == 1) {
							handler.sendMessage(handler.obtainMessage(2));
						} else {
							handler.sendMessage(handler.obtainMessage(3));
						}
					}

				} else {
					List<MyDiary> page = new ArrayList<MyDiary>();
					if (list != null && list.size() > 0) {
						// The page's rows are collected here; page 1 replaces the list and later
						// pages are appended, on the UI thread. Rows whose height or weight is not numeric
						// are dropped, which keeps Double.parseDouble in buildChart from failing
						// on them.
						for (int i = 0; i < list.size(); i++) {
							String weight = list.get(i).getweight();
							String height = list.get(i).getheight();
							if (commonUtil.isNumeric(weight)
									&& commonUtil.isNumeric(height)) {
								page.add(list.get(i));
							}
						}
					}
					// Page 1 makes the handler replace the rows; any other page makes it append.
					if (pageNumber == 1) {
						handler.sendMessage(handler.obtainMessage(0, page));
					} else {
						handler.sendMessage(handler.obtainMessage(1, page));
					}
				}
			}
		}).start();
	}

	/**
	 * Only when shareEnabled is set and rows exist: clears the flag, reattaches the adapter and
	 * selects position AppConfig.loginType, or diaries.size() if the list is not longer. Example:
	 * 20 rows and loginType 5 select 5; 3 rows select 3. The final notify always runs and needs
	 * diaryAdapter from an earlier load.
	 */
	private void refreshList() {
		if (AppConfig.shareEnabled) {
			if (diaries != null && diaries.size() > 0) {
				AppConfig.shareEnabled = false;
				diaryAdapter = new HeightWeightAdapter(context, diaries);
				listView.setAdapter(diaryAdapter);
				if (diaries != null && diaries.size() > 0) {
					if (diaries.size() > AppConfig.loginType)
						listView.setSelection(AppConfig.loginType);
					else
						listView.setSelection(diaries.size());
				}
			}
		}
		diaryAdapter.notifyDataSetChanged();
	}

	/**
	 * 更新header
	 * 
	 * @param diaryList
	 *            日记list
	 * @return header视图
	 */
	private View createChartHeader(List<MyDiary> diaryList) {
		final CommonUtils utils = new CommonUtils();
		inflater = LayoutInflater.from(this);
		// Each call inflates a new layout, so every header rebuild creates new chart views.
		View view = inflater.inflate(R.layout.embeddedchart, null);
		RelativeLayout relativeLayout = (RelativeLayout) view
				.findViewById(R.id.rl_header);
		final LinearLayout chart = (LinearLayout) view.findViewById(R.id.chart);
		SharedPreferences userPerferences = getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		// "1", also the default, selects the boy arrays; any other value selects the girl arrays.
		String sex = userPerferences.getString("SEX", "1");
		int weightArray, heightArray;
		if (sex.equals("1")) {
			weightArray = R.array.array_boy_weight;
			heightArray = R.array.array_boy_height;
		} else {
			weightArray = R.array.array_girl_weight;
			heightArray = R.array.array_girl_height;
		}
		String babyBirthday = userPerferences.getString("BIRTHDAY", "");
		// Without a birthday no month can be computed, so the toast is shown and the header
		// carries no charts.
		if (babyBirthday.equals("")) {
			Toast.makeText(context, "您没有填写宝宝生日，我们无法将您宝宝的身高体重与其他宝宝的同期身高体重进行对比，建议您点击右下角填写宝宝生日。", Toast.LENGTH_LONG).show();
		} else {
			GraphicalView weight, height;
			weight = buildChart(this, weightArray, 60, 30, "年龄（月）", "体重",
					diaryList, false, babyBirthday);
			height = buildChart(this, heightArray, 60, 120, "年龄（月）", "身高",
					diaryList, true, babyBirthday);

			DisplayMetrics metrics = new DisplayMetrics();
			Display display = getWindowManager().getDefaultDisplay();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Each chart is given one third of the display height.
			int mScreenHeight = display.getHeight();

			chart.addView(weight, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, mScreenHeight / 3, 1.0f));
			chart.addView(height, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, mScreenHeight / 3, 1.0f));

			// Returning true consumes each touch before the chart view's own touch handling runs.
			weight.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			height.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			// 布局完成后将图表保存为图片
			chart.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							// Runs after every layout pass of the chart container, as the listener
							// stays registered, so the file is written again each time. A
							// zero-sized container makes createBitmap throw, which is caught here.
							try {
								Bitmap intoBitmap = Bitmap.createBitmap(
										chart.getWidth(), chart.getHeight(),
										Bitmap.Config.RGB_565);
								chart.draw(new Canvas(intoBitmap));
								utils.saveBitmapToPath(
										StoragePaths.BABY_SIZE_IMAGE_PATH,
										intoBitmap);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

		}
		// The whole inflated layout is the header: the charts go into its root, and a child view
		// such as rl_header can't be a list header while it has a parent.
		return view;
	}

	/**
	 * Order: layout, data, views, loading indicator, then the first fetch of page 1.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_diary_hw);

		initData();
		initViews();
		loadingView.showLoading();
		getDiary();

	}

	/**
	 * Builds a line chart with three series: the two band bounds taken from resource array r and
	 * the baby's own records. Each resource row has the form "x,low～high".
	 */
	public GraphicalView buildChart(Context context, int r, double y, double x,
			String xTitle, String yTitle, List<MyDiary> diaryList,
			boolean isHeight, String babyBirthday) {
		XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
		XYMultipleSeriesRenderer mRenderer11 = new XYMultipleSeriesRenderer();
		XYSeries mSeries11 = new XYSeries("");
		XYSeries mSeries22 = new XYSeries("");

		String[] array = context.getResources().getStringArray(r);

		for (int i = 0; i < array.length; i++) {
			// Example row "3,5.5～7.0" adds (3, 5.5) to mSeries11 and (3, 7.0) to mSeries22.
			String values[] = array[i].split(",");

			String[] youzhuangxian = values[1].split("～");
			double bianhao = Double.parseDouble(values[0]);
			double bianhao2 = Double.parseDouble(youzhuangxian[0]);
			double bianhao3 = Double.parseDouble(youzhuangxian[1]);

			mSeries11.add(bianhao, bianhao2);
			mSeries22.add(bianhao, bianhao3);

		}

		// Order matters: the upper bound is drawn first with a colored fill and the lower bound
		// second with a white fill, so only the band between them stays colored. Renderers are
		// matched to series by index, so upperRenderer pairs with mSeries22 and lowerRenderer
		// with mSeries11.
		mDataset.addSeries(mSeries22);
		mDataset.addSeries(mSeries11);
		mRenderer11.setAntialiasing(true);
		XYSeriesRenderer upperRenderer = new XYSeriesRenderer();
		mRenderer11.setShowGrid(true);
		mRenderer11.setShowLegend(false);
		mRenderer11.setAxesColor(Color.parseColor("#a1a1a1"));
		mRenderer11.setGridColor(Color.parseColor("#a1a1a1"));

		mRenderer11.setLabelsTextSize(28);

		mRenderer11.setXTitle(xTitle);
		mRenderer11.setYTitle(yTitle);

		mRenderer11.setLegendTextSize(32);
		mRenderer11.setAxisTitleTextSize(32);
		mRenderer11.setChartTitleTextSize(35);

		mRenderer11.setMarginsColor(Color.WHITE);

		upperRenderer.setColor(Color.WHITE);
		upperRenderer.setFillBelowLine(true);
		upperRenderer.setFillBelowLineColor(Color.parseColor("#39daca"));
		mRenderer11.addSeriesRenderer(upperRenderer);

		XYSeriesRenderer lowerRenderer = new XYSeriesRenderer();
		lowerRenderer.setColor(Color.WHITE);
		lowerRenderer.setFillBelowLine(true);
		lowerRenderer.setFillBelowLineColor(Color.WHITE);
		mRenderer11.addSeriesRenderer(lowerRenderer);

		XYSeries mSeries33 = new XYSeries("");

		// Records are plotted only up to the number of reference rows, because both loops are
		// bounded by array.length.
		int diarySize = diaryList.size();

		if (babyBirthday.equals("")) {
			// An empty birthday leaves a single point at (0, 0).
			mSeries33.add(0, 0);
		} else {
			if (isHeight) {

				mRenderer11.setChartTitle("宝宝平均身高图");

				for (int i = 0; i < array.length; i++) {
					if (diarySize > i) {
						MyDiary diary = diaryList.get(i);
						// Heights of "0" or "0.0" are skipped. The x value is days from birthday
						// to note time over 30.0, with slashes turned into dashes first; 45 days
						// gives 1.5.
						if (!diary.getheight().equals("0")
								&& !diary.getheight().equals("0.0")) {
							mSeries33
									.add(DateUtil.daysBetween(babyBirthday,
											diary.getNoteTime().replace("/",
													"-")) / 30.0,
											Double.parseDouble(diary.getheight()));
						}
					}
				}
			} else {
				mRenderer11.setChartTitle("宝宝平均体重图");

				for (int i = 0; i < array.length; i++) {
					if (diarySize > i) {
						MyDiary diary = diaryList.get(i);
						// Same rule as for heights: zero weights are skipped and the age in months
						// is days over 30.0.
						if (!diary.getweight().equals("0")
								&& !diary.getweight().equals("0.0")) {
							mSeries33
									.add(DateUtil.daysBetween(babyBirthday,
											diary.getNoteTime().replace("/",
													"-")) / 30.0,
											Double.parseDouble(diary.getweight()));
						}
					}
				}
			}
		}
		mDataset.addSeries(mSeries33);

		// Added third, so it pairs with mSeries33: hollow circles, blue for height and red for
		// weight.
		XYSeriesRenderer chartR = new XYSeriesRenderer();
		chartR.setPointStyle(PointStyle.CIRCLE);
		chartR.setLineWidth(4);
		chartR.setFillPoints(false);
		if (isHeight) {
			chartR.setColor(Color.BLUE);
		} else {
			chartR.setColor(Color.RED);
		}
		mRenderer11.addSeriesRenderer(chartR);

		GraphicalView gv222 = ChartFactory.getLineChartView(context, mDataset,
				mRenderer11);
		gv222.setBackgroundColor(Color.WHITE);

		return gv222;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Every result code reaches the default branch; only request 3000 triggers a refresh, and
		// only when shareEnabled is set or data came back.
		switch (resultCode) {
		default:

			if (AppConfig.shareEnabled || data != null) {
				switch (requestCode) {
				case 3000:
					requestRefresh();
					break;
				}
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			this.finish();
			break;
		// The editor opens only for a logged-in user; when rows exist it gets the first row as
		// data, with isEdit false.
		case R.id.diary_add:
			if (User.isLogin(context)) {
				Intent intent = new Intent();
				intent.setClass(context, NewDiaryEditorHWeight.class);
				if (diaries != null && diaries.size() > 0) {
					intent.putExtra("data", diaries.get(0));
					intent.putExtra("isEdit", false);
				}
				startActivity(intent);
			} else {
				Toast.makeText(context, "登录后才能记录身高体重！", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Used by worker threads in getDiary to keep only rows with numeric height and weight.
	 */
	private BaseCommon commonUtil = new BaseCommon();

	/**
	 * When either bound flag is set, reloads from page 1 and clears both flags.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (AppConfig.sinaBound || AppConfig.qqBound) {
			pageNumber = 1;
			diaries.clear();
			getDiary();
			AppConfig.sinaBound = false;
			AppConfig.qqBound = false;
		}

	}

	/**
	 * onStart runs before onResume, so when a flag is set the reload happens here and both flags
	 * are cleared; onResume's check then finds them false.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (AppConfig.sinaBound || AppConfig.qqBound) {
			pageNumber = 1;
			diaries.clear();
			initData();
			getDiary();
			AppConfig.sinaBound = false;
			AppConfig.qqBound = false;
		}
	}
}
