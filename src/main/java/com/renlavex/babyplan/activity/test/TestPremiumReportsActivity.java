/*
 * Shows one development test report for the current baby: an overall grade, four ability bars, a
 * six-column history chart, four member-only progress scores and a screenshot share. onCreate
 * reads the intent extras and the screen width, binds the views, then starts a worker thread that
 * rebuilds the local report table and posts message 2. Message 2 picks the report to show, starts
 * a second worker that later posts message 1, queues message 0 to bind that report, and sets up
 * the member panels and the chart. Worker threads only load data or allocate the screenshot
 * bitmap; binding, drawing and sharing happen in the handler.
 */
package com.renlavex.babyplan.activity.test;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.add.base.NewReport;
import com.renlavex.babyplan.add.base.NewReportList;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.babyplan.models.ChartView1080;
import com.renlavex.babyplan.models.ChartView320;
import com.renlavex.babyplan.models.ChartView480;
import com.renlavex.babyplan.models.ChartView720;
import com.renlavex.common.config.StoragePaths;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.ImageUtils;
import com.renlavex.common.util.ShareHelper;
import com.renlavex.gst.common.activity.TopicActivity;
import com.renlavex.gst.common.entity.ShowPic;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.CacheSp;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.TestReport;
import com.renlavex.newapi.base.dao.TestReportDaoImpl;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, so onClick dispatches on view id for every view registered in
 * initViews.
 */
