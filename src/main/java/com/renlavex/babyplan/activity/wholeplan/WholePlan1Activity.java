/*
 * Shows a baby assessment screen: a header with a start-test button, a row of digit images for a
 * people count, three tabs marked by triangles, and a ListView whose adapter changes with the
 * chosen tab. onCreate builds the lists and flags, starts background loads and builds the views.
 * onResume refreshes the flags and the count, and reloads when the baby changed or a test was just
 * started. Worker threads post their results to the handler as message codes 0 to 4, which update
 * the shared lists and the visibility on the main thread. showView sets babyAgeOfMonth, isChaoling
 * and currentBabyCanTest, and showListView and onClick read them.
 */
package com.renlavex.babyplan.activity.wholeplan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.information.HomeActivity;
import com.renlavex.babyplan.activity.test.TestAdActivity;
import com.renlavex.babyplan.activity.test.TestHelpActivity;
import com.renlavex.babyplan.activity.test.TestPremiumReportsActivity;
import com.renlavex.babyplan.activity.test.TestSubject2Activity;
import com.renlavex.babyplan.activity.test.reportage.ReportAgeFinder;
import com.renlavex.babyplan.adapter.EmptyListAdapter;
import com.renlavex.babyplan.adapter.HistoricalReportAdapter;
import com.renlavex.babyplan.adapter.TrainingListAdapter;
import com.renlavex.babyplan.adapter.VideoAdapter;
import com.renlavex.babyplan.add.base.Advertising;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.common.config.AppVersionInfo;
import com.renlavex.common.util.DateUtil;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.TalkingDataCount;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.TestCount;
import com.renlavex.newapi.base.TestGame;
import com.renlavex.newapi.base.TestReport;
import com.renlavex.newapi.base.TestSubject;
import com.renlavex.newapi.base.TestVideo;
import com.renlavex.newapi.base.User;
import com.renlavex.newapi.base.dao.TestReportDaoImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * One click listener serves every header view; onClick tells them apart by comparing view
 * references.
 */
