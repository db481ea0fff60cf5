/*
 * Lets the user pick an expected due date and saves it to the server. Tapping the date field fills
 * the popup built in initPopupWindow through a g instance. Its confirm button keeps the date only
 * if compareDate is below zero and daysBetween is at most 280, then stores it in EDCTime. The save
 * button sends EDCTime on a background thread, and handler gets the reply as message 0 on the main
 * thread. isClickFinish blocks repeat saves until a failure clears it. When isFirst comes from the
 * is_first extra, a success also sets up local baby data and opens the invitation code screen.
 */
package com.renlavex.gst.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.R;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Baby;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.other.a_2;
import kankan.wheel.widget.other.e;
import kankan.wheel.widget.other.g;

/**
 * 正在怀孕界面
 * 
 */
public class PregnancyActivity extends Topic3Activity implements
		View.OnClickListener {

	private EditText etPreProductionPeriod;

	private Context mContext;

	// ======================popWindow引用
	private PopupWindow pop_clockdialog;
	private Button clockBtnBack;
	private Button clockBtnFinish;

	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	g wheelMain;
	private View view;
	private boolean hasTime = true;// 选择时间还是日期 true是选择时间
	String currentDay;
	String txtTime;

	private String EDCTime = "";

	private boolean isFirst = false;
	private boolean isClickFinish = false;

	/***
	 * 完成
	 */
	Handler handler = new Handler() {
		// Message 0 carries the server's reply string. Only a non-empty numeric reply counts as
		// success, and that number is then used as the baby id.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

				String resultString = (String) msg.obj;

				if (resultString == null || resultString.equals("")
						|| !new BaseCommon().isNumeric(resultString)) {
					// Clearing the flag lets the user tap save again after a failed reply.
					isClickFinish = false;
					publicMethod
							.showToast(mContext, "保存失败:" + resultString);
				} else {

					if (isFirst) {
						// For example, a reply of "123" gives bid 123, which is then saved as the
						// baby id on a separate thread.
						final int bid = Integer.valueOf(resultString);
						new Baby(mContext, bid, "", "2", EDCTime, "");
						
						new Thread(new Runnable() {
							@Override
							public void run() {
								new Baby().saveBabyId(mContext, bid + "");

							}
						}).start();
						new BaseCommon().spSetRecodePregnancy(mContext, true);
					}
					// Result code 1 is set on every success, whether or not this is the first
					// entry, so the caller can react to the saved date.
					setResult(1);

					
					if (isFirst) {
						startActivity(new Intent(mContext,
								InvitationCodeActivity.class));
					}
					finish();
				}
				break;

			}
		};
	};

	/**
	 * Builds the popup once. setView looks up the cancel and confirm buttons inside view, so this
	 * must run first.
	 */
	private void initPopupWindow() {
		LayoutInflater mlayoutInflater = getLayoutInflater();
		view = mlayoutInflater.inflate(R.layout.timepicker, null);
		pop_clockdialog = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pop_clockdialog.setAnimationStyle(R.style.PushOutNIn);
		// 为弹出框窗口放入背景色
		ColorDrawable dw = new ColorDrawable(Color.DKGRAY);
		pop_clockdialog.setBackgroundDrawable(dw);
		pop_clockdialog.update();
	}

	private void setView() {
		setTopView();
		tvTitle.setText("正在怀孕");
		 btnRight.setVisibility(View.VISIBLE);
		 btnRight.setText("保存");

		etPreProductionPeriod = (EditText) findViewById(R.id.et_pre_production_period);

		clockBtnBack = (Button) view.findViewById(R.id.btn_cancel);
		clockBtnFinish = (Button) view.findViewById(R.id.btn_confirm);

		currentDay = DateUtil2.getDate();
		System.out.println("currentDay :" + currentDay);

		clockBtnBack.setOnClickListener(this);
		clockBtnFinish.setOnClickListener(this);

		// ================================
		etPreProductionPeriod.setOnClickListener(this);
		btnRight.setOnClickListener(this);

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		String dataString = simpleDateFormat.format(date);
		etPreProductionPeriod.setHint("预产期：" + dataString + "(大于当前日期)");

	}

	@Override
	public void onClick(View v) {
		if (v == etPreProductionPeriod) {
			// 隐藏输入法
			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			// 获取屏幕的高度
			e displayHelper = new e(this);
			wheelMain = new g(view, hasTime);
			wheelMain.a = displayHelper.getHeight();

			// Starts from the current date. When txtTime passes the a_2.a check for the yyyy-MM-dd
			// pattern it is parsed instead, and a parse failure keeps the current date. Month is
			// zero-based, as Calendar returns it.
			Calendar calendar = Calendar.getInstance();
			if (a_2.a(txtTime, "yyyy-MM-dd")) {
				try {
					calendar.setTime(dateFormat.parse(txtTime));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			
			if (hasTime) {
				int hour = 0;
				int minute = 0;
				
				wheelMain.a(year, month, day, hour, minute);
			} else {
				wheelMain.a(year, month, day);
			}
			if (pop_clockdialog.isShowing()) {
				pop_clockdialog.dismiss();
			} else {
				pop_clockdialog.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		} else if (v == clockBtnBack) {
			if (pop_clockdialog.isShowing()) {
				pop_clockdialog.dismiss();
			}
		} else if (v == clockBtnFinish) {
			// A date is kept only if compareDate returns below zero and daysBetween is not above
			// 280. If daysBetween throws a ParseException, it is logged and the date is still
			// accepted.
			String picked = wheelMain.getTime();
			int result = new BaseCommon().compareDate(picked);
			if (result < 0) {
				try {
					if(BaseCommon.daysBetween(picked)>280){
						DeviceUtil deviceUtil = new DeviceUtil();
						deviceUtil.showToast(mContext, "日期选择不符合要求，大于40周了哦");
						return;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				EDCTime = picked;
				// The picked date is shared locally at once, before any server save, and the popup
				// closes only on acceptance.
				new BaseCommon().sharedBabyBirth(mContext, EDCTime);
				etPreProductionPeriod.setText(EDCTime);
				pop_clockdialog.dismiss();
			} else {
				DeviceUtil deviceUtil = new DeviceUtil();
				deviceUtil.showToast(mContext, "日期选择不符合要求，不能包含当天哦");
			}
		} else if (v == btnRight) {
			// 完成

			if (!publicMethod.isNetworkConnected(mContext)) {
				// Offline taps return before isClickFinish is set, so saving can be retried once
				// the network is back.
				publicMethod.showToast(mContext, "网络不给力，请检查网络是否连接...");
				return;
			}
			// 防止重复提交

			if (!isClickFinish) {
				// The flag is set before the thread starts, so a second tap during the request
				// does nothing. Only failure paths clear it, and a success closes the page.
				isClickFinish = true;


		
				if (EDCTime != null && !EDCTime.equals("")) {

					new Thread(new Runnable() {
						@Override
						public void run() {

							// The raw reply string is posted to handler unchanged, where it is
							// checked for a numeric id.
							String result = Baby.getUpdataBabyInfo(mContext, 0, "",
									2 , EDCTime);
							System.out.println("result :" + result);

							handler.sendMessage(handler.obtainMessage(0, result));
						}
					}).start();
				} else {
					isClickFinish = false;
					publicMethod.showToast(mContext, "预产期不能为空哦");
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pregnancy_activity);

		mContext = PregnancyActivity.this;
		// The launching intent must carry a non-null extras bundle. initPopupWindow must come
		// before setView, which reads buttons from the popup's view.
		isFirst = getIntent().getExtras().getBoolean("is_first");

		initPopupWindow();
		setView();
	}
}
