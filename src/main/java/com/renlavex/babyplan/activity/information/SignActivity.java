/*
 * Starts a check-in in onCreate and again on each retry tap. Each check-in runs
 * CommonAlternation.checkin on a worker thread, and the handler, made on the main thread, shows
 * the DiaryDraft it returns. The draft's fields carry the answer: title, mood, location, remark
 * and body.
 */
package com.renlavex.babyplan.activity.information;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.common.diary.DiaryDraft;
import com.renlavex.gst.common.activity.TopicActivity;
import com.renlavex.gst.common.data.CommonAlternation;
import com.renlavex.gst.common.text.StringUtil;

/**
 * The day's check-in, which the home screen opens on the first start of a day: it checks the
 * user in at once and shows the points gained, the days checked in one after the other and the
 * points in all; a failed check-in can be tried again.
 */
public class SignActivity extends TopicActivity implements View.OnClickListener {

	private TextView resultText;
	private TextView daysText;
	private Button retryButton;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showCheckin((DiaryDraft) msg.obj);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_activity);
		setTopView();
		tvTitle.setText("每日签到");
		resultText = (TextView) findViewById(R.id.tv_content);
		daysText = (TextView) findViewById(R.id.tv_days);
		retryButton = (Button) findViewById(R.id.btn_submit);
		retryButton.setOnClickListener(this);
		checkin();
	}

	private void checkin() {
		resultText.setText("正在签到…");
		// The retry button is hidden while a check-in runs, so a tap cannot start a second request
		// before the result arrives.
		retryButton.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(0, CommonAlternation.checkin(SignActivity.this)));
			}
		}).start();
	}

	/** "true" as title: checked in now; a location: checked in before today's request. */
	private void showCheckin(DiaryDraft draft) {
		if ("true".equals(draft.title)) {
			// mood holds the message about the points gained.
			resultText.setText(draft.mood);
		} else if (!StringUtil.isEmpty(draft.location)) {
			resultText.setText("今天已经签到过了");
		} else {
			resultText.setText("签到失败");
			retryButton.setVisibility(View.VISIBLE);
			return;
		}
		// Shown after both a new and an earlier check-in: remark holds the run of days and body
		// the points in all.
		daysText.setText("已连续签到" + draft.remark + "天，共" + draft.body + "积分");
	}

	@Override
	public void onClick(View v) {
		checkin();
	}
}
