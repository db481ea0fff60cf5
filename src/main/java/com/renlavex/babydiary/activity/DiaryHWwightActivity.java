/*
 * Shows the current baby's height and weight diary entries as a list, with a header holding two
 * line charts that plot the baby's values against a reference band read from string-array
 * resources chosen by the stored sex. Each onResume reloads the type-three records, keeps those
 * whose weight and height both pass BaseCommon.isNumeric, rebuilds the chart header in place of
 * the previous one and sets a new adapter. Once laid out, the chart area is also drawn to a bitmap
 * and saved to StoragePaths.BABY_SIZE_IMAGE_PATH. The add button opens DiaryEditorHWeight for a
 * new entry, and tapping a row opens it with that record in edit mode.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Baby;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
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
 * 记录体重身高
 */
public class DiaryHWwightActivity extends UmengActivity implements
        OnClickListener {

    /**
     * Assigned in onCreate before super.onCreate, so it is set for everything that runs after.
     */
    Context context;

    private Button backButton, addButton;
    private TextView titleView;
    /**
     * Used in onResume to keep only records whose weight and height both pass isNumeric.
     */
    private BaseCommon commonUtil = new BaseCommon();

    /**
     * The header currently attached to the list; kept so the next onResume can remove it before
     * adding a fresh one.
     */
    View chartLayout;

    /**
     * Returns the chart container; if no birthday is stored it only shows a toast and returns the
     * container with no charts added.
     */
    private View buildChartView(final DiaryRecord[] resArray) {
        final CommonUtils commonUtils = new CommonUtils();
        final LinearLayout chart = (LinearLayout) View.inflate(context,
                R.layout.embeddedchart, null).findViewById(R.id.chart);

        SharedPreferences preferences = getSharedPreferences("USER", Context.MODE_PRIVATE);
        // A missing "SEX" value defaults to "1", which selects the boy arrays; any other value
        // selects the girl arrays.
        String sex = preferences.getString("SEX", "1");
        int bodyWeight, bodyHeight;
        bodyWeight = (sex.equals("1")) ? R.array.array_boy_weight : R.array.array_girl_weight;
        bodyHeight = (sex.equals("1")) ? R.array.array_boy_height : R.array.array_girl_height;

        String BabyBirthday = preferences.getString("BIRTHDAY", "");
        if (BabyBirthday.equals("")) {
            Toast.makeText(context, "您没有填写宝宝生日，我们无法将您宝宝的身高体重与其他宝宝的同期身高体重进行对比，建议您点击右下角填写宝宝生日。", Toast.LENGTH_LONG).show();
        } else {
            GraphicalView chartView1 = createChart(this, bodyWeight, 60, 30, "年龄（月）", "体重",
                    resArray, false, BabyBirthday);
            GraphicalView chartView2 = createChart(this, bodyHeight, 60, 120, "年龄（月）", "身高",
                    resArray, true, BabyBirthday);

            DisplayMetrics display = new DisplayMetrics();
            Display d = getWindowManager().getDefaultDisplay();
            getWindowManager().getDefaultDisplay().getMetrics(display);
            // Each chart gets one third of the display height, and the layout weight of 1 shares
            // any remaining space between the two.
            int heightPixels = d.getHeight();
            chart.addView(chartView1, new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, heightPixels / 3, 1));
            chart.addView(chartView2, new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, heightPixels / 3, 1));

            // Returning true consumes every touch, so the GraphicalView's own touch handling never
            // runs and the chart cannot be panned or zoomed.
            chartView1.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            chartView2.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // The listener stays registered, so every layout pass redraws the chart container into
            // an RGB_565 bitmap and saves it again; a zero width or height makes createBitmap
            // throw, which the catch absorbs.
            chart.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    try {
                        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(),
                                chart.getHeight(), Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(bitmap);
                        chart.draw(canvas);
                        commonUtils.saveBitmapToPath(StoragePaths.BABY_SIZE_IMAGE_PATH, bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return chart;
    }

    private void initViews() {
        titleView = ((TextView) this.findViewById(R.id.tv_title));
        titleView.setText("身高体重");
        addButton = (Button) this.findViewById(R.id.diary_add);
        backButton = (Button) this.findViewById(R.id.bt_back);
        addButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    /**
     * Builds one line chart from three series: two series from the reference array res and the
     * baby's own points, whose y values are heights when isHeight is true and weights otherwise.
     */
    @SuppressWarnings("deprecation")
    public GraphicalView createChart(Context context, int res, double xLabel,
                                     double yLabel, String xTitle, String yTitle,
                                     DiaryRecord[] resArray, boolean isHeight, String BabyBirthday) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

        XYSeries maxSeries = new XYSeries("");
        XYSeries minSeries = new XYSeries("");

        String[] weights = context.getResources().getStringArray(res);
        for (int i = 0; i < weights.length; i++) {
            // Each resource entry is split on "," into an x value and a range, and the range is
            // split on "～" into two numbers, so an entry without both parts makes the index access
            // or parseDouble throw.
            String[] valueLabelArray = weights[i].split(",");
            String[] valueArray = valueLabelArray[1].split("～");
            double x = Double.parseDouble(valueLabelArray[0]);
            if (resArray != null && resArray.length > 0) {
                // The reference band is cut at the age of the first record plus 12 months, e.g. a
                // first record 90 days after birth gives 90 / 30.0 + 12 = 15, so the loop stops at
                // the first entry whose x exceeds 15; with no records the whole array is used.
                int BabyPeriodOfPregnancy = DateUtil.daysBetween(BabyBirthday, resArray[0].getDiarydate());
                double standardBabyAge = BabyPeriodOfPregnancy / 30.0 + 12.0;
                if (x > standardBabyAge)
                    break;
            }
            double point1 = Double.parseDouble(valueArray[0]);
            double point2 = Double.parseDouble(valueArray[1]);
            // The first number of each range goes into maxSeries and the second into minSeries.
            maxSeries.add(x, point1);
            minSeries.add(x, point2);
        }

        // Renderers pair with series by index, so minSeries gets r2 with the colored fill,
        // maxSeries gets r1 with the white fill, and the baby series added later gets root.
        dataset.addSeries(minSeries);
        dataset.addSeries(maxSeries);

        mRenderer.setAntialiasing(true);
        XYSeriesRenderer r2 = new XYSeriesRenderer();
        r2.setColor(Color.WHITE);
        r2.setFillBelowLine(true);
        r2.setFillBelowLineColor(Color.parseColor("#efc32a"));
        mRenderer.addSeriesRenderer(r2);

        XYSeriesRenderer r1 = new XYSeriesRenderer();
        r1.setColor(Color.WHITE);
        r1.setFillBelowLine(true);
        r1.setFillBelowLineColor(Color.WHITE);
        mRenderer.addSeriesRenderer(r1);

        // 宝宝线性点
        XYSeries babyHeight = new XYSeries("");

        // With no birthday a single point at (0, 0) is plotted; buildChartView only calls this
        // method after checking the birthday is non-empty.
        if (BabyBirthday.equals("")) {
            babyHeight.add(0, 0);
        } else {
            if (isHeight) {
                mRenderer.setChartTitle("宝宝平均身高图");
                for (DiaryRecord DiaryRecord : resArray) {
                    // Records whose height text is "0" or "0.0" are skipped so a missing
                    // measurement is not drawn at zero.
                    if (DiaryRecord.getHeight().equals("0") || DiaryRecord.getHeight().equals("0.0")) {
                        continue;
                    }
                    int value1 = DateUtil.daysBetween(BabyBirthday, DiaryRecord.getDiarydate());
                    // Age in months is days since birth divided by 30, e.g. 45 days gives x = 1.5.
                    double x = value1 / 30.0;
                    babyHeight.add(x, Double.parseDouble(DiaryRecord.getHeight()));
                }
            } else {
                mRenderer.setChartTitle("宝宝平均体重图");
                for (DiaryRecord DiaryRecord : resArray) {
                    // Same zero filter as the height branch, applied to the weight text.
                    if (DiaryRecord.getWeight().equals("0") || DiaryRecord.getWeight().equals("0.0")) {
                        continue;
                    }
                    int value1 = DateUtil.daysBetween(BabyBirthday, DiaryRecord.getDiarydate());
                    double x = value1 / 30.0;
                    babyHeight.add(x, Double.parseDouble(DiaryRecord.getWeight()));
                }
            }
        }
        dataset.addSeries(babyHeight);
        XYSeriesRenderer root = new XYSeriesRenderer();
        root.setPointStyle(PointStyle.CIRCLE);
        root.setLineWidth(4);
        root.setFillPoints(false);
        // The baby's line is blue on the height chart and red on the weight chart.
        root.setColor(isHeight ? Color.BLUE : Color.RED);
        mRenderer.addSeriesRenderer(root);

        mRenderer.setShowGrid(true);
        mRenderer.setShowLegend(false);

        mRenderer.setAxesColor(Color.parseColor("#efc32a"));
        mRenderer.setGridColor(Color.parseColor("#efc32a"));
        mRenderer.setLabelsTextSize(16);
        mRenderer.setXTitle(xTitle);
        mRenderer.setYTitle(yTitle);

        mRenderer.setMarginsColor(Color.WHITE);
        GraphicalView chartView = ChartFactory.getLineChartView(context, dataset,
                mRenderer);
        chartView.setBackgroundColor(Color.WHITE);
        return chartView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Buttons are told apart by view id, matching the ids bound in initViews.
        if (id == R.id.bt_back) {
            this.finish();
        } else if (id == R.id.diary_add) {
            Intent hw_intent = new Intent(context, DiaryEditorHWeight.class);
            // The entry is saved by the editor, and when this screen is shown again onResume
            // reloads the list and charts.
            startActivityForResult(hw_intent, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so context is already assigned during the rest of creation.
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diaryhweight);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onEvent(context, "diary_open_hweight");

        DiaryDao diaryDao = new DiaryDao(context);
        diaryDao.openReadable();

        Baby sync = new Baby(context);
        // Fetches the type-three diaries of the baby whose id comes from Baby.getBid(), as a
        // string.
        DiaryRecord[] diaryList = diaryDao.getBabyTypeThreeDiaries(Integer
                .toString(sync.getBid()));

        List<DiaryRecord> diaryList2 = new ArrayList<DiaryRecord>();

        if (diaryList != null && diaryList.length > 0) {
            for (int x = 0; x < diaryList.length; x++) {
                String weight = diaryList[x].getWeight();
                String height = diaryList[x].getHeight();
                // Only records with both values passing isNumeric are kept, because the chart and
                // the adapter pass these strings to Double.parseDouble.
                if (commonUtil.isNumeric(weight)
                        && commonUtil.isNumeric(height)) {
                    diaryList2.add(diaryList[x]);
                }
            }
        }

        DiaryRecord[] specialRecords = null;

        // Copies the kept records into an array, using an empty array instead of null when none
        // pass, so the chart and adapter always get a non-null array.
        if (diaryList2 != null && diaryList2.size() > 0) {
            specialRecords = new DiaryRecord[diaryList2.size()];
            for (int i = 0; i < diaryList2.size(); i++) {
                specialRecords[i] = diaryList2.get(i);
            }
        } else {
            specialRecords = new DiaryRecord[0];
        }

        // Closed once the records are in memory; nothing below reads the database.
        diaryDao.closeDatabase();

        ListView list = (ListView) findViewById(R.id.diary_list);
        // 增加图表
        View oldChartLayout = chartLayout;
        // The old header reference is saved first so it can be detached after the new chart is
        // built.
        chartLayout = buildChartView(specialRecords);
        try {
            // The header from an earlier resume is removed before the rebuilt chart is added.
            if (oldChartLayout != null) {
                list.removeHeaderView(oldChartLayout);
            }
            list.addHeaderView(chartLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new adapter is set on each resume so the list matches the freshly loaded records.
        list.setAdapter(new DiaryHeightWeightAdapter(context, specialRecords));

    }

    /**
     * Binds each filtered record to a row showing date, height and weight, and opens the record's
     * editor on tap.
     */
    class DiaryHeightWeightAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final DiaryRecord[] records;

        public DiaryHeightWeightAdapter(Context context, DiaryRecord[] records) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            inflater = LayoutInflater.from(context);
            this.records = records;
        }

        /**
         * The number of items in the list is determined by the number of
         * DiaryRecords in our array.
         *
         * @see android.widget.ListAdapter#getCount()
         */
        public int getCount() {
            // A null records array counts as an empty list instead of throwing.
            int temp;
            try {
                temp = records.length;
            } catch (NullPointerException e) {
                temp = 0;
            }

            return temp;
        }

        /**
         * Returns the record at the given position.
         *
         * @see android.widget.ListAdapter#getItem(int)
         */
        public Object getItem(int position) {
            return records[position];
        }

        /**
         * Use the array index as a unique id.
         *
         * @see android.widget.ListAdapter#getItemId(int)
         */
        public long getItemId(int position) {
            // The position doubles as the row id, so ids follow array order and are not tied to
            // records.
            return position;
        }

        /**
         * Make a view to hold each row.
         *
         * @see android.widget.ListAdapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unneccessary
            // calls to findViewById() on each row.
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is no need
            // to reinflate it. We only inflate a new View when the convertView supplied
            // by ListView is null.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.diary_height_weight_item, null, false);
                // Creates a ViewHolder and store references to the children views
                // we want to bind data to.
                holder = new ViewHolder();
                holder.timeView = (TextView) convertView
                        .findViewById(R.id.diary_height_weight_note_time_light);
                holder.heightView = (TextView) convertView
                        .findViewById(R.id.diary_height);
                holder.weightView = (TextView) convertView
                        .findViewById(R.id.diary_weight);
                holder.noteIcon = (ImageView) convertView.findViewById(R.id.img_cloud);
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }

            // Bind the data efficiently with the holder.
            holder.timeView.setText(records[position].getDiarydate());
            // "#.#" prints at most one decimal and drops a trailing zero, e.g. 50.0 shows as "50"
            // and 3.46 as "3.5".
            DecimalFormat decFormat1 = new DecimalFormat("#.#");
            DecimalFormat decFormat2 = new DecimalFormat("#.#");
            holder.heightView.setText("身高："
                    + decFormat1.format(Double.parseDouble(records[position].getHeight())));
            holder.weightView.setText("体重:"
                    + decFormat2.format(Double.parseDouble(records[position].getWeight())));


            // The icon is shown for records with a non-empty note id, then hidden again when the
            // flag is set and is not "0", so the flag check wins; when neither applies, the
            // visibility comes from the inflated layout or the recycled row.
            if (records[position].getNoteId() != null
                    && records[position].getNoteId().length() > 0) {
                holder.noteIcon.setVisibility(View.VISIBLE);
            }
            if (records[position].getFlag() != null
                    && !records[position].getFlag().equals("0")) {
                holder.noteIcon.setVisibility(View.INVISIBLE);
            }

            // The editor receives the row's record under "data" with "isEdit" true, the keys an
            // editor reads to enter edit mode.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context,
                            DiaryEditorHWeight.class);
                    intent.putExtra("data", records[position]);
                    intent.putExtra("isEdit", true);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * When we have a View in the convertView parameter we avoid having to call
         * findViewById() to resolve the children of the View. We use this helper
         * class to cache the children.
         */
        class ViewHolder {
            /**
             * Holds the row's child views so a recycled row skips findViewById.
             */
            public TextView timeView, heightView, weightView;
            public ImageView noteIcon;
        }
    }
}
