/*
 * Validates name and birthday on the main thread, posts them from a worker thread and handles the
 * server's reply on the main thread. A numeric reply is the new baby id. It is stored locally as
 * the current baby along with the birthday. The screen then closes with result 1.
 */
package com.renlavex.gst.common.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.R;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Baby;

import java.util.Calendar;

/**
 * Adds a born baby (name, sex, birthday) to the account on the server and makes it the current
 * baby. A saved baby answers result code 1 and closes the screen.
 */
public class BabyInfoActivity extends TopicActivity implements View.OnClickListener {

	private Context mContext;
	private EditText etBabyName;
	private RadioButton rbBoy;
	private TextView tvBabyBirth;
	private String birthday = "";
	private boolean isSaving = false;

	/**
	 * Created while the activity is built on the main thread, so the reply runs where views can be
	 * read.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The flag is cleared on every reply, so the user may try again after a failure.
			isSaving = false;
			String result = (String) msg.obj;
			// Anything but a numeric reply counts as a failure and is shown to the user as it
			// came.
			if (result == null || !new BaseCommon().isNumeric(result)) {
				new DeviceUtil().showToast(mContext, "保存失败:" + result);
				return;
			}
			// For example, the reply "57" becomes baby id 57.
			final int bid = Integer.valueOf(result);
			// The name and sex are read again from the views, so they reflect the form as it is
			// when the reply arrives.
			new Baby(mContext, bid, etBabyName.getText().toString().trim(), sex(), birthday, "");
			new BaseCommon().sharedBabyBirth(mContext, birthday);
			// Saving the id is done off the main thread, and the screen closes without waiting for
			// it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					new Baby().saveBabyId(mContext, bid + "");
				}
			}).start();
			setResult(1);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_info);
		mContext = this;
		setTopView();
		tvTitle.setText("宝宝资料");
		// The parent's right title button serves as the save button.
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("保存");
		btnRight.setOnClickListener(this);
		etBabyName = (EditText) findViewById(R.id.et_baby_name);
		rbBoy = (RadioButton) findViewById(R.id.rb_boy);
		tvBabyBirth = (TextView) findViewById(R.id.tv_baby_birth);
		tvBabyBirth.setOnClickListener(this);
	}

	/** "1" for a boy, "0" for a girl ("2" stands for a baby not yet born). */
	private String sex() {
		return rbBoy.isChecked() ? "1" : "0";
	}

	@Override
	public void onClick(View v) {
		if (v == tvBabyBirth) {
			Calendar calendar = Calendar.getInstance();
			new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// DatePicker months start at 0, so month 0 becomes "01"; the zero padding
					// gives fixed-width "yyyy-MM-dd" strings such as "2015-03-07".
					String date = String.format("%04d-%02d-%02d", year, month + 1, day);
					// A born baby's birthday is today or before.
					if (new BaseCommon().compareDate(date) < 0) {
						new DeviceUtil().showToast(mContext, "生日不能晚于今天哦");
						return;
					}
					birthday = date;
					tvBabyBirth.setText(date);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH)).show();
		} else if (v == btnRight) {
			final String name = etBabyName.getText().toString().trim();
			if (name.length() == 0) {
				new DeviceUtil().showToast(mContext, "宝宝昵称不能为空哦");
			} else if (birthday.length() == 0) {
				new DeviceUtil().showToast(mContext, "宝宝生日不能为空哦");
			} else if (!new DeviceUtil().isNetworkConnected(mContext)) {
				new DeviceUtil().showToast(mContext, "网络不给力，请检查网络是否连接...");
			} else if (!isSaving) {
				isSaving = true;
				// The radio button is read on the main thread before the worker starts.
				final String sex = sex();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The 0 argument is passed unchanged to the baby-info request.
						String result = Baby.getUpdataBabyInfo(mContext, 0, name, sex, birthday);
						handler.sendMessage(handler.obtainMessage(0, result));
					}
				}).start();
			}
		}
	}
}
