/*
 * Shows a baby's height and weight diary entries as a list whose header holds two line charts
 * comparing the baby's measurements with a reference range for its sex. On each resume the
 * activity reads the baby's type-three diaries and builds a fresh header through createHeaderView,
 * which calls createLineChart once for weight and once for height. It then binds a new
 * WeightAdapter over the same records. The header also draws itself into a bitmap saved to a
 * storage path whenever its layout changes, and tapping a row opens the height-weight editor for
 * that record.
 */
package com.renlavex.babydiary.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babydiary.R;
import com.renlavex.babydiary.diary.DiaryDao;
import com.renlavex.babydiary.diary.DiaryRecord;
import com.renlavex.common.config.StoragePaths;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DateUtil;
import com.renlavex.common.util.LogUtil;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.newapi.base.Baby;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class DiaryListHWeight extends UmengActivity {

	/**
	 * Set to this activity in onCreate; used by the chart builders, the adapter and its click
	 * listeners.
	 */
	Context context;
	/**
	 * Header currently attached to the list, kept so the next onResume can remove it before adding
	 * a new one.
	 */
	View headerView;


	/**
	 * Builds the chart header for the given records and returns the chart container; when the
	 * array is null or empty, or no birthday is stored, the container is returned without charts,
	 * in the latter case after a long toast.
	 */
	private View createHeaderView(final DiaryRecord[] diaryList) {
		final CommonUtils utils = new CommonUtils();
		final LinearLayout chart = (LinearLayout) View.inflate(context,
				R.layout.embeddedchart, null).findViewById(R.id.chart);
		SharedPreferences sharedPreferences = getSharedPreferences("USER", 0);
		String sex = sharedPreferences.getString("SEX", "1");
		int boyWeightID = R.array.array_boy_weight;
		int girlWeightID = R.array.array_girl_weight;
		int boyHeightID = R.array.array_boy_height;
		int girlHeightID = R.array.array_girl_height;
		int weightID = boyWeightID;
		int heightID = boyHeightID;
		// The stored SEX defaults to "1", which selects the boy reference arrays; any other value
		// selects the girl ones.
		if (sex.equals("1")) {
			weightID = boyWeightID;
			heightID = boyHeightID;
		} else {
			weightID = girlWeightID;
			heightID = girlHeightID;
		}
		if (diaryList != null && diaryList.length > 0) {
			String birthday = sharedPreferences.getString("BIRTHDAY", "");
			if (birthday.equals("")) {
				Toast.makeText(
						context,
						"您没有填写宝宝生日，我们无法将您宝宝的身高体重与其他宝宝的同期身高体重进行对比，建议您点击右下角填写宝宝生日。",
						Toast.LENGTH_LONG).show();
			} else {
				GraphicalView weightChart = createLineChart(this, weightID, 60,
						30, "年龄（月）", "体重", diaryList, false, birthday);
				GraphicalView heightChart = createLineChart(this, heightID, 60,
						120, "年龄（月）", "身高", diaryList, true, birthday);
				DisplayMetrics dm = new DisplayMetrics();
				Display display = getWindowManager().getDefaultDisplay();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int height = display.getHeight();
				// Each chart gets a third of the display height, so the two charts together take
				// two thirds of the screen height.
				chart.addView(weightChart, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, height / 3, 1));
				chart.addView(heightChart, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, height / 3, 1));
				// Returning true consumes every touch, so the chart view's own touch handling
				// never runs and the plot stays fixed.
				weightChart.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				heightChart.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				// Runs on every layout pass of the container, each time drawing it into a new
				// RGB_565 bitmap and saving that to the baby size image path; Bitmap.createBitmap
				// throws on a zero width or height, which the catch turns into a printed stack
				// trace.
				chart.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								try {
									Bitmap bitmap = Bitmap.createBitmap(
											chart.getWidth(), chart.getHeight(),
											Bitmap.Config.RGB_565);
									chart.draw(new Canvas(bitmap));
									utils.saveBitmapToPath(
											StoragePaths.BABY_SIZE_IMAGE_PATH,
											bitmap);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			}
		}
		return chart;
	}

	/**
	 * Builds a line chart with three series: the lower and upper reference bounds read from the
	 * string array resId, and the baby's own values plotted against age in months; isheight
	 * chooses height or weight values, the chart title and the line colour.
	 */
	public static GraphicalView createLineChart(Context context, int resId,
			double maxX, double maxY, String x, String y,
			DiaryRecord[] diaryList, boolean isheight, String birthday) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		XYSeries yValue = new XYSeries("");
		XYSeries yCetear = new XYSeries("");
		String[] values = context.getResources().getStringArray(resId);
		// Each entry is split on the comma into a month and a range, and the range on the "～" sign
		// into two bounds; an entry lacking either part throws.
		for (int i = 0; i < values.length; i++) {
			String[] stringValue = values[i].split(",");
			String[] localValues = stringValue[1].split("～");
			double xValue = Double.parseDouble(stringValue[0]); // month
			LogUtil.logDebugMessage(" (AgeUtil.countDays(birthday, diaryList[0].diarydate) / 30d) + 12:"
					+ (DateUtil.daysBetween(birthday, diaryList[0].getDiarydate()) / 30d)+"12 month:"+xValue);
			// Reference points stop at twelve months past the age on the first record: if that
			// record is 90 days after the birthday, 90 / 30 = 3 months, so entries after month 15
			// are dropped.
			if (diaryList != null && diaryList.length > 0
					&& xValue > ((DateUtil.daysBetween(birthday, diaryList[0].getDiarydate()) / 30d) + 12))
				break;
			// The first number of the range goes to yValue and the second to yCetear, so yCetear
			// carries the upper bound when ranges are written low to high.
			double yValue1 = Double.parseDouble(localValues[0]);
			double yValue2 = Double.parseDouble(localValues[1]);
			yValue.add(xValue, yValue1);
			yCetear.add(xValue, yValue2);
		}
		// The upper series is added before the lower one so the first renderer, filled with the
		// accent colour, applies to it and the second, filled white, to the lower series; the
		// accent colour left visible marks the band between the bounds.
		dataset.addSeries(yCetear);
		dataset.addSeries(yValue);
		renderer.setAntialiasing(true);

		XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
		seriesRenderer.setColor(Color.WHITE);
		seriesRenderer.setFillBelowLine(true);
		seriesRenderer.setFillBelowLineColor(Color.parseColor("#efc32a"));
		renderer.addSeriesRenderer(seriesRenderer);

		XYSeriesRenderer seriesRenderer1 = new XYSeriesRenderer();
		seriesRenderer1.setColor(Color.WHITE);
		seriesRenderer1.setFillBelowLine(true);
		seriesRenderer1.setFillBelowLineColor(Color.WHITE);
		renderer.addSeriesRenderer(seriesRenderer1);

		// 自己的数据
		XYSeries babyValue = new XYSeries("");
		// A blank birthday gives a single point at the origin, since no age can be computed.
		if (birthday.equals("")) {
			babyValue.add(0, 0);
		} else {
			if (isheight) {
				renderer.setChartTitle("宝宝平均身高图");
				for (int i = 0; i < diaryList.length; i++) {
					DiaryRecord ym = diaryList[i];
					// Records whose value is "0" or "0.0" are skipped as unmeasured; x is days
					// since birth divided by 30, so a record 45 days after birth plots at 1.5
					// months.
					if (!ym.getHeight().equals("0") && !ym.getHeight().equals("0.0"))
						babyValue.add(
								(DateUtil.daysBetween(birthday, ym.getDiarydate()) / 30d),
								Double.parseDouble(ym.getHeight()));
				}
			} else {
				renderer.setChartTitle("宝宝平均体重图");
				for (int i = 0; i < diaryList.length; i++) {
					DiaryRecord ym = diaryList[i];
					if (!ym.getWeight().equals("0") && !ym.getWeight().equals("0.0"))
						babyValue.add(
								(DateUtil.daysBetween(birthday, ym.getDiarydate()) / 30d),
								Double.parseDouble(ym.getWeight()));
				}
			}
		}
		// The baby series is third, matching the third renderer below, which draws it as a thick
		// line with hollow circles.
		dataset.addSeries(babyValue);
		XYSeriesRenderer xyRenderer3 = new XYSeriesRenderer();
		xyRenderer3.setPointStyle(PointStyle.CIRCLE);
		xyRenderer3.setLineWidth(4);
		xyRenderer3.setFillPoints(false);
		if (isheight)
			xyRenderer3.setColor(Color.BLUE);
		else
			xyRenderer3.setColor(Color.RED);
		renderer.addSeriesRenderer(xyRenderer3);

		renderer.setShowGrid(true);
		renderer.setShowLegend(false);
		renderer.setAxesColor(Color.parseColor("#efc32a"));
		renderer.setGridColor(Color.parseColor("#efc32a"));
		renderer.setLabelsTextSize(16f);
		renderer.setXTitle(x);
		renderer.setYTitle(y);
		renderer.setMarginsColor(Color.WHITE);
		GraphicalView view = ChartFactory.getLineChartView(context, dataset,
				renderer);
		view.setBackgroundColor(Color.WHITE);
		return view;
	}

	/* Start of Lifycycle */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(context, "diary_open_hweight");
		// The database is opened only for this query and closed before any view work.
		DiaryDao diaryDao = new DiaryDao(context);
		diaryDao.openReadable();
		Baby baby = new Baby(context);
		DiaryRecord[] diaryList = diaryDao.getBabyTypeThreeDiaries(Integer
				.toString(baby.getBid()));
		diaryDao.closeDatabase();
		ListView list = (ListView) findViewById(R.id.diary_list);
		View oldHeaderView = headerView;
		headerView = createHeaderView(diaryList);
		try {
			// Removing the previous header before adding the new one keeps a single header across
			// resumes; the header is added before setAdapter, which older ListView versions
			// require.
			if (list.getHeaderViewsCount() >= 1) {
				list.removeHeaderView(oldHeaderView);
			}
			list.addHeaderView(headerView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A new adapter over the freshly read array replaces the old one on every resume.
		list.setAdapter(new WeightAdapter(context, diaryList));
	}

	/* End of Lifecycle */

	/* Start of WeightAdapter */

	class WeightAdapter extends BaseAdapter {
		private final LayoutInflater inflater;
		private final DiaryRecord[] records;

		public WeightAdapter(Context context, DiaryRecord[] records) {
			inflater = LayoutInflater.from(context);
			this.records = records;
		}

		@Override
		public int getCount() {
			// A null records array counts as zero rows by catching the NullPointerException.
			int count = 0;
			try {
				count = records.length;
			} catch (NullPointerException e) {
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return records[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// ViewHolder
			final WeightViewHolder holder;
			// Init
			if (convertView == null) {
				// New rows store their holder as the view tag so recycled rows skip the
				// findViewById lookups.
				convertView = inflater.inflate(R.layout.diary_height_weight_item, null, false);
				holder = new WeightViewHolder();
				holder.dateText = (TextView) convertView.findViewById(R.id.diary_height_weight_note_time_light);
				holder.heightText = (TextView) convertView.findViewById(R.id.diary_height);
				holder.weightText = (TextView) convertView.findViewById(R.id.diary_weight);
				holder.cloudIcon = (ImageView) convertView.findViewById(R.id.img_cloud);
				convertView.setTag(holder);
			} else {
				holder = (WeightViewHolder) convertView.getTag();
			}
			// Set Data
			holder.dateText.setText(records[position].getDiarydate());
			// The "#.#" pattern keeps at most one decimal and drops a trailing zero, so 75.36
			// shows as 75.4 and 75.0 as 75; a value that is not a number throws in parseDouble.
			DecimalFormat df = new DecimalFormat("#.#");
			DecimalFormat df2 = new DecimalFormat("#.#");
			
			double ht=Double.parseDouble(records[position].getHeight());
			String ht2 = df.format(ht);
			holder.heightText.setText("身高：" + ht2);
			
			holder.weightText.setText("体重:" + df2.format(Double.parseDouble(records[position].getWeight())));
			

			// The flag check runs after this one, so a flag other than "0" hides the cloud icon
			// even when a note id exists.
			if (records[position].getNoteId() != null
					&& records[position].getNoteId().length() > 0) {
				holder.cloudIcon.setVisibility(View.VISIBLE);
			}
			// sync status
			if (records[position].getFlag() != null
					&& !records[position].getFlag().equals("0")) {
				holder.cloudIcon.setVisibility(View.INVISIBLE);
			}
			// On Click
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the editor in edit mode with the tapped record under "data"; position
					// is final so each listener captures its own row.
					Intent intent = new Intent(context, DiaryEditorHWeight.class);
					intent.putExtra("data", records[position]);
					intent.putExtra("isEdit", true);
					startActivity(intent);
				}
			});
			return convertView;
		}
		
		
		class WeightViewHolder {
			public TextView dateText, heightText, weightText;
			public ImageView cloudIcon;
		}
	}
	/* End of WeightAdapter */

}
