/*
 * Lists training games for the current baby. onCreate loads ad info and calls loadTestGames, whose
 * worker thread queries test categories by user email, baby id, age in months, sex, and app
 * package plus version. It then posts the result to the main-thread handler. The handler copies
 * the games into the shared list and sets a new TrainingListAdapter, or sets an empty adapter when
 * nothing came back. The VIP flag is refreshed in onResume and passed to the adapter when results
 * arrive.
 */
package com.renlavex.babyplan.activity.test;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.EmptyListAdapter;
import com.renlavex.babyplan.adapter.TrainingListAdapter;
import com.renlavex.babyplan.add.base.Advertising;
import com.renlavex.common.config.AppVersionInfo;
import com.renlavex.gst.common.activity.TopicActivity;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.TestGame;
import com.renlavex.newapi.base.TestSubject;
import com.renlavex.newapi.base.User;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class TestGameListActivity extends TopicActivity {

	private TrainingListAdapter adapter;
	private List<TestGame> games;
	private ListView gameList;
	private boolean isVip = false;
	private TestGameListActivity activity;
	private List<Advertising> ads;

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				final List<TestGame> lists = (List<TestGame>) msg.obj;
				if (lists != null && lists.size() > 0) {
					games.clear();
					games.addAll(lists);
					// A new adapter is built for each result, so it takes the isVip value current
					// at that moment.
					adapter = new TrainingListAdapter(activity, games, isVip,
							ads, width);
					gameList.setAdapter(adapter);
				} else {
					gameList.setAdapter(new EmptyListAdapter());
				}
				break;
			default:
				break;
			}
		}
	};

	public void loadTestGames(final Context context, final List<TestSubject> list) {
		new Thread(new Runnable() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				Baby baby = new Baby(context);
				int babyAge = Baby.getBabyAgeOfMonth(context);
				
				AppVersionInfo v=new AppVersionInfo(context);
				Object[] obj = TestSubject.getTestCategoryByAnswer(
						context,
						new User(context).getEmail(),
						baby.getBid() + "",
						babyAge + "",
						babyAge + "",
						list,
						new Baby(context).getB_sex(),
						v.getPackageNames()+v.getVersionName());

				if (obj != null) {
					List<TestGame> tmpList = (List<TestGame>) obj[0];
					// The list is posted only when it is empty or its first element is not a
					// TestSubject. The unchecked cast lets other types through, so a list that
					// starts with a TestSubject is dropped and no message is sent.
					if (tmpList.isEmpty() || ((Object) tmpList.get(0)).getClass() != TestSubject.class) {
						handler.sendMessage(handler.obtainMessage(0, tmpList));
					}
				}
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_gamelist);
		activity = TestGameListActivity.this;

		games = new ArrayList<TestGame>();
		ads = new ArrayList<Advertising>();

		ads = new Advertising().parseAdInfo(activity, "testlist");

		setTopView();
		gameList = (ListView) findViewById(R.id.lv_test_game_lv);
		tvTitle.setText("感统训练");
		loadTestGames(activity, null);
	}

	@Override
	protected void onResume() {
		super.onResume();

		isVip = new BaseCommon().JudgeIsVip(activity);
	}

}
