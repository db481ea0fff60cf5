/*
 * Runs a screen with two panels for the current baby. The test panel shows the baby's age in
 * months and either a count of tested users or the date of the next report. The game panel shows a
 * header with a total score and pointer dial, and a list of games. onCreate and onResume pick the
 * panel from login state, age in months and a stored test-enter flag. They start worker threads
 * that fill the shared fields totalScore and gameList and post message codes to the handler, which
 * updates the views on the main thread. Clicks open other screens, toggle edit mode, or start,
 * download or delete a game through a popup filled by the list adapter.
 */
package com.renlavex.babyplan.activity.wholeplan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.test.TestAdActivity;
import com.renlavex.babyplan.activity.test.TestGameListActivity;
import com.renlavex.babyplan.activity.test.TestHelpActivity;
import com.renlavex.babyplan.activity.test.TestHistoryReportListActivity;
import com.renlavex.babyplan.activity.test.TestPremiumReportsActivity;
import com.renlavex.babyplan.activity.test.TestSubject2Activity;
import com.renlavex.babyplan.activity.test.TestVideoListActivity;
import com.renlavex.babyplan.activity.test.reportage.ReportAgeFinder;
import com.renlavex.babyplan.adapter.EmptyAdapter;
import com.renlavex.babyplan.adapter.GameListAdapter;
import com.renlavex.babyplan.add.base.GameAll;
import com.renlavex.babyplan.add.base.TotalScore;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.babyplan.models.GameDialogData;
import com.renlavex.common.util.DateUtil;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.GamePrefs;
import com.renlavex.common.util.TextUtil;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.DownLoaderTask;
import com.renlavex.gst.common.util.TalkingDataCount;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.TestCount;
import com.renlavex.newapi.base.TestGame;
import com.renlavex.newapi.base.User;
import com.renlavex.newapi.base.dao.TestGameDaoImpl;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WholePlanActivity extends UmengActivity implements View.OnClickListener {

	private ListView listView;
	private EmptyAdapter adapter0;
	private GameListAdapter adapter;
	private View foodView, headView;
	private int babyId;
	private Context mContext;
	/**
	 * Replaced wholesale by the threadGameAll worker, then read on the main thread by handler code
	 * 4 and by the edit toggle.
	 */
	private List<List<GameAll>> gameList;
	private GameDialogData mGameDialogData;
	private TotalScore totalScore;
	private boolean isJustEnterStatus = false;
	private RelativeLayout rlCeping, rlYouxi, rlNum, rlDate, rlCheckGame;
	private ImageView ivPointerDial, ivCepingPage, ivPointer, ivNenglibiao,
			ivHelp, ivStartTest, ivTodayGame, ivUnderstandingBaby,
			ivPastReport, ivTrainingVideo, ivNum1, ivNum2, ivNum3, ivNum4,
			ivNum5, ivNum6, ivNum7, ivNum8, ivNum9,ivDate1,ivDate2,ivDate3,ivDate4,ivDate5,ivDate6,ivDate7,ivDate8;
	private TextView tvAge, tvRiqi, tvRenshu, tvLingxianQuanguoValue,
			tvMultipleIntelligenceValue;
	private Button bt_gameedit;
	/**
	 * Static, so the edit state outlives this activity instance and is passed to every
	 * GameListAdapter built later.
	 */
	private static boolean editable = false;
	private RelativeLayout layout_dialog;
	private Button bt_left, bt_right;
	private ImageButton bt_close;
	private TextView dialog_title, dialog_content, dialog_size;
	private File mFile;
	float scaleW, scaleY;
	private int babyAgeOfMonth;

	/**
	 * Age in months as a string, taken from the birthday in onCreate, or "0" when there is no
	 * birthday; passed to the game-play count when a game starts.
	 */
	private String month = "0";

	/**
	 * Only matters for babies over 24 months, where it picks the test panel over the game panel in
	 * showView.
	 */
	private boolean isShowTest = false;

	/**
	 * Handler codes: 0 carries a boxed Integer count, 1 reports a failed count lookup; codes 2 to
	 * 4 appear only as literals in the switch.
	 */
	final int GET_TESTCOUNT_SUCCESS = 0;
	final int GET_TESTCOUNT_FAIL = 1;
	/**
	 * Built with the default constructor on the main thread, so handleMessage runs on the UI
	 * thread and the worker threads can hand results to views through it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The cast relies on the sender boxing an int through obtainMessage(0, count).
				int count = (Integer) msg.obj;
				showNum(count);
				break;
			case GET_TESTCOUNT_FAIL:
				new DeviceUtil().showToast(mContext, "网络异常，请稍后重试");
				break;
			case 2:
				startActivity(new Intent(mContext,
						BabyCapabilityTableActivity.class));
				break;
			case 3:
				// totalScore stays null if the score lookup returned nothing, leaving the header
				// values as they were; the level string drives the pointer rotation.
				if (totalScore != null && !totalScore.equals("")) {
					tvMultipleIntelligenceValue.setText(totalScore.getScore()
							.toString());
					tvLingxianQuanguoValue.setText(totalScore.getPercent()
							.toString() + "%");
					new BaseCommon().rotateAnim(totalScore.getLevel()
							.toString(), ivPointer);
				}
				break;
			case 4:
				// With no games loaded, the EmptyAdapter set in setView stays in place.
				if (gameList != null && gameList.size() > 0) {
					// A new adapter is built each time so it picks up the current edit flag;
					// bindDetailViews gives it the popup views that bt_left, bt_right and bt_close
					// later act on.
					adapter = new GameListAdapter(mContext,
							gameList, editable, false, null);
					adapter.bindDetailViews(layout_dialog,
							bt_left, bt_right, dialog_title, dialog_content,
							dialog_size);
					listView.setAdapter(adapter);
				}
				break;
			}
		}
	};

	/**
	 * Looks up stored tests for this baby at this month of age, passing both values as strings;
	 * showView treats a non-empty result as a report already existing for the month.
	 */
	private List<TestGame> getCurrentGameList(Baby baby, int babyAgeOfMonth) {
		TestGameDaoImpl testGameDaoImpl = new TestGameDaoImpl(mContext);
		List<TestGame> currentGameList = testGameDaoImpl.findByBabyAgeOfMonth(
				Integer.toString(babyAgeOfMonth), Long.toString(baby.getBid()));
		return currentGameList;
	}

	/*
	 * 计算下一报告生成时间
	 */
	private Calendar getNextReportTime(Baby baby, int babyAgeOfMonth) {
		// 宝宝出生日期
		String birthDate = baby.getBirthday();

		// 下一阶段的时间
		Calendar calendar = DateUtil2.getCalendar(birthDate, babyAgeOfMonth);
		// Offset 0 gives the birth date itself, so this is the day of the month the baby was born.
		int birthDay = DateUtil2.getCalendar(birthDate, 0).get(Calendar.DAY_OF_MONTH);

		// 日期取出生日的后一天
		calendar.set(Calendar.DAY_OF_MONTH, birthDay + 1);

		// Calendar is lenient by default, so the day set above may roll over: birth day 31 becomes
		// day 32, which moves into the next month before the 30 days are added.
		calendar.add(calendar.DATE, 30);
		return calendar;
	}

	/**
	 * Splits the date into eight digits, each shown as an image level from 0 to 9. Calendar.MONTH
	 * is zero-based, hence the +1; day 7 gives levels 0 and 7 on the last two images.
	 */
	private void setNextReportTime(Calendar calendar) {
		// add changes the caller's Calendar itself, and the one-month step back is applied before
		// the digits are read.
		calendar.add(Calendar.MONTH, -1);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		ivDate1.setImageLevel(year/1000);
		ivDate2.setImageLevel(year%1000/100);
		ivDate3.setImageLevel(year%1000%100/10);
		ivDate4.setImageLevel(year%1000%100%10/1);
		ivDate5.setImageLevel(month/10);
		ivDate6.setImageLevel(month%10/1);
		ivDate7.setImageLevel(day/10);
		ivDate8.setImageLevel(day%10/1);
	}

	private void setView() {
		rlCeping = (RelativeLayout) findViewById(R.id.include_test);
		rlYouxi = (RelativeLayout) findViewById(R.id.include_game);
		listView = (ListView) findViewById(R.id.list_view);

		// The footer pads the end of the list; the header holds the score, percentage, pointer and
		// dial views that the handler and onCreate write into.
		foodView = View.inflate(mContext, R.layout.empty_length, null);
		headView = View.inflate(mContext, R.layout.headview_game, null);
		tvMultipleIntelligenceValue = (TextView) headView
				.findViewById(R.id.tv_multiple_intelligence_value);
		tvLingxianQuanguoValue = (TextView) headView
				.findViewById(R.id.tv_lingxian_quanguo_value);
		ivPointer = (ImageView) headView.findViewById(R.id.iv_pointer);
		ivNenglibiao = (ImageView) headView.findViewById(R.id.iv_nenglibiao);
		ivPointerDial = (ImageView) headView
				.findViewById(R.id.iv_pointer_dial);
		rlNum = (RelativeLayout) findViewById(R.id.layout_num);
		rlDate = (RelativeLayout) findViewById(R.id.layout_date);
		tvRiqi = (TextView) findViewById(R.id.tv_riqi);
		tvRenshu = (TextView) findViewById(R.id.tv_renshu);
		tvAge = (TextView) findViewById(R.id.tv_age);
		rlCheckGame = (RelativeLayout) findViewById(R.id.rl_check_game);
		ivCepingPage = (ImageView) findViewById(R.id.iv_ceping);// 快速进入测评页面
		ivHelp = (ImageView) findViewById(R.id.iv_help);
		ivStartTest = (ImageView) findViewById(R.id.iv_start_test);
		ivTodayGame = (ImageView) findViewById(R.id.iv_todaygame);
		ivUnderstandingBaby = (ImageView) findViewById(R.id.iv_understanding_baby);

		ivPastReport = (ImageView) findViewById(R.id.iv_past_report);
		ivTrainingVideo = (ImageView) findViewById(R.id.iv_training_video);

		ivNum1 = (ImageView) findViewById(R.id.iv_num_1);
		ivNum2 = (ImageView) findViewById(R.id.iv_num_2);
		ivNum3 = (ImageView) findViewById(R.id.iv_num_3);
		ivNum4 = (ImageView) findViewById(R.id.iv_num_4);
		ivNum5 = (ImageView) findViewById(R.id.iv_num_5);
		ivNum6 = (ImageView) findViewById(R.id.iv_num_6);
		ivNum7 = (ImageView) findViewById(R.id.iv_num_7);
		ivNum8 = (ImageView) findViewById(R.id.iv_num_8);
		ivNum9 = (ImageView) findViewById(R.id.iv_num_9);
		
		ivDate1 = (ImageView) findViewById(R.id.iv_date_1);
		ivDate2 = (ImageView) findViewById(R.id.iv_date_2);
		ivDate3 = (ImageView) findViewById(R.id.iv_date_3);
		ivDate4 = (ImageView) findViewById(R.id.iv_date_4);
		ivDate5 = (ImageView) findViewById(R.id.iv_date_5);
		ivDate6 = (ImageView) findViewById(R.id.iv_date_6);
		ivDate7 = (ImageView) findViewById(R.id.iv_date_7);
		ivDate8 = (ImageView) findViewById(R.id.iv_date_8);

		bt_gameedit = (Button) findViewById(R.id.bt_gameedit);

		// Header and footer are added before any adapter is set, which older Android versions
		// require for addHeaderView.
		listView.addHeaderView(headView);
		listView.addFooterView(foodView);
		// Placeholder until handler code 4 swaps in a GameListAdapter.
		listView.setAdapter(adapter0);

		// Must run after the views above are bound, because showView sets visibility on rlCeping,
		// rlYouxi, rlCheckGame, ivCepingPage and bt_gameedit and writes tvAge and ivStartTest.
		showView();

		if (rlYouxi.getVisibility() == View.VISIBLE) {
		}

		ivHelp.setOnClickListener(this);
		ivStartTest.setOnClickListener(this);
		ivTodayGame.setOnClickListener(this);
		ivUnderstandingBaby.setOnClickListener(this);
		ivPastReport.setOnClickListener(this);
		ivTrainingVideo.setOnClickListener(this);
		ivCepingPage.setOnClickListener(this);

		rlCheckGame.setOnClickListener(this);

		ivNenglibiao.setOnClickListener(this);
		bt_gameedit.setOnClickListener(this);
		ivPointerDial.setOnClickListener(this);

		layout_dialog = (RelativeLayout) findViewById(R.id.layout_dialog);
		// Starts hidden; the adapter receives it through bindDetailViews.
		layout_dialog.setVisibility(View.GONE);

		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setOnClickListener(this);

		bt_right = (Button) findViewById(R.id.bt_right);
		bt_right.setOnClickListener(this);

		bt_close = (ImageButton) findViewById(R.id.bt_close);
		bt_close.setOnClickListener(this);

		dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_content = (TextView) findViewById(R.id.dialog_content);
		dialog_size = (TextView) findViewById(R.id.dialog_size);
	}

	/**
	 * Picks countSystem as the place value of the leading digit, but never below 100000, so at
	 * least six digits appear, zero-padded. Count 42 keeps 100000 and shows 0,0,0,0,4,2. Count
	 * 1234567 gives 1000000: ivNum1 shows 1, ivNum2 shows 234567/100000 = 2, and so on up to
	 * ivNum7 showing 7.
	 */
	private void showNum(int count) {
		int countSystem = 100000;
		if (count >= 100000000) {
			countSystem = 100000000;
		} else if (count >= 10000000) {
			countSystem = 10000000;
		} else if (count >= 1000000) {
			countSystem = 1000000;
		} else if (count >= 100000) {
			countSystem = 100000;
		}

		ivNum1.setImageLevel(count / countSystem);
		ivNum2.setImageLevel(count % countSystem / (countSystem / 10));
		ivNum3.setImageLevel(count % countSystem % (countSystem / 10)
				/ (countSystem / 100));
		ivNum4.setImageLevel(count % countSystem % (countSystem / 10)
				% (countSystem / 100) / (countSystem / 1000));
		ivNum5.setImageLevel(count % countSystem % (countSystem / 10)
				% (countSystem / 100) % (countSystem / 1000)
				/ (countSystem / 10000));
		ivNum6.setImageLevel(count % countSystem % (countSystem / 10)
				% (countSystem / 100) % (countSystem / 1000)
				% (countSystem / 10000) / (countSystem / 100000));
		// The seventh to ninth digit images show only when the count has that many digits, so the
		// number of visible images matches the number of digits from six to nine.
		if (count >= 1000000) {
			ivNum7.setVisibility(View.VISIBLE);
			ivNum7.setImageLevel(count % countSystem % (countSystem / 10)
					% (countSystem / 100) % (countSystem / 1000)
					% (countSystem / 10000) % (countSystem / 100000)
					/ (countSystem / 1000000));
		} else {
			ivNum7.setVisibility(View.GONE);
		}
		if (count >= 10000000) {
			ivNum8.setVisibility(View.VISIBLE);
			ivNum8.setImageLevel(count % countSystem % (countSystem / 10)
					% (countSystem / 100) % (countSystem / 1000)
					% (countSystem / 10000) % (countSystem / 100000)
					% (countSystem / 1000000) / (countSystem / 10000000));
		} else {
			ivNum8.setVisibility(View.GONE);
		}
		if (count >= 100000000) {
			ivNum9.setVisibility(View.VISIBLE);
			ivNum9.setImageLevel(count % countSystem % (countSystem / 10)
					% (countSystem / 100) % (countSystem / 1000)
					% (countSystem / 10000) % (countSystem / 100000)
					% (countSystem / 1000000) % (countSystem / 10000000)
					/ (countSystem / 100000000));
		} else {
			ivNum9.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the age label and button image, switches to the count row, and fetches the count off
	 * the main thread; the result reaches showNum(int) through handler code 0, and a null result
	 * posts code 1, which shows a toast.
	 */
	private void showNum(final String age, int imageResource) {
		tvAge.setText(age);
		ivStartTest.setImageResource(imageResource);
		showOrHider(View.VISIBLE, View.GONE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				TestCount testCount = new TestCount().getTestCount(mContext);
				if (testCount != null) {
					int count = testCount.getCount();
					handler.sendMessage(handler.obtainMessage(0, count));
				} else {
					handler.sendMessage(handler.obtainMessage(GET_TESTCOUNT_FAIL));
				}
			}
		}).start();
	}

	/*
	 * 人数和对应的3个图片
	 */
	private void showOrHider(int visible1, int visible2) {
		// Callers pass opposite values, so either the count row with the understanding-baby button
		// shows, or the date row with the today-game button.
		tvRenshu.setVisibility(visible1);
		rlNum.setVisibility(visible1);
		ivUnderstandingBaby.setVisibility(visible1);

		tvRiqi.setVisibility(visible2);
		rlDate.setVisibility(visible2);
		ivTodayGame.setVisibility(visible2);
	}

	/**
	 * Chooses the panel and the start button's image. Logged in: babies of 24 months or less
	 * always get the test panel; older ones get it only when isShowTest is set. Age 0 shows the
	 * not-full-moon image with the count; ages 1 to 36 show the report date if tests exist for the
	 * month, else the start-test image with the count. Any other value, above 36 or below zero,
	 * shows the over-age image. Logged out: test panel and start-test image only, and no count is
	 * fetched.
	 */
	private void showView() {
		if (User.isLogin(mContext)) {
			// 根据登录账号里的宝宝信息，来显示宝宝的年龄（单位：月）
			Baby baby = new Baby(mContext);
			// Remembered so onResume can tell when the logged-in baby has changed; it stays 0
			// while logged out.
			babyId = baby.getBid();

			babyAgeOfMonth = Baby.getBabyAgeOfMonth(mContext);

			if (babyAgeOfMonth > 24) {
				if (isShowTest) {
					showView(View.VISIBLE, View.GONE);
				} else {
					showView(View.GONE, View.VISIBLE);
				}
			} else {
				showView(View.VISIBLE, View.GONE);
			}

			if (babyAgeOfMonth == 0) {
				showNum(babyAgeOfMonth + "月龄", R.drawable.ic_not_full_moon);
			} else if (babyAgeOfMonth > 0 && babyAgeOfMonth <= 36) {// 宝宝年龄（0-36）：显示下次发布时间
				List<TestGame> currentGameList = getCurrentGameList(baby,
						babyAgeOfMonth);
				if (currentGameList.size() > 0) {
					tvAge.setText(babyAgeOfMonth + "月龄");
					showOrHider(View.GONE, View.VISIBLE);
					ivStartTest.setImageResource(R.drawable.ic_month_report);
					// The label and date use the next report age, not the current age.
					int nextAge = new ReportAgeFinder().findNextReportAge(mContext);
					tvRiqi.setText("下阶段（" + nextAge + "月龄）测评时间");
					// getNextReportTime adds 30 days, and setNextReportTime then steps back one
					// month before displaying the date.
					Calendar nextReportTime = getNextReportTime(baby, nextAge);
					setNextReportTime(nextReportTime);
				} else {
					showNum(babyAgeOfMonth + "月龄", R.drawable.ic_start_test);
				}
			} else {// 宝宝年龄大于36：显示超龄图片
				showNum(babyAgeOfMonth + "月龄", R.drawable.ic_chaoling);
			}
		} else {// 未登录账号的操作
			showView(View.VISIBLE, View.GONE);
			String birth = new BaseCommon().getBabyBirth(mContext);
			if (birth != null && !birth.equals("")) {
				String ageOfMonth = DateUtil.getTotalMonths(birth);
				if (ageOfMonth != null && !ageOfMonth.equals("")) {
					// Integer.valueOf throws NumberFormatException if the month string is not a
					// decimal integer.
					babyAgeOfMonth = Integer.valueOf(ageOfMonth);
					tvAge.setText(babyAgeOfMonth + "月龄");
					ivStartTest.setImageResource(R.drawable.ic_start_test);
				}
			}
		}
		// Runs after every branch above, so each redraw writes false through spTestEnterStatus.
		new BaseCommon().spTestEnterStatus(mContext, false);
		new BaseCommon().wordBold(tvAge, 25);
	}

	/**
	 * visible1 applies to the test panel and the view-games button; visible2 applies to the game
	 * panel, the test shortcut and the edit button. The first time the game panel is shown, it
	 * sends one broadcast and sets the GamePrefs flag, so later calls skip it.
	 */
	private void showView(int visible1, int visible2) {
		rlCeping.setVisibility(visible1);
		rlYouxi.setVisibility(visible2);
		rlCheckGame.setVisibility(visible1);
		ivCepingPage.setVisibility(visible2);
		bt_gameedit.setVisibility(visible2);
		if (visible2 == View.VISIBLE) {
			if (!GamePrefs.hasGameCount(mContext)) {
				Intent intent = new Intent();
				intent.setAction("babyplan.activity.mainactivty.isnew");
				intent.putExtra("name", "没有未下载的游戏");
				mContext.sendBroadcast(intent);
				GamePrefs.setHaveGameCount(mContext, true);
			}
		}
	}

	/**
	 * The worker replaces gameList with the loaded games, then posts code 4 so the list is rebuilt
	 * on the main thread.
	 */
	private void threadGameAll() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				gameList = new GameAll().getGameAll(mContext);
				handler.sendMessage(handler.obtainMessage(4));
			}
		}).start();
	}

	/**
	 * The worker may store null; handler code 3 checks for that before writing the header.
	 */
	private void threadTotalScore() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				totalScore = new TotalScore().getTotalScore(mContext,
						new Baby(mContext).getBid() + "");
				handler.sendMessage(handler.obtainMessage(3));
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whole_plan_activity);
		mContext = this;
		System.out.println("isShowTest ："+isShowTest);
		String birthday = new Baby(mContext).getBirthday();
		// month keeps its "0" default when no birthday is stored; the date is truncated before the
		// months are counted.
		if (birthday != null && !birthday.equals("")) {
			birthday = DateUtil.truncateDate(birthday);
			month = DateUtil.getTotalMonths(birthday);
		}
		gameList = new ArrayList<List<GameAll>>();
		adapter0 = new EmptyAdapter();
		isJustEnterStatus = new BaseCommon().getJustEnterStatus(mContext);
		mGameDialogData = new GameDialogData();
		setView();
		if (User.isLogin(mContext)) {
			threadTotalScore();
		} else {
			tvMultipleIntelligenceValue.setText("0");
			tvLingxianQuanguoValue.setText("0%");
		}
		threadGameAll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isJustEnterStatus = new BaseCommon().getJustEnterStatus(mContext);
		// A stored request for the test part counts before a redraw below stores it as read.
		isShowTest = isShowTest || new BaseCommon().getTestEnterStatus(mContext);
		if (babyId != new Baby(mContext).getBid()) {
			if (gameList != null) {
				gameList.clear();
			}
			if (User.isLogin(mContext)) {
				threadTotalScore();
			}
			threadGameAll();
			showView();

		} else {
			if (rlCeping.getVisibility() == View.VISIBLE) {
				showView();
			}
		}
		// Read again after the redraws above; a further redraw happens only when the stored value
		// is true.
		isShowTest = new BaseCommon().getTestEnterStatus(mContext);
		if(isShowTest){
			showView();
		}
	}

	@Override
	public void onClick(View v) {
		// The help title and the isShowCeping extra follow whichever panel is visible.
		if (v == ivHelp) {// 帮助按钮
			String title = "游戏帮助";
			boolean isShowCeping = false;
			if (rlCeping.getVisibility() == View.VISIBLE) {
				title = "发展儿童测评";
				isShowCeping = true;
			}
			startActivity(new Intent(mContext, TestHelpActivity.class)
					.putExtra("title", title).putExtra("isShowCeping",
							isShowCeping));
		} else if (v == ivStartTest) {// 开始测试/月龄报告
			if (!User.isLogin(mContext)) {
				new DialogHelper().showLoginRequiredDialog(mContext, "请先登录");
				return;
			}
			// Outside ages 1 to 36 this button does nothing for logged-in users.
			if (babyAgeOfMonth > 0 && babyAgeOfMonth <= 36) {
				// Tells the two modes set by showView apart by comparing drawable ConstantState.
				// The start-test image opens the test screen with NO_HISTORY, so it is not kept on
				// the back stack. The month-report image opens the current report with id 0.
				if (ivStartTest.getDrawable().getConstantState() == getResources()
						.getDrawable(R.drawable.ic_start_test)
						.getConstantState()) {

					MobclickAgent.onEvent(mContext, "start_test");
					// 跳转到做测试的页面
					startActivity(new Intent(mContext, TestSubject2Activity.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
				} else {
					startActivity(new Intent(mContext, TestPremiumReportsActivity.class).putExtra("id", 0).putExtra("type", "current"));
				}
			}
		} else if (v == ivTodayGame) {// 今日游戏
			startActivity(new Intent(mContext, TestGameListActivity.class));
		} else if (v == ivUnderstandingBaby) {// 了解宝宝
			MobclickAgent.onEvent(mContext, "learn_baby");
			startActivity(new Intent(mContext, TestAdActivity.class));
		} else if (v == ivPastReport) {// 往日报告
			if (!User.isLogin(mContext)) {
				new DialogHelper().showLoginRequiredDialog(mContext, "请先登录");
				return;
			}

			MobclickAgent.onEvent(mContext, "report_to_the_period");

			startActivity(new Intent(mContext, TestHistoryReportListActivity.class));
		} else if (v == ivTrainingVideo) {// 训练游戏视频
			startActivity(new Intent(mContext, TestVideoListActivity.class));
		} else if (v == rlCheckGame) {// 查看游戏按钮
			rlCeping.setVisibility(View.GONE);
			rlYouxi.setVisibility(View.VISIBLE);
			rlCheckGame.setVisibility(View.GONE);
			ivCepingPage.setVisibility(View.VISIBLE);
			bt_gameedit.setVisibility(View.VISIBLE);
			if (!GamePrefs.hasGameCount(mContext)) {
				Intent intent = new Intent();
				intent.setAction("babyplan.activity.mainactivty.isnew");
				intent.putExtra("name", "没有未下载的游戏");
				mContext.sendBroadcast(intent);
				GamePrefs.setHaveGameCount(mContext, true);
			}
		} else if (v == ivNenglibiao || v == ivPointerDial) {// 宝宝能力表
			if (!User.isLogin(mContext)) {
				new DialogHelper().showLoginRequiredDialog(mContext, "请先登录");
				return;
			}
			startActivity(new Intent(mContext, BabyCapabilityTableActivity.class));
		} else if (v == bt_gameedit) {// 游戏编辑
			if (!User.isLogin(mContext)) {
				Toast.makeText(mContext, "请登录！", Toast.LENGTH_LONG).show();
			} else {
				// Flips the shared edit flag; rebuilding the adapter below is how the list sees
				// the change.
				editable = editable ? false : true;
				if (editable) {
					bt_gameedit.setText("完成");
				} else {
					bt_gameedit.setText("编辑");
				}
				if (gameList != null && gameList.size() > 0) {
					adapter = new GameListAdapter(mContext,
							gameList, editable, false, null);
					adapter.bindDetailViews(layout_dialog,
							bt_left, bt_right, dialog_title, dialog_content,
							dialog_size);
					listView.setAdapter(adapter);
				}
			}
		} else if (v == bt_close) {// 游戏弹出框的关闭按钮
			layout_dialog.setVisibility(View.GONE);
			// Uses the adapter built by the handler or the edit toggle.
			adapter.resetGameDialogData();
		} else if (v == bt_left) {// 游戏弹出框左边的点击按钮
			// Reads the game the adapter stored when it filled the popup. A downloaded game is
			// started; otherwise a download is attempted.
			mGameDialogData = adapter.getGameDialogData();
			if (mGameDialogData.isDownload) {// 游戏既可以打开启动进入
				new TalkingDataCount().gamePlayCount(mContext, month,
						mGameDialogData.game_title);
				MobclickAgent.onEvent(mContext, "GameStart",
						mGameDialogData.game_title);
				// The resource path, library path, baby id and name are set on GameResourceSetting
				// before either game activity starts. Resources come from the game's title_en
				// folder under external storage, and the library comes from the app's private libs
				// directory using the stored name.
				String libs_path = mContext.getDir("libs", Context.MODE_PRIVATE)
						.getAbsolutePath();
				String packagePath = Environment.getExternalStorageDirectory()
						+ "/bodoo/game/";
				GameResourceSetting.setResourcePath(packagePath
						+ mGameDialogData.title_en + "/");
				GameResourceSetting.setSoPath(libs_path
						+ "/"
						+ GamePrefs.getGameSoName(mContext,
								mGameDialogData.game_id));
				GameResourceSetting.setBabyID(new Baby(mContext).getBid()
						+ "");
				GameResourceSetting.setGameName(mGameDialogData.game_title);
				// One title, matched literally, opens VerticalGameActivity; every other title
				// opens GameActivity.
				if (mGameDialogData.game_title.equals("来来串串乐")) {
					startActivity(new Intent(mContext, VerticalGameActivity.class));
				} else {
					startActivity(new Intent(mContext, GameActivity.class));
				}
			} else {// 游戏可以进行下载操作
				if (!User.isLogin(mContext)) {
					new DialogHelper().showLoginRequiredDialog(mContext, "请先登录");
					// This return skips the hide and reset at the end, so the popup stays open
					// behind the login dialog.
					return;
				}
				if (new DeviceUtil().isNetworkConnected(mContext)) {
					// Both URLs are compared with equals, so each must be non-null. When both are
					// empty, no download starts.
					if (mGameDialogData.so_url.equals("")
							&& mGameDialogData.downloadUrl.equals("")) {// 两个地址都为空
						Toast.makeText(mContext, "该游戏暂未开启！",
								Toast.LENGTH_LONG).show();
					} else {
						new TalkingDataCount()
								.gameDownloadCount(mContext, "下载开始",
										mGameDialogData.game_title);
						MobclickAgent.onEvent(mContext, "download_game", "下载");
						MobclickAgent.onEvent(mContext, "GameDownloadStart",
								mGameDialogData.game_title);
						// The status button shows the downloading state before the tasks start;
						// each non-empty URL gets its own DownLoaderTask, and both save into
						// dlSavePath.
						mGameDialogData.bt_game_status2
								.setBackgroundResource(R.drawable.bt_game_downloading);
						mGameDialogData.bt_game_status2.setText("正在下载");
						mGameDialogData.bt_game_status2.setTextColor(mContext.getResources().getColor(R.color.gray2));
						if (!mGameDialogData.so_url.equals("")) {
							new DownLoaderTask(mGameDialogData.so_url,
									mGameDialogData.dlSavePath,
									mGameDialogData.title_en,
									mGameDialogData.bt_game_status2,
									mGameDialogData.game_id,
									mGameDialogData.title, mContext)
									.execute();
						}
						if (!mGameDialogData.downloadUrl.equals("")) {
							new DownLoaderTask(mGameDialogData.downloadUrl,
									mGameDialogData.dlSavePath,
									mGameDialogData.title_en,
									mGameDialogData.bt_game_status2,
									mGameDialogData.game_id,
									mGameDialogData.title, mContext)
									.execute();
						}
					}
				}
			}
			// Reached after launching, downloading or finding no network, so in each of these
			// cases the popup is closed and its data reset.
			layout_dialog.setVisibility(View.GONE);
			adapter.resetGameDialogData();
		} else if (v == bt_right) {// 游戏弹出框右边的点击按钮
			mGameDialogData = adapter.getGameDialogData();
			// For a downloaded game, it clears the stored downloaded flag, resets the status
			// button and hides the popup at once, then deletes the files on a worker thread. The
			// files are the library and zip in dlSavePath, the library copy in the libs directory,
			// and the title_en folder. Each deletion is skipped when its name is null or empty.
			if (mGameDialogData.isDownload) {// 游戏可以删除本地安装包和soPath
				GamePrefs.clearGameDownloaded(mContext, mGameDialogData.game_id);
				mGameDialogData.bt_game_status2.setText("下载");
				mGameDialogData.bt_game_status2.setBackgroundResource(R.drawable.bt_game_download);
				layout_dialog.setVisibility(View.GONE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// pngName holds the name returned by getGameSoName; it names both the file
						// in dlSavePath and the copy in the libs directory.
						String pngName = GamePrefs.getGameSoName(mContext, mGameDialogData.game_id);
						File file = new File(mGameDialogData.dlSavePath
								+ pngName);
						if (pngName != null && !pngName.equals("")) {
							new TextUtil().deleteFile(file);
						}
						String jsonName = GamePrefs.getGameZipName(mContext, mGameDialogData.game_id);
						File file2 = new File(mGameDialogData.dlSavePath
								+ jsonName);
						if (jsonName != null && !jsonName.equals("")) {
							new TextUtil().deleteFile(file2);
						}
						String libs_path = mContext.getDir("libs",
								Context.MODE_PRIVATE).getAbsolutePath();
						String libs_path_png = libs_path + "/" + pngName;
						File file3 = new File(libs_path_png);
						if (pngName != null && !pngName.equals("")) {
							new TextUtil().deleteFile(file3);
						}
						mFile = new File(mGameDialogData.dlSavePath
								+ mGameDialogData.title_en);
						if (mGameDialogData.title_en != null
								&& !mGameDialogData.title_en.equals("")) {
							new TextUtil().deleteFile(mFile);
						}
						// Called on the worker thread, after all deletions.
						adapter.resetGameDialogData();
					}
				}).start();
			} else {// 游戏没有下载，无法删除，所以直接或bt_close关闭一样
				layout_dialog.setVisibility(View.GONE);
				adapter.resetGameDialogData();
			}
		} else if (v == ivCepingPage) {// 快速进入到测评页面的按钮
			// The reverse of the view-games button, but it requires login and sends no broadcast.
			if (User.isLogin(mContext)) {
				rlCeping.setVisibility(View.VISIBLE);
				rlYouxi.setVisibility(View.GONE);
				rlCheckGame.setVisibility(View.VISIBLE);
				ivCepingPage.setVisibility(View.GONE);
				bt_gameedit.setVisibility(View.GONE);
			} else {
				new DeviceUtil().showToast(mContext, "请先登录");
			}
		}
	}
}
