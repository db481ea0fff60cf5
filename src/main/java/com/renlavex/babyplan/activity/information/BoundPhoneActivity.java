/*
 * Binds a phone number to the current user through a two-step flow: request an SMS code, then
 * submit the number and code. Clicks on the code area or the submit button validate the typed
 * number first. Each network call runs on its own background thread and posts its result to
 * `handler` on the main thread. `canRequestCode` and `countdown` are shared with that handler, so
 * a new code can be requested only after a 60-second cooldown.
 */
package com.renlavex.babyplan.activity.information;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.activity.TopicActivity;
import com.renlavex.gst.common.data.Register;
import com.renlavex.gst.common.data.SecurityCode;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.User;

public class BoundPhoneActivity extends TopicActivity implements View.OnClickListener {

	// 公共参数
	private Context context;
	private DeviceUtil toast;

	// 可以获取验证码
	private boolean canRequestCode = true;


	// 邮箱地址
	private TextView emailText;

	// 手机号
	private EditText phoneEdit;
	/**
	 * Read by the background threads, so it is refreshed from the edit box before either thread is
	 * started.
	 */
	private String phoneNum;

	// 验证码
	private EditText securityCodeEdit;
	private TextView securityCodeText;
	private RelativeLayout securityCodeLayout;
	/**
	 * Seconds left in the cooldown. It is decremented once per tick by `handler`.
	 */
	private int countdown = 60;

	// 提交信息
	private Button submitButton;

	

	/**
	 * Must run before `initViews`, which reads `context`.
	 */
	private void initFields() {
		context = this;
		toast = new DeviceUtil();
		phoneNum = "";
	}

	private void initViews() {
		setTopView();
		tvTitle.setText("手机绑定");
		emailText = (TextView) findViewById(R.id.tv_email);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		securityCodeEdit = (EditText) findViewById(R.id.et_security_code);
		securityCodeLayout = (RelativeLayout) findViewById(R.id.rl_security_code);
		securityCodeText = (TextView) findViewById(R.id.tv_security_code);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		securityCodeLayout.setOnClickListener(this);
		
		
		// The email label is filled only when the stored email is non-empty; otherwise the
		// layout's own text stays.
		String email = new User(context).getEmail();
		if (!StringUtil.isEmpty(email)) {
			emailText.setText(email);
		}
		
	}

	
	/**
	 * Runs one tick: it sleeps one second off the UI thread and then posts message 0. The handler
	 * calls this method again, which chains the ticks. If `canRequestCode` is already true,
	 * nothing is posted and the chain stops.
	 */
	private void startCountdown() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					if (!canRequestCode) {
						Thread.sleep(1000);
						handler.sendMessage(handler.obtainMessage(0));
					}
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 判断格式是否正确
	private void checkAndBind() {
		// Removes all whitespace, so " 123 45 67" becomes "1234567".
		phoneNum = phoneEdit.getText().toString().trim().replaceAll("\\s*", "");
		String securityCode = securityCodeEdit.getText().toString().trim();
		// Checks run in order and the first failure shows its toast. `bindPhone` is reached only
		// when all checks pass.
		if (TextUtils.isEmpty(phoneNum)) {
			toast.showToast(context, "请填写手机号码");
		} else if (!new BaseCommon().isMobileNum(phoneNum)) {
			toast.showToast(context, "请填写正确的手机号码");
		} else if (TextUtils.isEmpty(securityCode)) {
			toast.showToast(context, "请填验证码");
		} else {
			bindPhone(securityCode);
		}
	}

