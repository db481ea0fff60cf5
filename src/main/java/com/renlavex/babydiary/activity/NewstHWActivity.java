/*
 * Shows the baby's height and weight records as a list whose header holds charts comparing them
 * with reference ranges. Records are fetched off the main thread by DataLoadRunnable, started from
 * getDiary. ScrollListener, ReloadListener and NewstHWHandler are each built with this activity
 * and can reach its package-visible state, such as diaryList, pageIndex, allLoaded and loading.
 * showLoading and hideLoading switch the footer between a progress row and a tap-to-refresh text,
 * and refreshHeader rebuilds the charts from diaryList. onStart and onResume restart paging from
 * page 1 when AppConfig.sinaBound or qqBound is set, and onActivityResult applies edits or
 * deletions reported for request 3000.
 */
package com.renlavex.babydiary.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babydiary.R;
import com.renlavex.babydiary.adapter.HeightWeightAdapter;
import com.renlavex.common.util.ChartState;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.DateUtil;
import com.renlavex.common.views.LoadingView;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.entity.MyDiary;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.newapi.base.Baby;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class NewstHWActivity extends UmengActivity implements View.OnClickListener{

	Context context;
	ListView listView;
	String babyId;
	private View headerView;
	View footerView;
	ProgressBar loadingProgress;
	TextView loadingText;
	TextView refreshText;
	LoadingView loadingView;
	HeightWeightAdapter diaryAdapter;
	/**
	 * Cleared rather than replaced when paging restarts, so the same list object goes to the
	 * charts and the adapters.
	 */
	List<MyDiary> diaryList = new ArrayList<MyDiary>();
	MyDiary diary;
	CommonUtils util = new CommonUtils();
	/**
	 * Paging starts at 1; onStart and onResume reset it to 1 together with allLoaded.
	 */
	int pageIndex = 1;
	boolean allLoaded;
	boolean loading;
	private int pageSize = 0;
	
	Handler handler = new NewstHWHandler(this);
	
	//创建图表view
	private View createChartView(List<MyDiary> list){
		ChartState chartState = new ChartState();
		View rootView = View.inflate(context, R.layout.embeddedchart, null);
		LinearLayout mLinLayout = (LinearLayout) rootView.findViewById(R.id.chart);
		
		// Sex and birthday come from the "USER" preferences; any SEX value other than "1", which
		// is also the default, selects the girl reference arrays.
		SharedPreferences sp = getSharedPreferences("USER", Context.MODE_PRIVATE);
		String sex = sp.getString("SEX", "1");
		int AverageWeightID = 0;
		int AverageHeightID = 0;
		if(sex.equals("1")){
			AverageWeightID = R.array.array_boy_weight;
			AverageHeightID = R.array.array_boy_height;
		}else{
			AverageWeightID = R.array.array_girl_weight;
			AverageHeightID = R.array.array_girl_height;
		}
		//得到生日信息，用于计算记录时的月龄
		String birthday = sp.getString("BIRTHDAY", "");
		//如果生日信息为空，提示填写生日
		if(birthday.equals("")){
			// Without a birthday no record can be placed on the months axis, so only this toast is
			// shown and the container is returned with no charts.
			Toast.makeText(context, "您没有填写宝宝生日，我们无法将您宝宝的身高体重与其他宝宝的同期身高体重进行对比，建议您点击右下角填写宝宝生日。", Toast.LENGTH_LONG).show();
		}else{
			// Both charts get the same records; isHeight false plots weights against the weight
			// array, and true plots heights against the height array.
			GraphicalView gvWeight = createLineChart(this,AverageWeightID,60d,30d,"年龄（月）","体重",list,false,birthday);
			GraphicalView gvHeight = createLineChart(this,AverageHeightID,60d,120d,"年龄（月）","身高",list,true,birthday);
			DisplayMetrics mera = new DisplayMetrics();
			Display d = getWindowManager().getDefaultDisplay();
			getWindowManager().getDefaultDisplay().getMetrics(mera);
			// Each chart is one third of the display height.
			int height = d.getHeight();
			mLinLayout.addView(gvWeight, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height / 3, 1));
			mLinLayout.addView(gvHeight, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height / 3, 1));
			gvWeight.setOnTouchListener(new RightTouchListener(this));
			gvHeight.setOnTouchListener(new LeftTouchListener(this));
			// LayoutListener gets the container and a fresh ChartState and is notified on the
			// container's global layout events.
			mLinLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this,mLinLayout,chartState));
		}
		return mLinLayout;
	}
	
	
	private void initBaby() {
		context = this;
		babyId = new Baby(context).getBid() + "";
		diary = new MyDiary();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.diary_list);
		loadingView = (LoadingView) findViewById(R.id.loading_view);

		footerView = View.inflate(context, R.layout.footer_loading, null);
		loadingProgress = (ProgressBar) footerView
				.findViewById(R.id.pb_loading);
		loadingText = (TextView) footerView.findViewById(R.id.tv_loading);
		refreshText = (TextView) footerView.findViewById(R.id.tv_click_to_refresh);
		listView.addFooterView(footerView);

		initScrollListener();
		loadingView.setReLoadListener(new ReloadListener(this));
	}

	private void initScrollListener() {
		ScrollListener scrollListener = new ScrollListener(this);
		listView.setOnScrollListener(scrollListener);
	}

	final void showLoading() {
		loadingProgress.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.VISIBLE);
		refreshText.setVisibility(View.INVISIBLE);
		// Showing the footer progress also starts loading more records.
		getDiary();
	}
	
	final void refreshHeader(){
		try {
			// Keeps a single chart header: the previous one is removed before the new one is
			// added, and the count check means nothing is removed on the first call, while
			// headerView is still null.
			if (listView.getHeaderViewsCount() >= 1) {
				listView.removeHeaderView(headerView);
				headerView.invalidate();
			}
			headerView = createChartView(diaryList);
			listView.addHeaderView(headerView);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void hideLoading() {
		loadingProgress.setVisibility(View.INVISIBLE);
		loadingText.setVisibility(View.INVISIBLE);
		refreshText.setVisibility(View.VISIBLE);
	}

	final void getDiary() {
		// The flag is raised before the loader thread starts; this method never clears it.
		loading = true;
		new Thread(new DataLoadRunnable(this)).start();
	}
	
	
	public GraphicalView createLineChart(Context context,int average,double range, double offset, String xAxisTitle, 
			String yAxisTitle, List<MyDiary> list, boolean isHeight, String birthday) {  
		//数据源  
	    XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();  
	    //总渲染器  
	    XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer();  
	    //分数据源
	    XYSeries minSeries = new XYSeries("");
	    XYSeries maxSeries = new XYSeries("");
	    // Each reference row is split first on the comma and then on the full-width tilde; a row
	    // such as "3,5.0～7.0" adds (3, 5.0) to minSeries and (3, 7.0) to maxSeries.
	    String[] heightArray = context.getResources().getStringArray(average);
	    for (int i = 0; i < heightArray.length; i++) {
			String line = heightArray[i];
			String[] split = line.split(",");
			String[] temp = split[1].split("～");
			double month = Double.parseDouble(split[0]);
			double min = Double.parseDouble(temp[0]);
			double max = Double.parseDouble(temp[1]);
			minSeries.add(month, min);
			maxSeries.add(month, max);
		}
		// Series and renderers pair by index, so maxSeries gets minRenderer (green fill below) and
		// minSeries gets maxRenderer (white fill below); the white fill under the lower curve
		// leaves only the band between min and max green.
		dataset.addSeries(maxSeries);
		dataset.addSeries(minSeries);
	    
	    //抗锯齿
	    multipleRenderer.setAntialiasing(true);
	    //上下min max曲线
	    XYSeriesRenderer minRenderer = new XYSeriesRenderer();  
	    minRenderer.setColor(Color.WHITE); 
	    minRenderer.setFillBelowLine(true);
	    minRenderer.setFillBelowLineColor(Color.parseColor("#82d674"));
	    multipleRenderer.addSeriesRenderer(minRenderer);
	    
	    XYSeriesRenderer maxRenderer = new XYSeriesRenderer();  
	    maxRenderer.setColor(Color.WHITE);  
	    maxRenderer.setFillBelowLine(true);
	    maxRenderer.setFillBelowLineColor(Color.WHITE);
	    multipleRenderer.addSeriesRenderer(maxRenderer);
	    
	    XYSeries onceSeries = new XYSeries("");
	    // max here is the record count, not a chart value.
	    int max = list.size();
	    // An empty birthday plots only the origin; createChartView calls this method only with a
	    // non-empty birthday.
	    if(birthday.equals("")){
	    	onceSeries.add(0,0);
	    }else{
	    	if(isHeight){
	    	    multipleRenderer.setChartTitle("宝宝平均身高图");
			    // The loop is bounded by the number of reference rows, so records beyond that
			    // count are never plotted.
			    for (int i = 0; i < heightArray.length; i++) {
			    	if (max > i) {
		    			MyDiary myDiary = list.get(i);
		    			// Heights stored as "0" or "0.0" are skipped. Slashes in the note time
		    			// become dashes for DateUtil.daysBetween, and age in months is days
		    			// divided by 30, so a record 45 days after the birthday lands at x = 1.5.
		    			if (!myDiary.getheight().equals("0") && !myDiary.getheight().equals("0.0")) {
		    				double days = DateUtil.daysBetween(birthday, myDiary.getNoteTime().replace("/", "-"));
		    				double months = days/30;
		    				onceSeries.add(months, Double.parseDouble(myDiary.getheight()));
		    			}
			    	}
				}
	    	}else{
	    		multipleRenderer.setChartTitle("宝宝平均体重图");
			    for (int i = 0; i < heightArray.length; i++) {
			    	if (max > i) {
			    		MyDiary myDiary = list.get(i);
			    		// Same skipping and age calculation as the height loop, applied to
			    		// weights.
			    		if (!myDiary.getweight().equals("0") && !myDiary.getweight().equals("0.0")) {
				    		double days = DateUtil.daysBetween(birthday, myDiary.getNoteTime().replace("/", "-"));
				    		double months = days/30;
				    		onceSeries.add(months, Double.parseDouble(myDiary.getweight()));
			    		}
			    	}
				}
	    	}
	    }
	    
	    // Added third, so it pairs with renderer r: blue circles for height, red for weight.
	    dataset.addSeries(onceSeries);
		//宝宝记录数据的曲线
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setPointStyle(PointStyle.CIRCLE);
		r.setLineWidth(4);
		r.setFillPoints(false);
		r.setColor(isHeight ? Color.BLUE : Color.RED);
		multipleRenderer.addSeriesRenderer(r);
		//图表是否显示网格
	    multipleRenderer.setShowGrid(true);  
	    //不显示图例
	    multipleRenderer.setShowLegend(false);
	    multipleRenderer.setAxesColor(Color.parseColor("#efc32a"));
	    multipleRenderer.setGridColor(Color.parseColor("#efc32a"));
	    //x,y轴字体大小
	    multipleRenderer.setLabelsTextSize(16);
	    //其中xAxisTitle和yAxisTitle为我的横纵坐标title  
	    multipleRenderer.setXTitle(xAxisTitle);  
	    multipleRenderer.setYTitle(yAxisTitle);  
	    //图表四边边距背景颜色
	    multipleRenderer.setMarginsColor(Color.WHITE);
	    
	    GraphicalView lineView = ChartFactory.getLineChartView(context, dataset, multipleRenderer);  
	    lineView.setBackgroundColor(Color.WHITE); 
	    return lineView;  
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Entered when the share flag is set, even with no data, or whenever data comes back; only
		// request 3000 is acted on.
		if (AppConfig.shareEnabled || data != null) {
			switch (requestCode) {
			case 3000:
				// AppConfig.loginType is used as the index of the affected row; with shareEnabled
				// set the row is removed and the flag cleared, otherwise that row's height, weight
				// and time are replaced from the extras.
				if (AppConfig.shareEnabled) {
					AppConfig.shareEnabled = false;
					diaryList.remove(AppConfig.loginType);
					// After a new adapter is set, the selection goes to the affected index if it
					// still exists, else to diaryList.size(); removing the last of six rows leaves
					// five, so the selection goes to 5.
					diaryAdapter = new HeightWeightAdapter(context, diaryList);
					listView.setAdapter(diaryAdapter);
					if(diaryList != null && diaryList.size() > 0){
						if(diaryList.size() > AppConfig.loginType){
							listView.setSelection(AppConfig.loginType);
						}else{
							listView.setSelection(diaryList.size());
						}
					}
				} else {
					diaryList.get(AppConfig.loginType)
							.setheight(data.getStringExtra("height"));
					diaryList.get(AppConfig.loginType)
							.setweight(data.getStringExtra("weight"));
					diaryList.get(AppConfig.loginType)
							.setNoteTime(data.getStringExtra("time"));
					diaryAdapter = new HeightWeightAdapter(context, diaryList);
					listView.setAdapter(diaryAdapter);
					if(diaryList != null && diaryList.size() > 0){
						if(diaryList.size() > AppConfig.loginType){
							listView.setSelection(AppConfig.loginType);
						}else{
							listView.setSelection(diaryList.size());
						}
					}
				}
				//通知刷新
				diaryAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_back) {
			finish();
		} else if (id == R.id.diary_add) {
			Intent intent = new Intent();
			intent.setClass(context, NewDiaryEditorHWeight.class);
			// With records present, the first one is passed as "data" with isEdit false; with
			// none, the editor starts without extras.
			if (diaryList != null && diaryList.size() > 0) {
				intent.putExtra("data", diaryList.get(0));
				intent.putExtra("isEdit", false);
			}
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newst_diary_hw);

		// initBaby must run first, because initViews inflates the footer with context.
		initBaby();
		initViews();
		loadingView.showLoading();
		getDiary();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 only when a binding flag is set, then clears both flags; onStart
		// runs first and clears them too, so this branch acts only if a flag is set again after
		// onStart.
		if (AppConfig.sinaBound || AppConfig.qqBound) {
			pageIndex = 1;
			allLoaded = false;
			diaryList.clear();
			getDiary();
			AppConfig.sinaBound = false;
			AppConfig.qqBound = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (AppConfig.sinaBound || AppConfig.qqBound) {
			pageIndex = 1;
			allLoaded = false;
			diaryList.clear();
			// Unlike onResume, this path also re-reads the baby id before reloading.
			initBaby();
			getDiary();
			AppConfig.sinaBound = false;
			AppConfig.qqBound = false;
		}
	}

}