public class WholePlan1Activity extends UmengActivity implements
		View.OnClickListener {

	private TextView tvAge;
	private TextView tvHelp;
	private ListView listView;
	private RelativeLayout rlShowStartTime;

	private HistoricalReportAdapter reportAdapter;
	private List<TestReport> testHisRepoList;
	private List<TestVideo> testVideoList;
	private List<TestGame> testTrainingList;
	private TrainingListAdapter trainingAdapter;
	private VideoAdapter videoAdapter;
	private View headView;
	private RelativeLayout rlStartTest;
	private ImageView ivStartTest;
	private Context mContext;
	private ImageView ivUnderstandingBaby, ivStartCeping, ivTodayGame,
			ivPastReport, ivTrainingVideo, ivTriangle1, ivTriangle2,
			ivTriangle3, ivBottom;

	private ImageView ivNum1, ivNum2, ivNum3, ivNum4, ivNum5, ivNum6, ivNum7,
			ivNum8, ivNum9;

	private TextView  tvDays;

	private List<Advertising> mListAd;

	private int babyId;

	/**
	 * Must run first: it sets mContext, which every later step uses, and creates the lists that
	 * the handler and showListView fill and read.
	 */
	private void initialization() {
		mContext = this;

		testHisRepoList = new ArrayList<TestReport>();
		testVideoList = new ArrayList<TestVideo>();
		testTrainingList = new ArrayList<TestGame>();
		mListAd = new ArrayList<Advertising>();
		mListAd = new Advertising().parseAdInfo(mContext, "testlist");

	}

	/**
	 * Runs on create and on every resume, so VIP, login and pregnancy state stay current when
	 * showView and showListView read them later.
	 */
	private void initializationValue() {
		isVip = new BaseCommon().JudgeIsVip(mContext);
		if (User.isLogin(mContext)) {
			isLogin = true;
		} else {
			isLogin = false;
		}
		isPregnancy = new DialogHelper().isBabyNotBorn(mContext);
	}

	/**
	 * Looks up the activity views and the inflated header views, then calls showView. Listeners
	 * are attached only after showView, because showView and the showListView calls it makes
	 * already touch most of these views.
	 */
	private void setView() {
		tvHelp = (TextView) findViewById(R.id.tv_help);
		tvHelp.setOnClickListener(this);

		tvAge = (TextView) findViewById(R.id.tv_age);

		headView = View.inflate(mContext, R.layout.ic_evaluation, null);
		ivNum1 = (ImageView) headView.findViewById(R.id.iv_num_1);
		ivNum2 = (ImageView) headView.findViewById(R.id.iv_num_2);
		ivNum3 = (ImageView) headView.findViewById(R.id.iv_num_3);
		ivNum4 = (ImageView) headView.findViewById(R.id.iv_num_4);
		ivNum5 = (ImageView) headView.findViewById(R.id.iv_num_5);
		ivNum6 = (ImageView) headView.findViewById(R.id.iv_num_6);
		ivNum7 = (ImageView) headView.findViewById(R.id.iv_num_7);
		ivNum8 = (ImageView) headView.findViewById(R.id.iv_num_8);
		ivNum9 = (ImageView) headView.findViewById(R.id.iv_num_9);

		ivTriangle1 = (ImageView) headView.findViewById(R.id.iv_triangle1);
		ivTriangle2 = (ImageView) headView.findViewById(R.id.iv_triangle2);
		ivTriangle3 = (ImageView) headView.findViewById(R.id.iv_triangle3);

		ivUnderstandingBaby = (ImageView) headView
				.findViewById(R.id.iv_understanding_baby);
		ivStartCeping = (ImageView) headView.findViewById(R.id.iv_start_ceping);
		ivTodayGame = (ImageView) headView.findViewById(R.id.iv_todaygame);
		ivPastReport = (ImageView) headView.findViewById(R.id.iv_past_report);
		ivTrainingVideo = (ImageView) headView
				.findViewById(R.id.iv_training_video);
		ivBottom = (ImageView) findViewById(R.id.iv_bottom);

		rlStartTest = (RelativeLayout) headView
				.findViewById(R.id.rl_start_test);
		ivStartTest = (ImageView) headView.findViewById(R.id.iv_start_test);
		rlShowStartTime = (RelativeLayout) findViewById(R.id.rl_countdown);

		listView = (ListView) findViewById(R.id.listview_test);
		tvDays = (TextView) findViewById(R.id.tv_days);

		// The header is added before any adapter is set, as older ListView versions require; an
		// empty adapter keeps the header on screen with no rows.
		listView.addHeaderView(headView);
		listView.setHeaderDividersEnabled(false);
		listView.setAdapter(new EmptyListAdapter());

		showView();
		// 游戏
		ivTodayGame.setOnClickListener(this);
		ivPastReport.setOnClickListener(this);
		ivTrainingVideo.setOnClickListener(this);
		ivStartTest.setOnClickListener(this);
		ivUnderstandingBaby.setOnClickListener(this);
		ivStartCeping.setOnClickListener(this);
	}

	/**
	 * Each argument is a visibility constant, and 0 equals View.VISIBLE, so the one argument equal
	 * to 0 picks the tab, checked in the order start, game, report, video. Example: (GONE, GONE,
	 * 0, GONE) hides the start row, skips game, then shows the second triangle and the report
	 * list. If no argument is 0, only the start row and the triangles are hidden and the adapter
	 * is left as it was.
	 */
	private void showListView(int start, int game, int report, int video) {
		rlStartTest.setVisibility(start);
		ivBottom.setVisibility(start);
		// Clears every triangle first, so only the selected tab's marker ends up visible.
		showTriangle(View.GONE, View.GONE, View.GONE);
		if (start == 0) {
			showTriangle(0, View.GONE, View.GONE);
			ivBottom.setVisibility(View.VISIBLE);
			listView.setAdapter(new EmptyListAdapter());

		} else {
			if (game == 0) {
				// isChaoling is set for ages 0 or over 36, so the game tab shows the start row
				// instead of a training list.
				if (isChaoling) {
					rlStartTest.setVisibility(View.VISIBLE);
					ivBottom.setVisibility(View.VISIBLE);
					listView.setAdapter(new EmptyListAdapter());
				} else {
					if (testTrainingList != null && testTrainingList.size() > 0) {
						trainingAdapter = new TrainingListAdapter(mContext,
								testTrainingList, isVip, mListAd, width);
						listView.setAdapter(trainingAdapter);
					} else {
						// With no training games, a baby older than 0 months gets the start row
						// back under the empty list.
						if (babyAgeOfMonth > 0) {
							rlStartTest.setVisibility(View.VISIBLE);
							ivBottom.setVisibility(View.VISIBLE);
						}
						listView.setAdapter(new EmptyListAdapter());
					}
				}
				showTriangle(0, View.GONE, View.GONE);
			} else {
				if (report == 0) {
					showTriangle(View.GONE, 0, View.GONE);
					if (testHisRepoList != null && testHisRepoList.size() > 0) {
						reportAdapter = new HistoricalReportAdapter(mContext,
								testHisRepoList);
						listView.setAdapter(reportAdapter);
					} else {
						listView.setAdapter(new EmptyListAdapter());
					}
				} else {
					if (video == 0) {
						showTriangle(View.GONE, View.GONE, 0);
						if (testVideoList != null && testVideoList.size() > 0) {
							videoAdapter = new VideoAdapter(mContext,
									testVideoList);
							listView.setAdapter(videoAdapter);
						} else {
							listView.setAdapter(new EmptyListAdapter());
						}
					}
				}
			}
		}
	}

	/**
	 * view1 drives the assessment button; view2 drives both the countdown and today's game, but
	 * any hidden value becomes INVISIBLE for the game image so it keeps its space in the layout.
	 */
	private void showOrHider(int view1, int view2) {
		ivStartCeping.setVisibility(view1);
		if (view2 == View.VISIBLE) {
			ivTodayGame.setVisibility(view2);
		} else {
			ivTodayGame.setVisibility(View.INVISIBLE);
		}
		rlShowStartTime.setVisibility(view2);
	}

	/**
	 * n is the largest of 1e5, 1e6, 1e7 and 1e8 that is at most i, or 1e5 below that, and each
	 * image gets one decimal digit as its level. Example i = 1234567: n = 1000000, the images read
	 * 1,2,3,4,5,6, and ivNum7 is shown with 7. For i = 4200 the six fixed images read 0,0,4,2,0,0.
	 */
	private void showPeopleNum(int i) {
		int n = 100000;
		if (i >= 100000000) {
			n = 100000000;
		} else {
			if (i >= 10000000) {
				n = 10000000;
			} else {
				if (i >= 1000000) {
					n = 1000000;
				} else {
					if (i >= 100000) {
						n = 100000;
					}
				}
			}
		}

		ivNum1.setImageLevel(i / n);
		ivNum2.setImageLevel(i % n / (n / 10));
		ivNum3.setImageLevel(i % n % (n / 10) / (n / 100));
		ivNum4.setImageLevel(i % n % (n / 10) % (n / 100) / (n / 1000));
		ivNum5.setImageLevel(i % n % (n / 10) % (n / 100) % (n / 1000)
				/ (n / 10000));
		ivNum6.setImageLevel(i % n % (n / 10) % (n / 100) % (n / 1000)
				% (n / 10000) / (n / 100000));

		// Each extra digit is shown only when i is large enough, which also keeps n at or above
		// the divisor used, so the divisor is never 0.
		if (i >= 1000000) {
			ivNum7.setVisibility(View.VISIBLE);
			ivNum7.setImageLevel(i % n % (n / 10) % (n / 100) % (n / 1000)
					% (n / 10000) % (n / 100000) / (n / 1000000));
		} else {
			ivNum7.setVisibility(View.GONE);
		}

		if (i >= 10000000) {
			ivNum8.setVisibility(View.VISIBLE);
			ivNum8.setImageLevel(i % n % (n / 10) % (n / 100) % (n / 1000)
					% (n / 10000) % (n / 100000) % (n / 1000000)
					/ (n / 10000000));
		} else {
			ivNum8.setVisibility(View.GONE);
		}

		if (i >= 100000000) {
			ivNum9.setVisibility(View.VISIBLE);
			ivNum9.setImageLevel(i % n % (n / 10) % (n / 100) % (n / 1000)
					% (n / 10000) % (n / 100000) % (n / 1000000)
					% (n / 10000000) / (n / 100000000));
		} else {
			ivNum9.setVisibility(View.GONE);
		}
	}

	private void showTriangle(int view1, int view2, int view3) {
		ivTriangle1.setVisibility(view1);
		ivTriangle2.setVisibility(view2);
		ivTriangle3.setVisibility(view3);
	}

	/**
	 * When logged in and pregnant, it shows the not-full-moon image and only the start row. When
	 * logged in with a born baby, it starts the subject query and sorts by age in months. When
	 * logged out, it takes the age from the stored birthday, changes only the button image, and
	 * always shows the start row without the countdown.
	 */
	private void showView() { // 布置页面

		if (isLogin) {
			// The baby id is saved here so that onResume can tell when the current baby has
			// changed.
			babyId = new Baby(mContext).getBid();
			if (isPregnancy) {
				showOrHider(0, View.GONE);
				ivStartTest.setImageResource(R.drawable.ic_not_full_moon);
				showListView(0, View.GONE, View.GONE, View.GONE);
			} else {
				// 查询孩子是否可以评测
				this.threadSubject(mContext, null);
				babyAgeOfMonth = Baby.getBabyAgeOfMonth(mContext);
				tvAge.setText(babyAgeOfMonth + "月龄");

				// Reset on every call, so a baby that moves into the 1 to 36 month range loses the
				// flag set by an earlier call.
				isChaoling = false;
				if (babyAgeOfMonth == 0) {
					showOrHider(0, View.GONE);
					isChaoling = true;
					ivStartTest.setImageResource(R.drawable.ic_not_full_moon);
					ivBottom.setBackgroundResource(R.drawable.bg_meadow);
				} else if (babyAgeOfMonth > 0 && babyAgeOfMonth <= 36) {
					ivStartTest.setImageResource(R.drawable.ic_start_test);
					currentBabyCanTest = true;
					ivBottom.setBackgroundResource(R.drawable.bg_meadow_2);
				} else {
					isChaoling = true;
					showOrHider(0, View.GONE);
					ivStartTest.setImageResource(R.drawable.ic_chaoling);
					ivBottom.setBackgroundResource(R.drawable.bg_meadow);
				}
			}
		} else {
			String birthday = new BaseCommon().getBabyBirth(mContext);
			if (birthday != null && !birthday.equals("")) {
				String age = DateUtil.getTotalMonths(birthday);
				if (age != null && !age.equals("")) {
					babyAgeOfMonth = Integer.valueOf(age);
					if (babyAgeOfMonth == 0) {
						ivStartTest.setImageResource(R.drawable.ic_not_full_moon);
					} else if (babyAgeOfMonth > 0 && babyAgeOfMonth <= 36) {
						ivStartTest.setImageResource(R.drawable.ic_start_test);
						currentBabyCanTest = true;

					} else {
						ivStartTest.setImageResource(R.drawable.ic_chaoling);
					}
				}
			}
			// Logged-out users get no countdown; the value 0 is overwritten only on the logged-in
			// path of onResume or in message 2.
			nextTestDay = 0;
			showOrHider(0, View.GONE);
			showListView(0, View.GONE, View.GONE, View.GONE);
		}
	}

	/**
	 * The count is fetched off the main thread. A result is posted as message 0 with the boxed
	 * count, and a null result as message 1, which shows a network error toast.
	 */
	private void testPeopleNum() {
		new Thread(new Runnable() {
			public void run() {
				TestCount testCount = new TestCount().getTestCount(mContext);
				if (testCount != null) {
					int peopleNum = testCount.getCount();
					handler.sendMessage(handler.obtainMessage(0, peopleNum));
				} else {
					handler.sendMessage(handler.obtainMessage(1));
				}
			}
		}).start();
	}

	/**
	 * The first thread runs only when logged in. It empties the local report table before
	 * inserting the user's reports, so the read that follows returns only fresh rows for the
	 * current baby, and it posts them as message 3.
	 */
	private void threadData() {
		new Thread(new Runnable() {
			public void run() {
				if (isLogin) {
					Baby baby = new Baby(mContext);
					TestReportDaoImpl testReportDaoImpl = new TestReportDaoImpl(
							mContext);
					testReportDaoImpl.deleteAll();
					new TestReport().insertTestReportByUser(mContext);
					List<TestReport> list = testReportDaoImpl
							.findByBabyId(baby.getBid() + "");

					handler.sendMessage(handler.obtainMessage(3, list));
				}
			}
		}).start();

		// The video list reference is replaced directly on this thread and read later by
		// showListView when the video tab is chosen.
		new Thread(new Runnable() {
			public void run() {
				testVideoList = TestVideo.getMediaUrl(mContext); // 评测专业视频
			}
		}).start();
	}

	private int nextTestDay = 0;
	private boolean isVip = false;
	/**
	 * Set when the start-test button is tapped while logged in, so the next onResume reloads data
	 * and redraws the view.
	 */
	private boolean isTest = false;
	private boolean isChaoling = false;
	private boolean isLogin = true;
	private boolean isPregnancy = false;
	/**
	 * Set by showView for ages 1 to 36 and cleared by the first start-test tap, so only that tap
	 * opens the test.
	 */
	private boolean currentBabyCanTest = false;
	private int babyAgeOfMonth;

	@Override
	public void onClick(View view) {
		if (view == ivUnderstandingBaby) {
			startActivity(new Intent(mContext, TestAdActivity.class));
			// Opening the ad screen also switches the list back to the start view.
			showListView(0, View.GONE, View.GONE, View.GONE);
		} else {
			if (view == ivTodayGame) {
				showListView(View.GONE, 0, View.GONE, View.GONE);
			} else {
				if (view == ivPastReport) {
					showListView(View.GONE, View.GONE, 0, View.GONE);
				} else {
					if (view == ivTrainingVideo) {
						showListView(View.GONE, View.GONE, View.GONE, 0);
					} else {
						if (view == ivStartTest) {
							if (!User.isLogin(mContext)) {
								new DialogHelper().showLoginRequiredDialog(
										mContext, "请先登录");
							} else {
								isTest = true;
								// Outside 1 to 36 months, a tap only sets isTest and opens
								// nothing.
								if (babyAgeOfMonth > 0 && babyAgeOfMonth <= 36) {
									if (currentBabyCanTest) {
										currentBabyCanTest = false;
										TalkingDataCount.tdTestClick(mContext,"开始测评");
										// NO_HISTORY keeps the test screen out of the back stack;
										// later taps open the current premium report with id 0
										// until showView sets the flag again.
										startActivity(new Intent(mContext,
												TestSubject2Activity.class)
												.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
									} else {
										startActivity(new Intent(mContext,
												TestPremiumReportsActivity.class).putExtra(
												"id", 0).putExtra("type",
												"current"));
									}
								}
							}
						} else {
							if (view == tvHelp) {
								startActivity(new Intent(mContext,
										TestHelpActivity.class).putExtra(
										"title", "游戏帮助")
										.putExtra("isShowCeping", true));
							} else {
								if (view == ivStartCeping) {
									showListView(0, View.GONE, View.GONE,
											View.GONE);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Handler messages from the threads started here run only after onCreate returns, so the views
	 * from setView exist when the messages are handled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whole_plan_activity_01);
		initialization();
		initializationValue();
		threadData();
		setView();
		// Sends a broadcast with this action and name extra each time the screen is created.
		Intent mIntent = new Intent();
		// 设置intent的action属性
		mIntent.setAction("babyplan.activity.mainactivty.isnew");
		mIntent.putExtra("name", "没有新测评");
		// 发送广播
		mContext.sendBroadcast(mIntent);
	}

	/**
	 * The people count is fetched on every resume. The full reload runs when the saved baby id
	 * differs, after a test tap, or on the shared first-run flag, which is cleared here so that
	 * case fires once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initializationValue();
		testPeopleNum();
		boolean isFirstRun = HomeActivity.isFirstRun;
		if (babyId != new Baby(mContext).getBid() || isTest || isFirstRun) {// 切换baby或者第一次点击答题还没回来
			HomeActivity.isFirstRun = false;
			isTest = false;
			threadData();
			showView();
		}
		// Logged out, all three lists are emptied and the list shows no rows, whatever the threads
		// loaded before.
		if (!isLogin) { // 没有登录的情况下
			if (testHisRepoList != null) {
				testHisRepoList.clear();
			}
			if (testVideoList != null) {
				testVideoList.clear();
			}
			if (testTrainingList != null) {
				testTrainingList.clear();
			}
			listView.setAdapter(new EmptyListAdapter());
		} else {
			int min = new ReportAgeFinder().findNextReportAge(mContext);
			nextTestDay = new DialogHelper().getBabyAgeInDays(
					new Baby(mContext), min);
			// A result of 0 days is shown as 30.
			if (nextTestDay == 0) {
				nextTestDay = 30;
			}
			tvDays.setText("还有" + nextTestDay + "天");
		}
	}

	/**
	 * 查询题目
	 * 
	 * @param mContext
	 *            : 上下文
	 */
	public void threadSubject(final Context mContext,
			final List<TestSubject> testSubject) {
		// The query runs off the main thread. The day argument carries the same month count, and
		// the client tag is the package name joined with the version name. A null result posts
		// nothing, so the screen keeps the state showView set.
		new Thread() {

			public void run() {

				Baby baby = new Baby(mContext);
				int month = Baby.getBabyAgeOfMonth(mContext);
				int day = month;

				// 版本号
				AppVersionInfo appVersionInfo = new AppVersionInfo(mContext);

				String webName = new User(mContext).getEmail();
				String babyId = baby.getBid() + "";
				String ageOfMonth = String.valueOf(month);
				String ageOfDay = String.valueOf(day);
				Object[] result = TestSubject.getTestCategoryByAnswer(mContext,
						webName, babyId, ageOfMonth, ageOfDay, testSubject,
						new Baby(mContext).getB_sex(),
						appVersionInfo.getPackageNames()
								+ appVersionInfo.getVersionName());// 查询答案
				// When result is non-null, result[0] is a list. A TestSubject first element means
				// the test is still pending, which sends message 4. Any other element, or an empty
				// list, means the list is training games, which sends message 2.
				if (result != null) {
					List<Object> tempResult = (List<Object>) result[0];
					// An empty list gives a null class, so it takes the training-games branch.
					Class<? extends Object> c = tempResult.isEmpty() ? null : tempResult.get(0).getClass();
					if (c == TestSubject.class) {
						handler.sendMessage(handler.obtainMessage(4));
					} else {
						handler.sendMessage(handler
								.obtainMessage(2, tempResult));
					}
				}
			}
		}.start();
	}

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread. Codes: 0 people count, 1
	 * network error, 2 training list, 3 reports, 4 test still pending.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				int peopleNum = (Integer) msg.obj;
				showPeopleNum(peopleNum);
				break;
			case 1:
				new DeviceUtil().showToast(mContext,
						"网络异常，请稍后重试");
				break;
			case 2:
				testTrainingList.clear();
				// The old list is emptied, then the reference is replaced with the posted list.
				testTrainingList = (List<TestGame>) msg.obj; // 训练营
				int min = new ReportAgeFinder().findNextReportAge(mContext);
				nextTestDay = new DialogHelper().getBabyAgeInDays(new Baby(
						mContext), min);
				if (nextTestDay == 0) {
					nextTestDay = 30;
				}
				tvDays.setText("还有" + nextTestDay + "天");
				// A positive countdown picks the game tab and a zero or negative one picks the
				// start row, but the block that follows sets the final state.
				if (nextTestDay > 0) {
					showOrHider(View.GONE, 0);
					showListView(View.GONE, 0, View.GONE, View.GONE);
				} else {
					showOrHider(0, View.GONE);
					showListView(0, View.GONE, View.GONE, View.GONE);
				}
				// Decides the final state from the list alone: null or empty shows the start row,
				// otherwise the game tab with a new training adapter.
				if (testTrainingList == null || testTrainingList.size() <= 0) {
					showOrHider(0, View.GONE);
					showListView(0, View.GONE, View.GONE, View.GONE);
					listView.setAdapter(new EmptyListAdapter());
				} else {
					showOrHider(View.GONE, 0);
					showListView(View.GONE, 0, View.GONE, View.GONE);
					trainingAdapter = new TrainingListAdapter(mContext,
							testTrainingList, isVip, mListAd, width);
					listView.setAdapter(trainingAdapter);
				}
				break;
			case 3:
				List<TestReport> list = (List<TestReport>) msg.obj;
				if (list == null || list.size() <= 0) {// 没有
					testHisRepoList.clear();
				} else {// !null
					testHisRepoList.clear();
					// Copies in reverse order, so a posted list A, B, C is stored as C, B, A.
					for (int i = list.size() - 1; i >= 0; i--) {
						testHisRepoList.add(list.get(i));
					}
				}
				break;
			case 4:
				// A pending test shows the start row and hides the countdown and today's game.
				showOrHider(0, View.GONE);
				showListView(0, View.GONE, View.GONE, View.GONE);
				break;
			default:
				break;
			}
		}
	};

}
