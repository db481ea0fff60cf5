/*
 * Runs an age-in-months questionnaire one subject at a time, recording answer 1 (yes), 2 (no) or 3
 * (unknown) on each TestSubject. loadSubjects fetches data on a worker thread and reports back to
 * handler: what 0 shows the current subject, 1 shows a failure toast, and 2 asks whether to
 * continue past the baby's age. Once the last subject is answered, the whole answered list goes
 * back through loadSubjects. The reply is either more subjects or a game list, which saveGames
 * stores before TestGameListActivity opens. The subjects, currentIndex, totalNum and month fields
 * are shared between clicks, the worker thread and the handler.
 */
package com.renlavex.babyplan.activity.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.listener.GalleryItemClickListener;
import com.renlavex.babyplan.activity.test.view.KeywordViewBinder;
import com.renlavex.common.image.ImageLoader2;
import com.renlavex.common.config.AppVersionInfo;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.TestGame;
import com.renlavex.newapi.base.TestKeyword;
import com.renlavex.newapi.base.TestKeyword2;
import com.renlavex.newapi.base.TestKeyword3;
import com.renlavex.newapi.base.TestKeyword4;
import com.renlavex.newapi.base.TestReport;
import com.renlavex.newapi.base.TestScore;
import com.renlavex.newapi.base.TestSubject;
import com.renlavex.newapi.base.User;
import com.renlavex.newapi.base.dao.TestGameDaoImpl;
import com.renlavex.newapi.base.dao.TestKeyword3DaoImpl;
import com.renlavex.newapi.base.dao.TestKeyword4DaoImpl;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TestSubjectActivity extends UmengActivity implements View.OnClickListener {

	private Context context;

	/**
	 * Index of the shown subject; equal to totalNum once the last answer is given, which triggers
	 * submission.
	 */
	private int currentIndex;
	private ImageView unknownBtn;// 不知道
	private ImageView yesBtn;// 是
	private ImageView noBtn;// 否
	private TextView beforeBtn;// 上一题
	private TextView activityTop;
	private ImageView picView;
	private TextView num;
	private TextView content;
	private Gallery type;
	private List<TestSubject> subjects;
	/**
	 * Month of the subjects being shown; may advance to a later month when the user continues past
	 * the baby's age.
	 */
	private int month = 0;
	/**
	 * Baby's own age in months, fixed after initData and used as the category when answers are
	 * submitted.
	 */
	private int categoryMonth;
	/**
	 * Keyword ids of the shown subject, rebuilt by showCurrentSubject and read by
	 * KeywordIconAdapter to pick icons.
	 */
	private ArrayList<String> keywordIds;
	private ArrayList<String> keywordNewIds;
	private KeywordIconAdapter adapter;
	private ProgressDialog progDlg;
	private int totalNum;
	/**
	 * Titles for both keyword lists in the same order; KeywordIconAdapter replaces it with only
	 * the titles that have an icon.
	 */
	private ArrayList<String> keywordTitles;
	private LayoutInflater mInflater;


	private void showCurrentSubject() {
		try {

			MobclickAgent.onEvent(context, "testAnswer", currentIndex);

			if (currentIndex >= 0 && subjects != null) {
				// Indexes below totalNum show a subject, and any other value (after the last
				// answer) submits all answers. For example, index 2 of 10 shows "3/10".
				if (currentIndex < totalNum) {
					keywordIds.clear();
					keywordNewIds.clear();
					num.setText((currentIndex + 1) + "/" + totalNum);
					content.setText(subjects.get(currentIndex).getContent());
					// 题目关键词
					keywordTitles = new ArrayList<String>();
					List<TestKeyword> keywords = subjects.get(currentIndex).getKeyword();
					for (TestKeyword keyword : keywords) {
						keywordIds.add(keyword.getKeyword_id());
						keywordTitles.add(keyword.getTitle());
					}
					List<TestKeyword2> keywords2 = subjects.get(currentIndex).getKeyword2();
					for (TestKeyword2 keyword2 : keywords2) {
						keywordNewIds.add(keyword2.getKeywordnew_id());
						keywordTitles.add(keyword2.getTitle());
					}
					try {
						// The adapter must be built before the listener, because its constructor
						// swaps keywordTitles for the filtered list that the listener then
						// receives.
						adapter = new KeywordIconAdapter(context);
						type.setAdapter(adapter);
						type.setOnItemClickListener(new GalleryItemClickListener(context, mInflater, keywordTitles));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					DisplayMetrics display = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(display);
					int width = display.widthPixels;
					ImageLoader2 image = new ImageLoader2(context);
					new ImageLoader2(context);
					image.displayImage(subjects.get(currentIndex).getPic_url(), picView, 3,
							true, context);
				} else {
					// Stays open until handler case 0 or 1, or the switch to the game list,
					// dismisses it.
					progDlg = ProgressDialog.show(context, "测评题目", "正在提交答案......");
					loadSubjects(subjects);
					MobclickAgent.onEvent(context, "testCompelete", categoryMonth);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveReport(TestScore testScore) {

		if (testScore != null) {
			// Keeps the epoch milliseconds minus their last three digits, i.e. whole seconds. For
			// example, "12345678" becomes "12345".
			String d = Long.toString(new Date().getTime());
			String date = d.substring(0, d.length() - 3);
			TestReport report = new TestReport();
			report.setBaby_id(new Baby(context).getBid() + "");
			report.setBiglevel(testScore.getTotal() + "");
			report.setActionlevel(testScore.getActionr() + "");
			report.setMotionlevel(testScore.getFeelr() + "");
			report.setCognitivelevel(testScore.getKnowr() + "");
			report.setLanguagelevel(testScore.getLanguager() + "");
			report.setCategory_id(Integer.toString(categoryMonth));
			report.setDate(date);

		}
	}

	/**
	 * Passing null asks for the first subjects of a month; passing the answered list submits it.
	 * data[0] holds subjects or games, data[1] a month, and data[2] a TestScore.
	 */
	private void loadSubjects(final List<TestSubject> ebTestSubjectAnswers) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Baby baby = new Baby(context);
					AppVersionInfo appVersionInfo = new AppVersionInfo(context);
					Object[] data = TestSubject.getTestCategoryByAnswer(
							context,
							new User(context).getEmail(),
							baby.getBid() + "",
							categoryMonth + "",
							month + "",
							ebTestSubjectAnswers,
							new Baby(context).getB_sex(),
							appVersionInfo.getPackageNames()
									+ appVersionInfo.getVersionName());

					if (data == null) {
						handler.sendMessage(handler.obtainMessage(1));
						return;
					}

					// holds either the next subjects or the recommended games
					List subjects = (List) data[0];

					if (subjects == null || subjects.size() <= 0) {
						handler.sendMessage(handler.obtainMessage(1));
						return;
					}

					Class<TestSubject> cName = TestSubject.class;

					// The class of the first element tells the two replies apart: TestSubject
					// items are more questions, and anything else is treated as a TestGame list.
					if (subjects.get(0).getClass() == cName) {
						// A null argument means this was the initial fetch, so the subjects are
						// shown directly. Otherwise more subjects after a submission mean the baby
						// is ahead of its age, and what 2 offers to go on.
						if (ebTestSubjectAnswers == null) {
							TestSubjectActivity.this.subjects = subjects;
							totalNum = TestSubjectActivity.this.subjects.size();
							currentIndex = 0;
							TestSubjectActivity.this.month = (Integer) data[1];
							handler.sendMessage(handler.obtainMessage(0));
						} else {
							List<Object> object = new ArrayList<Object>();
							object.add(subjects);
							object.add((Integer) data[1]);
							object.add((TestScore) data[2]);
							handler.sendMessage(handler.obtainMessage(2, object));
						}
					} else {

						// Games arrive only after answers were submitted, so data[2] carries the
						// score for this round.
						TestScore testScore = (TestScore) data[2];
						saveReport(testScore);
						saveGames(subjects);
						if (progDlg != null) {
							progDlg.dismiss();
						}
						Intent intent = new Intent(context,
								TestGameListActivity.class);
						startActivity(intent);

					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(1));
				}
			}
		}).start();
	}

	private void saveGames(List<TestGame> subjects) {

		TestGameDaoImpl gameDao = new TestGameDaoImpl(context);
		// Clears the stored games first, so the table holds only the latest recommendation.
		gameDao.deleteAll();
		for (TestGame testGame : subjects) {
			TestKeyword3DaoImpl keywordDao = new TestKeyword3DaoImpl(context);
			TestKeyword4DaoImpl keyword2Dao = new TestKeyword4DaoImpl(context);
			testGame.setMonth(Baby.getBabyAgeOfMonth(context) + "");
			testGame.setBaby_id(new Baby(context).getBid() + "");
			// The row id returned here links each keyword row of both kinds to its game.
			long gameId = gameDao.insert(testGame);
			for (TestKeyword3 keyword : testGame.getKeyword()) {
				keyword.setTestGameId(gameId);
				keywordDao.insert(keyword);
			}
			for (TestKeyword4 keyword : testGame.getKeyword2()) {
				keyword.setTestGameId(gameId);
				keyword2Dao.insert(keyword);
			}
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (v == beforeBtn) {
				if (subjects != null) {
					// Pre-decrements and clamps at zero. From 3 it goes to 2; from 0 it goes to -1
					// and is reset to 0, so the first subject is shown again.
					currentIndex = --currentIndex <= 0 ? 0 : currentIndex;
					showCurrentSubject();
				}
			} else if (v == noBtn) {
				if (subjects != null) {
					// Guards against answering once the index has reached totalNum while
					// submission is in progress.
					if (currentIndex < totalNum) {
						subjects.get(currentIndex).setAnswer(2);
						currentIndex++;
						showCurrentSubject();
					}

				}
			} else if (v == yesBtn) {
				if (subjects != null) {
					if (currentIndex < totalNum) {
						subjects.get(currentIndex).setAnswer(1);
						currentIndex++;
						showCurrentSubject();
					}

				}

			} else if (v == unknownBtn) {
				if (subjects != null) {
					if (currentIndex < totalNum) {
						subjects.get(currentIndex).setAnswer(3);
						currentIndex++;
						showCurrentSubject();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		mInflater = LayoutInflater.from(context);
		currentIndex = 0;
		totalNum = 0;
		keywordIds = new ArrayList<String>();
		keywordNewIds = new ArrayList<String>();
		setContentView(R.layout.activity_test_subject);
		initView();
		setListener();
		initData();
	}

	private void initData() {
		// Both start at the baby's age; only month may later move ahead through the continue
		// dialog.
		categoryMonth = Baby.getBabyAgeOfMonth(context);
		month = Baby.getBabyAgeOfMonth(context);
		activityTop.setText("第" + month + "月测评");
		progDlg = ProgressDialog.show(context, "测评题目", "正在根据您宝宝的月龄获取测评题目,请稍候......");
		// The dialog can be dismissed with the back key but not by a tap outside it.
		progDlg.setCancelable(true);
		progDlg.setCanceledOnTouchOutside(false);
		loadSubjects(null);
	}

	private void setListener() {
		beforeBtn.setOnClickListener(this);
		noBtn.setOnClickListener(this);
		yesBtn.setOnClickListener(this);
		unknownBtn.setOnClickListener(this);
	}

	private void initView() {
		activityTop = (TextView) findViewById(R.id.activity_test_subject_top);
		beforeBtn = (TextView) findViewById(R.id.tv_test_subject_before);
		num = (TextView) findViewById(R.id.tv_test_subject_num);
		picView = (ImageView) findViewById(R.id.iv_test_img);

		content = (TextView) findViewById(R.id.tv_test_subject_text);

		noBtn = (ImageView) findViewById(R.id.iv_test_subject_no);
		yesBtn = (ImageView) findViewById(R.id.iv_test_subject_yes);
		unknownBtn = (ImageView) findViewById(R.id.iv_test_subject_unknow);

		type = (Gallery) findViewById(R.id.iv_test_subject_type);
	}

	/**
	 * Builds one icon per keyword that has a matching drawable, keeping iconIds and keywordTitles
	 * at the same positions.
	 */
	private class KeywordIconAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<Integer> iconIds;

		public KeywordIconAdapter(Context context) throws IllegalArgumentException, IllegalAccessException {
			try {
				this.context = context;
				iconIds = new ArrayList<Integer>();
				// Looks up drawables by name through reflection: ic_keyword_id_<id> for old
				// keyword ids and ic_keywordnew_id_<id> for new ones. An id with no matching
				// drawable gets no icon, and its title is dropped.
				Field[] fields = R.drawable.class.getDeclaredFields();
				ArrayList<String> titles = new ArrayList<String>();
				// One pass walks both id lists end to end. With 2 old and 3 new ids, i runs 0 to
				// 4, and i = 3 reads keywordNewIds.get(1).
				for (int i = 0; i < keywordIds.size() + keywordNewIds.size(); i++) {
					String name = i < keywordIds.size() ? "ic_keyword_id_" + keywordIds.get(i)
							: "ic_keywordnew_id_" + keywordNewIds.get(i - keywordIds.size());
					for (Field f : fields) {
						if (f.getName().equals(name)) {
							// The drawable fields are static, so getInt ignores its argument and
							// returns the resource id.
							iconIds.add(f.getInt(R.drawable.class));
							titles.add(keywordTitles.get(i));
						}
					}
				}
				// Replacing the field keeps title positions aligned with iconIds, which getView
				// passes to KeywordViewBinder by position.
				keywordTitles = titles;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public int getCount() {
			return iconIds.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(context);

			imageView.setImageResource(iconIds.get(position));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			KeywordViewBinder mViewBinder = new KeywordViewBinder();
			mViewBinder.bind(mInflater, context, position, keywordTitles, imageView);
			return imageView;
		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				activityTop.setText("第" + month + "月测评");
				showCurrentSubject();
				// Dismisses only while the activity is still live, since a finishing activity's
				// window may already be gone.
				if (context != null && !((Activity) context).isFinishing() && progDlg != null) {
					progDlg.dismiss();
				}
				break;
			case 1:
				try {
					Toast.makeText(context, "测评报告下载失败，请重试", Toast.LENGTH_LONG).show();
					if (context != null && !((Activity) context).isFinishing() && progDlg != null && progDlg.isShowing()) {
						progDlg.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				final List<Object> object = (List<Object>) msg.obj;
				final List<TestSubject> subjects = (List<TestSubject>) object.get(0);
				final int nextMonth = (Integer) object.get(1);
				if (!isFinishing()) {
					new AlertDialog.Builder(context)
							.setCancelable(false)
							.setIcon(
									android.R.drawable.btn_star_big_on)
							.setTitle("测评提示")
							.setMessage(
									"宝宝发展超龄，继续测评了解超龄范围")
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											// Choosing yes adopts the later-month subjects and
											// restarts at the first one through case 0.
											TestSubjectActivity.this.subjects = subjects;
											totalNum = TestSubjectActivity.this.subjects
													.size();
											currentIndex = 0;
											month = nextMonth;
											handler.sendMessage(handler
													.obtainMessage(0));

										}
									})
							.setNegativeButton("否",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											// Choosing no goes back to the baby's own month and
											// fetches its subjects again from the start.
											month = categoryMonth;
											loadSubjects(null);

										}
									}).show();

				}
				break;
			default:
				break;
			}
		}
	};
}