public class TestPremiumReportsActivity extends TopicActivity implements
		OnClickListener {

	private RelativeLayout renzhiLayout, yuyanLayout, reportLayout;
	private Button dongzuoButton, yuyanButton, ganzhiButton, qingxuButton,
			becomeVipButton;
	private LinearLayout barChartLayout;
	private RelativeLayout barChartButtonLayout;
	private ChartView320 chartView320;
	private ChartView480 chartView480;
	private ChartView720 chartView720;
	private ChartView1080 chartView1080;
	/**
	 * chartType is the category last drawn by showChart. reportIndex starts as the intent extra
	 * "id" and may be replaced in message 2 by the index of the report matching the baby's age.
	 */
	private int chartType, reportIndex;
	/**
	 * One entry per chart column of the current group of six; loadChartData sizes each array to
	 * the report's position in that group plus one.
	 */
	private int[] actionScores, motionScores, cognitiveScores, languageScores;
	private BabyPlanUtils levelTextHelper;
	private ProgressDialog progressDialog;

	private int screenWidth;
	/**
	 * Not the display density: a multiplier for chart scores that initData picks from the screen
	 * width.
	 */
	private float density;

	/**
	 * Copied from the current report in message 0 and handed to the single-item query screen in
	 * onClick.
	 */
	private String type, levelDz, levelRz, levelQx, levelYy;

	private ProgressBar attentionBar, observationBar, socialBar, qualityBar;

	private ScrollView scrollView;

	private Context context;

	private TextView currentMonthText, extraMonthText, potentialText,
			evaluateText, ratingText, performanceTitleText, performanceText;
	private ImageView queryImage, avatarImage, triangleImage, newReportImage,
			potentialImage, extraMonthImage;
	private View dongzuoBackground, renzhiBackground, qingxuBackground,
			yuyanBackground;
	private RelativeLayout leftLayout, topLayout, bottomLayout,
			noVipLayout, vipReportLayout, vipLayout;

	/**
	 * Replaced as a whole by the loadReports worker before it posts message 2; the handler reads
	 * it only after that.
	 */
	protected List<TestReport> testReports = new ArrayList<TestReport>();
	/**
	 * Starts as an empty report so onClick and message 0 can call its getters before or without a
	 * match.
	 */
	private TestReport currentReport = new TestReport();
	// 记录柱状图各列对应的月龄
	private int monthLevels[] = new int[6];

	/**
	 * Turns a points total into a percentage of 9, rounded to the nearest whole number and capped
	 * at 100; zero or negative input gives 0. Example: 4 points gives 44.44 and so 44; 10 points
	 * gives 111.1 and so 100.
	 */
	private int toPercent(int points) {
		float y = (float) points / 9;
		float x = y * 100;
		int z = 0;
		if (x > 0 && x < 1) {
			z = 1;
		} else if (x >= 1 && x <= 100) {
			// "%.0f" rounds rather than truncates: 5 points gives 55.56, formatted as "56".
			String v = String.format("%.0f", x);
			z = Integer.valueOf(v);
		} else if (x > 100) {
			z = 100;
		}
		return z;
	}

	/**
	 * Needs setContentView and initData to have run first, because isVip and context are read
	 * here.
	 */
	private void initViews() {
		// 页面的头部
		setTopView();
		scrollView = (ScrollView) findViewById(R.id.sl_view);
		queryImage = (ImageView) findViewById(R.id.iv_dangxiangchaxun);
		avatarImage = (ImageView) findViewById(R.id.iv_avatar);
		currentMonthText = (TextView) findViewById(R.id.tv_current_mth);
		extraMonthText = (TextView) findViewById(R.id.tv_extra_mth);
		extraMonthImage = (ImageView) findViewById(R.id.iv_extra_mth);
		dongzuoBackground = findViewById(R.id.bg_dongzuo);
		renzhiBackground = findViewById(R.id.bg_renzhi);
		qingxuBackground = findViewById(R.id.bg_qingxu);
		yuyanBackground = findViewById(R.id.bg_yuyan);
		leftLayout = (RelativeLayout) findViewById(R.id.rl_left);
		topLayout = (RelativeLayout) findViewById(R.id.rl_top);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
		ratingText = (TextView) findViewById(R.id.tv_pingji);
		triangleImage = (ImageView) findViewById(R.id.iv_sanjiao);
		barChartLayout = (LinearLayout) findViewById(R.id.ll_bar_chart_320);
		barChartButtonLayout = (RelativeLayout) findViewById(R.id.ll_btn_barchart);
		dongzuoButton = (Button) findViewById(R.id.btn_dongzuo);
		yuyanButton = (Button) findViewById(R.id.btn_yuyan);
		ganzhiButton = (Button) findViewById(R.id.btn_ganzhi);
		qingxuButton = (Button) findViewById(R.id.btn_qingxu);
		noVipLayout = (RelativeLayout) findViewById(R.id.rl_no_vip);
		vipReportLayout = (RelativeLayout) findViewById(R.id.rl_vip_check_report);
		vipLayout = (RelativeLayout) findViewById(R.id.rl_vip);
		becomeVipButton = (Button) findViewById(R.id.btn_become_vip);
		newReportImage = (ImageView) findViewById(R.id.iv_new_report);
		potentialText = (TextView) findViewById(R.id.tv_lingxian);
		potentialImage = (ImageView) findViewById(R.id.iv_lingxian);
		evaluateText = (TextView) findViewById(R.id.tv_evaluate);
		performanceTitleText = (TextView) findViewById(R.id.tv_biaoxian_title);
		performanceText = (TextView) findViewById(R.id.tv_biaoxian);
		reportLayout = (RelativeLayout) findViewById(R.id.report_layout);

		// btnRight becomes the share button; its clicks reach the btn_right case in onClick.
		tvTitle.setText("手机版测评报告");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("分享");

		attentionBar = (ProgressBar) findViewById(R.id.pb_zhuanzhuli);
		observationBar = (ProgressBar) findViewById(R.id.pb_guanlinengli);
		socialBar = (ProgressBar) findViewById(R.id.pb_jiaowangli);
		qualityBar = (ProgressBar) findViewById(R.id.pb_suzhili);

		renzhiLayout = (RelativeLayout) findViewById(R.id.rl_renzhi);
		yuyanLayout = (RelativeLayout) findViewById(R.id.rl_yuyan);

		// Members see the extra-month text and the potential text. Non-members see two images
		// instead, and tapping either one opens the purchase page.
		if (isVip) {
			setExtraVisibility(View.VISIBLE, View.GONE, View.VISIBLE,
					View.GONE);
		} else {
			setExtraVisibility(View.GONE, View.VISIBLE, View.GONE,
					View.VISIBLE);
		}

		queryImage.setOnClickListener(this);
		dongzuoButton.setOnClickListener(this);
		yuyanButton.setOnClickListener(this);
		ganzhiButton.setOnClickListener(this);
		qingxuButton.setOnClickListener(this);
		becomeVipButton.setOnClickListener(this);
		newReportImage.setOnClickListener(this);
		extraMonthImage.setOnClickListener(this);
		potentialImage.setOnClickListener(this);
		btnRight.setOnClickListener(this);

	}

	/**
	 * Each argument is a View visibility constant, applied in order to the extra-month text, the
	 * extra-month image, the potential text and the potential image.
	 */
	private void setExtraVisibility(int extraText, int extraImage,
			int potentialText, int potentialImage) {
		extraMonthText.setVisibility(extraText);
		extraMonthImage.setVisibility(extraImage);
		this.potentialText.setVisibility(potentialText);
		this.potentialImage.setVisibility(potentialImage);
	}

	/**
	 * Scales a numeric string by scale and by 100 and rounds it; null or "" gives 0, and text that
	 * is not a number throws NumberFormatException. Example: "0.5" with scale 1.3 gives 65.
	 */
	private int parseScaled(String levelStr, float scale) {
		int lv = 0;
		if (levelStr != null && !levelStr.equals("")) {
			lv = Math.round(Float.parseFloat(levelStr) * scale * 100);
		}
		return lv;
	}

	private void updateVipLayout(int reportsLength, int reportIndex,
			boolean isVip) {
		int index = reportIndex + 1;
		int length = reportsLength;
		// lineIndex is reportIndex's 1-based position inside its group of six: reportIndex 5 gives
		// 6, reportIndex 7 gives 2. Only the sixth position swaps in the member or non-member
		// panel.
		int lineIndex = reportIndex - reportIndex / 6 * 6 + 1;

		if (lineIndex < 6) {
			noVipLayout.setVisibility(View.GONE);
			vipReportLayout.setVisibility(View.GONE);
			vipLayout.setVisibility(View.VISIBLE);

		} else if (lineIndex == 6) {
			if (isVip) {
				noVipLayout.setVisibility(View.GONE);
				vipReportLayout.setVisibility(View.VISIBLE);
				vipLayout.setVisibility(View.GONE);
			} else {
				noVipLayout.setVisibility(View.VISIBLE);
				vipReportLayout.setVisibility(View.GONE);
				vipLayout.setVisibility(View.GONE);
			}
		}
		// Chooses which group of six reports feeds the chart. With fewer than six reports group 0
		// is always used. Otherwise, when index lies inside the complete groups, group
		// (index+5)/6 - 1 is used; example: 14 reports, reportIndex 11 gives index 12 and group 1. Past the
		// complete groups, group length/6 is used.
		if (length >= 6) {
			if (index <= length / 6 * 6) {
				int lineCount = (index + 5) / 6;
				if (lineCount > 0) {
					loadChartData(reportIndex, lineCount - 1);
				} else {
					loadChartData(reportIndex, 0);
				}
			} else {
				loadChartData(reportIndex, length / 6);
			}
		} else {
			loadChartData(reportIndex, 0);
		}
	}

	/**
	 * 设置单项能力柱条的高度
	 * 
	 * @param bar
	 * @param dp
	 */
	private void setBarHeight(View bar, int dp) {
		// Every bar is 48dp wide and dp tall; aligning it to the parent bottom makes a taller bar
		// grow upward.
		LayoutParams lllp = new LayoutParams(
				new ImageUtils().dpToPx(context, 48),
				new ImageUtils().dpToPx(context, dp));
		lllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bar.setLayoutParams(lllp);
	}

	/**
	 * Must run before initViews. getExtras() is used without a null check, so the launching intent
	 * has to carry extras.
	 */
	private void initData() {
		context = this;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// Example: width 1080 gives 5.5, 720 gives 3, 480 gives 2.5 and 320 gives 1.8.
		if (screenWidth > 1000) {
			density = 5.5f;
		} else if (screenWidth > 700) {
			density = 3f;
		} else if (screenWidth > 320) {
			density = 2.5f;
		} else {
			density = 1.8f;
		}
		levelTextHelper = new BabyPlanUtils();
		reportIndex = getIntent().getExtras().getInt("id");
		type = getIntent().getExtras().getString("type");
		// Membership is read once here, and both the layouts and the chart use this value for the
		// life of the screen.
		isVip = new BaseCommon().JudgeIsVip(context);
		isStartTest = getIntent().getExtras().getBoolean("isStartTest");
		// The dialog stays up until message 1 is handled or back is pressed.
		progressDialog = new BaseCommon().showProgress(progressDialog, context,
				"正在加载，请稍后");
	}

	/**
	 * A null or empty grade leaves every view unchanged. Only "a" to "e" change the colors, and
	 * any other letter keeps the current background.
	 */
	private void bindLevel(String levelStr) {
		if (levelStr != null && !levelStr.equals("")) {
			ratingText.setText(levelTextHelper.capitalizeFirst(levelStr));
			evaluateText.setText(levelTextHelper.getGradeLabel(levelStr));
			String[] levelDescription = levelTextHelper
					.getGradeTitleAndContent(context, levelStr);
			performanceTitleText.setText(levelDescription[0].toString());
			performanceText.setText(levelDescription[1].toString());
			if (levelStr.equals("a")) {
				setLevelBackground(R.color.test_level_5, R.drawable.sanjiao_a);
			} else if (levelStr.equals("b")) {
				setLevelBackground(R.color.test_level_4, R.drawable.sanjiao_b);
			} else if (levelStr.equals("c")) {
				setLevelBackground(R.color.test_level_3, R.drawable.sanjiao_c);
			} else if (levelStr.equals("d")) {
				setLevelBackground(R.color.test_level_2, R.drawable.sanjiao_d);
			} else if (levelStr.equals("e")) {
				setLevelBackground(R.color.test_level_1, R.drawable.sanjiao_e);
			}
			// vipDialogShown is already set when this runs, because message 0 is handled only
			// after message 2 finishes. So the A-grade dialog is skipped when the prediction
			// dialog was opened, and also unless the screen was opened right after a test.
			if (type != null && type.equals("current") && !vipDialogShown) {
				String tvRating = ratingText.getText().toString();
				if (tvRating != null && !tvRating.equals("")) {
					if (tvRating.equals("A") && isStartTest) {
								showExcellentDialog();
					}
				}
			}

		}

	}

	/**
	 * 根据不同等级的等级更换背景
	 * 
	 * @param color1
	 *            背景色
	 * @param color2
	 *            背景内的三角形
	 */
	private void setLevelBackground(int color1, int color2) {
		leftLayout.setBackgroundResource(color1);
		topLayout.setBackgroundResource(color1);
		bottomLayout.setBackgroundResource(color1);
		triangleImage.setBackgroundResource(color2);
	}

	/**
	 * month receives reportIndex, and index is the group of six. l = reportIndex mod 6 + 1 is the
	 * number of columns filled, taken from reports index*6 to index*6+l-1.
	 */
	private void loadChartData(int month, int index) {
		int weight = month;
		int l = weight - weight / 6 * 6 + 1;
		actionScores = new int[l];
		cognitiveScores = new int[l];
		languageScores = new int[l];
		motionScores = new int[l];
		for (int i = 0; i < l; i++) {
			if (index * 6 + i < testReports.size()) {
				String levelStr = testReports.get(index * 6 + i)
						.getCategory_id();
				// The category id is read as a month: "12" gives 1200 and then 12. Columns whose
				// report is out of range keep their earlier values.
				int lv = parseScaled(levelStr, 1.0f) / 100;
				monthLevels[i] = lv;
			}
		}
		// Pads the columns after the current one with consecutive months. Example: l = 3 and the
		// third report's id is 8, so monthLevels[2..5] become 8, 9, 10, 11.
		if (l < 6) {
			if (index * 6 + l - 1 < testReports.size()) {
				String str = testReports.get(index * 6 + l - 1)
						.getCategory_id();
				int s = parseScaled(str, 1.0f) / 100;
				for (int j = l - 1; j < 6; j++) {
					monthLevels[j] = s++;
				}
			}
		}
		// Chart scores use the width-based multiplier: "0.4" at 2.5 gives 100.
		for (int i = 0; i < l; i++) {
			if (index * 6 + i < testReports.size()) {
				String actionStr = testReports.get(index * 6 + i)
						.getActionlevel();
				actionScores[i] = parseScaled(actionStr, density);
				String motionStr = testReports.get(index * 6 + i)
						.getMotionlevel();
				motionScores[i] = parseScaled(motionStr, density);
				String cognitiveStr = testReports.get(index * 6 + i)
						.getCognitivelevel();
				cognitiveScores[i] = parseScaled(cognitiveStr, density);
				String languageStr = testReports.get(index * 6 + i)
						.getLanguagelevel();
				languageScores[i] = parseScaled(languageStr, density);
			}
		}

		// A reload always reopens the chart on category 1.
		showChart(1);
	}

	/**
	 * 显示柱形图
	 * 
	 * @param type
	 *            1:动作 2:语言 3:认知 4:情绪
	 */
	private void showChart(int type) {
		// Each call removes the old chart and builds a new one. Width 320 uses the 320 view and
		// 321 to 699 the 480 view. 701 to 999 uses the 720 view, and any other width, including
		// 700, 1000 and anything below 320, uses the 1080 view.
		chartType = type;
		barChartLayout.removeAllViews();
		if (screenWidth == 320) {
			chartView320 = new ChartView320(this, chartType, actionScores,
					cognitiveScores, motionScores, languageScores, isVip,
					monthLevels);
			setBarChartHeight(240);
			barChartLayout.addView(chartView320);
		} else if (screenWidth > 320 && screenWidth < 700) {
			chartView480 = new ChartView480(this, chartType, actionScores,
					cognitiveScores, motionScores, languageScores, isVip,
					monthLevels);
			setBarChartHeight(220);
			barChartLayout.addView(chartView480);
		} else if (screenWidth > 700 && screenWidth < 1000) {
			chartView720 = new ChartView720(this, chartType, actionScores,
					cognitiveScores, motionScores, languageScores, isVip,
					monthLevels);
			setBarChartHeight(200);
			barChartLayout.addView(chartView720);
		} else {
			chartView1080 = new ChartView1080(this, chartType, actionScores,
					cognitiveScores, motionScores, languageScores, isVip,
					monthLevels);
			setBarChartHeight(230);
			barChartLayout.addView(chartView1080);
		}
	}

	/**
	 * 根据不同的分辨率设置柱状图的高度
	 * 
	 * @param dp
	 */
	private void setBarChartHeight(int dp) {
		// Keeps the chart directly below the row of chart buttons, at the height given for the
		// chosen view.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				new ImageUtils().dpToPx(context, dp));
		lp.addRule(RelativeLayout.BELOW, barChartButtonLayout.getId());

		barChartLayout.setLayoutParams(lp);
	}

	/**
	 * 重新同步并读取当前宝宝的测评报告列表
	 */
	private void loadReports() {
		// Deletes every stored report, inserts the user's reports again and then reads this baby's
		// list. The field is assigned before message 2 is sent, so the handler sees the new list.
		new Thread(new Runnable() {
			public void run() {
				Baby b = new Baby(context);
				TestReportDaoImpl dao = new TestReportDaoImpl(context);
				dao.deleteAll();
				new TestReport().insertTestReportByUser(context);
				String s = String.valueOf(b.getBid());
				testReports = dao.findByBabyId(s);
				handler.sendMessage(handler.obtainMessage(2));
			}
		}).start();
	}

	private List<NewReport> ageReports = new ArrayList<NewReport>();
	private NewReportList newReportList = new NewReportList();
	private List<List<NewReport>> reportGroups = new ArrayList<List<NewReport>>();
	private int ageMonth;
	private boolean isVip = false;
	private boolean vipDialogShown = false;
	private boolean isStartTest = false;

	/**
	 * 报告内容的前提处理
	 */
	Handler handler = new Handler() {

		// Runs on the thread that created the handler, the main thread here because it is a field
		// of the activity. Message 2 leads to 0 and then 1, and message 3 carries the screenshot
		// bitmap.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				if (currentReport != null) {
					// 设置婴儿年龄（月龄）
					currentMonthText.setText(new StringBuilder().append(
							ageMonth).append("月").toString());

					// 月龄小于5个月则隐藏认知和语言，小于19个月则隐藏语言
					if (ageMonth < 5) {
						renzhiLayout.setVisibility(View.INVISIBLE);
						yuyanLayout.setVisibility(View.INVISIBLE);
					} else if (ageMonth < 19) {
						yuyanLayout.setVisibility(View.INVISIBLE);
					}

					// 绑定TextView数据
					String biglevelStr = currentReport.getBiglevel();
					String chaolingStr = currentReport.getChaoling();

					levelDz = currentReport.getL72();
					levelQx = currentReport.getL73();
					levelRz = currentReport.getL74();
					levelYy = currentReport.getL75();

					// Example: "12.345" is shown as "12.3%".
					if (biglevelStr != null && !biglevelStr.equals("")) {
						Double dLevel = Double.parseDouble(biglevelStr);
						String levelNeWStr = String.format("%.1f", dLevel);
						potentialText.setText(levelNeWStr + "%");
					}
					if (chaolingStr != null && !chaolingStr.equals("")) {
						extraMonthText.setText("+" + chaolingStr + "月");
					}

					// The four bars use a fixed 1.3 scale: a level of "0.5" gives a 65dp bar.
					int renzhiLevel = parseScaled(
							currentReport.getCognitivelevel(), 1.3f);
					int dongzuoLevel = parseScaled(
							currentReport.getActionlevel(), 1.3f);
					int qingxuLevel = parseScaled(
							currentReport.getMotionlevel(), 1.3f);
					int yuyanLevel = parseScaled(
							currentReport.getLanguagelevel(), 1.3f);

					setBarHeight(dongzuoBackground, dongzuoLevel);
					setBarHeight(renzhiBackground, renzhiLevel);
					setBarHeight(qingxuBackground, qingxuLevel);
					setBarHeight(yuyanBackground, yuyanLevel);

					String levelStr = currentReport.getLevel();
					bindLevel(levelStr);
				}
				break;

			// Takes the first group whose first entry's age equals ageMonth as text. If none
			// matches, ageReports keeps its previous value, which starts as an empty list.
			case 1:
				if (reportGroups != null && !reportGroups.equals("")) {
					String str = "" + ageMonth;
					for (int i = 0; i < reportGroups.size(); i++) {
						List<NewReport> reports = reportGroups.get(i);
						String age = reports.get(0).getAge();
						if (str.equals(age)) {
							ageReports = reports;
							break;
						}
					}
				}
				// updateVipLayout set this visibility while message 2 was handled, and that always
				// finishes before this message runs.
				if (vipReportLayout.getVisibility() == View.VISIBLE) {
					int xuexiGrade = 0;
					int qingxuGrade = 0;
					int huanjingGrade = 0;
					int shentiGrade = 0;
					for (int j = 0; j < ageReports.size(); j++) {
						String xueXiStr = ageReports.get(j).getXuexi();
						if (xueXiStr != null && !xueXiStr.equals("")) {
							xuexiGrade += Integer.valueOf(xueXiStr);
						}
						String qingXuStr = ageReports.get(j).getQingxu();
						if (qingXuStr != null && !qingXuStr.equals("")) {
							qingxuGrade += Integer.valueOf(qingXuStr);
						}
						String hjStr = ageReports.get(j).getHuanjing();
						if (hjStr != null && !hjStr.equals("")) {
							huanjingGrade += Integer.valueOf(hjStr);
						}
						String stStr = ageReports.get(j).getShenti();
						if (stStr != null && !stStr.equals("")) {
							shentiGrade += Integer.valueOf(stStr);
						}
					}
					// The +2 offset means an empty sum still shows 22, since 2 over 9 is 22.2. A
					// sum of 4 gives 6 and so 67.
					attentionBar.setProgress(toPercent(xuexiGrade + 2));
					observationBar.setProgress(toPercent(qingxuGrade + 2));
					socialBar.setProgress(toPercent(huanjingGrade + 2));
					qualityBar.setProgress(toPercent(shentiGrade + 2));
				}
				// The loading dialog closes here whether or not the member scores were shown.
				progressDialog = new BaseCommon().dismissProgress(context,
						progressDialog);
				break;

			case 2:
				// When the current report is asked for at index 0, the report whose category id
				// equals the baby's age in months is used. With no match, currentReport stays
				// empty and reportIndex stays 0.
				if (type.equals("current") && reportIndex == 0) {
					ageMonth = Baby.getBabyAgeOfMonth(context);
					for (int i = 0; i < testReports.size(); i++) {
						String id = testReports.get(i).getCategory_id();
						if (id != null && !id.equals("")) {
							int month = Integer.valueOf(id);
							if (ageMonth == month) {
								reportIndex = i;
								currentReport = testReports.get(i);
								break;
							}
						}
					}
				} else {
					// An out-of-range index keeps the previous currentReport and leaves ageMonth
					// at 0.
					if (testReports.size() > reportIndex) {
						currentReport = testReports.get(reportIndex);
						if (currentReport.getCategory_id() != null
								&& !currentReport.getCategory_id().equals("")) {
							ageMonth = Integer.valueOf(currentReport
									.getCategory_id());
						}
					}
				}
				// Started only after ageMonth is settled, because message 1 matches groups on it.
				loadNewReport();
				// Queued behind this message, so updateVipLayout and vipDialogShown below take
				// effect before message 0 binds the grade.
				handler.sendMessage(handler.obtainMessage(0));
				if (testReports == null) {
					actionScores = new int[0];
					cognitiveScores = new int[0];
					languageScores = new int[0];
					motionScores = new int[0];
				} else {
					updateVipLayout(testReports.size(), reportIndex, isVip);
					if(type != null && type.equals("current")){
						// Exactly six reports opens the prediction dialog and also blocks the
						// A-grade dialog in bindLevel.
						if(testReports.size() == 6){
							vipDialogShown = true;
							showPredictionDialog();
						}
					}
				}
				break;

			case 3:
				// Draws the report layout into the bitmap from captureReport on this thread. It
				// then saves the picture to the picture directory and shares it only when a
				// network connection exists.
				Bitmap bitmap = (Bitmap) msg.obj;
				reportLayout.draw(new Canvas(bitmap));
				String path = new CommonUtils().saveBitmapToDir(new File(
						StoragePaths.PIC_DIR), bitmap);
				DeviceUtil deviceUtil = new DeviceUtil();
				if (deviceUtil.isNetworkConnected(context)) {
					ShareHelper
							.shareThreadWithMessage(
									context,
									"",
									"独家儿童发展测评：在线测评-专业报告-训练任务，了解与完善孩子成长每一步 ",
									path, "宝宝每个阶段的成长你不知道吧？专业的测评工具能够帮助你找到答案！",
									"", "", newReportList.share_url_pic);
				} else {
					deviceUtil.showToast(context, "没有网络，请连接网络后再试");
				}
				break;
			}
		}
	};

	/**
	 * Only category 1 is open to everyone; the others need membership or go to the purchase page.
	 */
	private void showChartOrBuy(int type){
		if (isVip) {
			showChart(type);
		} else {
			gotoBuyVip2();
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.iv_dangxiangchaxun:
			// The level fields stay null until message 0 has bound a report.
			intent = new Intent(context, TestSingleQueryActivity.class);
			intent.putExtra("is_vip", isVip);
			intent.putExtra("level_dz", levelDz);
			intent.putExtra("level_rz", levelRz);
			intent.putExtra("level_qx", levelQx);
			intent.putExtra("level_yy", levelYy);
			intent.putExtra("tr_action", currentReport.getActionlevel());
			intent.putExtra("tr_cognitive", currentReport.getCognitivelevel());
			intent.putExtra("tr_motion", currentReport.getMotionlevel());
			intent.putExtra("tr_language", currentReport.getLanguagelevel());
			intent.putExtra("month", ageMonth);
			startActivity(intent);
			break;
		case R.id.btn_dongzuo:
			showChart(1);
			break;
		case R.id.btn_ganzhi:
			showChartOrBuy(3);
			break;
		case R.id.btn_yuyan:
			showChartOrBuy(2);
			break;
		case R.id.btn_qingxu:
			showChartOrBuy(4);
			break;
		case R.id.btn_become_vip:
			gotoBuyVip2();
			break;
		case R.id.iv_extra_mth:
			gotoBuyVip2();
			break;
		case R.id.iv_new_report:
			// The cast needs the list picked in message 1 to be serializable for the intent extra.
			startActivity(new Intent(context, TestNewReportActivity.class)
					.putExtra("new_report", (Serializable) ageReports));
			break;
		case R.id.iv_lingxian:
			gotoBuyVip2();
			break;
		case R.id.btn_right:
			// 分享
			 captureReport();
			break;
		}
	}

	/**
	 * Allocates an RGB_565 bitmap at the layout's current size on a worker thread and leaves the
	 * drawing to message 3.
	 */
	private void captureReport(){
		// 截屏
		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(
						reportLayout.getWidth(),
						reportLayout.getHeight(), Bitmap.Config.RGB_565);
				try {
					handler.sendMessage(handler.obtainMessage(3, bitmap));
				} catch (Exception e) {
				}
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_test_report2);

		// The order matters: data and extras first, then views, which read isVip, then loading,
		// which fills the bound views.
		initData();
		initViews();
		loadReports();
	}

	private void gotoBuyVip2() {
		// Passes "testReport" as the source tag for the purchase page.
		new BaseCommon().gotoBuyVip(context, "testReport");
	}

	// 展示优势能力关联预测的dialog
	private void showPredictionDialog(){
		new AlertDialog.Builder(TestPremiumReportsActivity.this)
		.setTitle("提醒")
		.setMessage("宝宝优势能力预测已为您开启!")
		.setPositiveButton("知道了",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0,int arg1) {
						// Posting defers the scroll to the scroll view's message queue, so it runs
						// after the dialog click returns.
						scrollView.post(new Runnable() {
								@Override
								public void run() {
									scrollView.fullScroll(ScrollView.FOCUS_DOWN);
								}
							});
					}
				}).show();
	}
	
	/**
	 * Confirming this dialog dismisses it and starts the same screenshot share as the share
	 * button.
	 */
	private void showExcellentDialog(){
		new AlertDialog.Builder(TestPremiumReportsActivity.this)
		.setTitle("提醒")
		.setMessage("哇！你家宝宝整体评级为A，赶快和小伙伴们嘚瑟下！")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton("好的",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						captureReport();
					}
				}).show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closes the loading dialog before the key is passed on to the default handling.
		if (keyCode == event.KEYCODE_BACK || keyCode == event.KEYCODE_HOME) {
			progressDialog = new BaseCommon().dismissProgress(context,
					progressDialog);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so an avatar changed on another screen shows up when the user
		// returns.
		Baby b = new Baby(context);
		String iconStr = b.getIcon();
		ShowPic.showPic(context, iconStr, avatarImage);
	}

	/**
	 * 获取最新的测评接口数据
	 */
	private void loadNewReport() {
		// Fetches the latest report data on a worker thread and assigns the groups before posting
		// message 1, which then reads them.
		new Thread(new Runnable() {
			public void run() {
				newReportList = new NewReport().newReport(context);
				reportGroups = newReportList.list;
				// 存分享的图片地址
				if (!StringUtil.isEmpty(newReportList.share_url_pic)) {
					CacheSp.setShareUrl(context, newReportList.share_url_pic);
				}
				handler.sendMessage(handler.obtainMessage(1));

			}
		}).start();
	}
}