	// 绑定手机
	private void bindPhone(final String securityCode) {
		// Network state is checked on the UI thread before any worker is started.
		if (!toast.isNetworkConnected(context)) {
			toast.showToast(context, "网络异常，请检查网络是否连接");
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The result array is posted as message 1. The handler reads index 0 as a
					// description and index 1 as points, both as strings.
					Object[] objects = new Register().bindPhone(context, phoneNum, securityCode);
					handler.sendMessage(handler.obtainMessage(1, objects));

				}
			}).start();
		}
	}

	// 请求验证码
	private void requestSecurityCode() {
		if (!new DeviceUtil().isNetworkConnected(context)) {
			new DeviceUtil().showToast(context, "网络异常，请检查网络");
		} else {
			new Thread(new Runnable() {
				public void run() {
					// The returned text is posted as message 2 and shown as a toast if it is
					// non-empty.
					String desc = SecurityCode.securityCodeInfo(context, phoneNum);
					handler.sendMessage(handler.obtainMessage(2, desc));
				}
			}).start();
		}
	}

	// 获取验证码
	private void getSecurityCode() {
		
		phoneNum = phoneEdit.getText().toString().trim().replaceAll("\\s*", "");
		if (TextUtils.isEmpty(phoneNum)) {
			toast.showToast(context, "请填写手机号码");
		} else if (!new BaseCommon().isMobileNum(phoneNum)) {
			toast.showToast(context, "请填写正确的手机号码");
		} else if (canRequestCode) {
			// The nation code is shown with a "+" prefix in the dialog.
			showPhoneConfirmDialog(phoneNum, "86");
		}
	}
	
	public void showPhoneConfirmDialog(String phoneNumber, String nation) {
		String countryText = "+" + nation;
		String separator = " ";
		String phone = new BaseCommon().splitPhoneNum(phoneNumber);
		
		final Dialog dialog = new Dialog(context, R.style.CommonDialog);
		dialog.setContentView(View.inflate(context, R.layout.smssdk_send_msg_dialog, null));
		TextView phoneText = (TextView) dialog.findViewById(R.id.tv_phone);
		TextView sendText = (TextView) dialog.findViewById(R.id.tv_dialog_hint);
		// 显示号码
		String phoneString = countryText + separator + phone;
		phoneText.setText(phoneString);
		String sms = context.getString(R.string.smssdk_make_sure_mobile_detail);
		sendText.setText(Html.fromHtml(sms));
		// 确定按钮
		Button okBtn = (Button) dialog.findViewById(R.id.btn_dialog_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 请求验证码
				dialog.dismiss();
				
				// Must be cleared before `startCountdown`, which posts its tick only while this
				// flag is false.
				canRequestCode = false;
				requestSecurityCode();
				startCountdown();
				
			}
		});
		// 取消按钮
		Button cancelBtn = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 显示对话框
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	

	@Override
	public void onClick(View v) {
		// Clicks are routed by view identity, comparing against the two views registered in
		// `initViews`.
		if (v == securityCodeLayout) {
			getSecurityCode();
		} else if (v == submitButton) {
			checkAndBind();
		}
	}

	/**
	 * Created on the main thread with the activity, so every case below updates views there.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Example: from 60, the first tick shows "(59s)". After 60 ticks the value reaches
				// 0, it is reset to 60, the label is restored and no further tick is scheduled.
				countdown--;
				if (countdown == 0) {
					countdown = 60;
					canRequestCode = true;
					securityCodeText.setText("获取验证码");
				}else {
					securityCodeText.setText("重新获取\n    (" + countdown + "s)");
					startCountdown();
				}
				break;
			case 1:
				// 绑定结果
				Object[] obj = (Object[]) msg.obj;
				String desc = (String) obj[0];
				String points = (String) obj[1];
				// Success is judged by the phone stored in `User` being non-empty, not by `desc`.
				// Points of "0" or empty add no score text. The activity finishes in every
				// outcome.
				String userphone = new User(context).getPhone();
				if (userphone != null && !userphone.equals("")) {
					String score = "";
					if (!StringUtil.isEmpty(points) && !points.equals("0")) {
						score = "  获得积分 +" + points;
					}
					new DeviceUtil().showToast(context, "绑定成功" + score);
				} else if (desc != null && !desc.equals("")) {
					new DeviceUtil().showToast(context, desc);
				} else {
					new DeviceUtil().showToast(context, "绑定失败");
				}
				BoundPhoneActivity.this.finish();
				break;
			case 2:
				// 获取验证码
				String s = (String) msg.obj;
				if (!StringUtil.isEmpty(s))
					new DeviceUtil().showToast(context, s);
				break;

			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isTrue = false;
		// Only the first back press finishes the activity; key repeats and other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			BoundPhoneActivity.this.finish();
			isTrue = true;
		} else {
			isTrue = super.onKeyDown(keyCode, event);
		}
		return isTrue;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sends a broadcast on the same action used by `onResume`, but with a different "name"
		// extra.
		Intent intent = new  Intent();
	 	intent.setAction("babyplan.activity.mainactivty.isnew");
	 	intent.putExtra("name", "登录刷新");
		context.sendBroadcast(intent);
	}	
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = new  Intent();
	 	intent.setAction("babyplan.activity.mainactivty.isnew");
	 	intent.putExtra("name", "关闭悬浮框");
		context.sendBroadcast(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bound_phone);
		initFields();
		initViews();
		
	}
	

}
