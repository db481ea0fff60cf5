/*
 * Lets a user submit or skip an invitation code, prefilled from CacheSp. The code is sent on a
 * worker thread, and the handler closes the screen unless an error message comes back.
 */
package com.renlavex.gst.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.R;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.data.CommonAlternation;
import com.renlavex.gst.common.util.CacheSp;

public class InvitationCodeActivity extends Topic2Activity implements
		View.OnClickListener {

	private Context mContext;

	private EditText etInvitationCode;
	private Button btnSubmit;

	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitation_code);
		init();
		setView();
	}

	private void init() {
		mContext = this;
		code = CacheSp.getInvitationCode(mContext);
	}

	private void setView() {
		setTopView();
		// The title back button is hidden; btnRight becomes a skip button that just finishes.
		btnBack.setVisibility(View.GONE);
		etInvitationCode = (EditText) findViewById(R.id.et_invitation_code);
		btnSubmit = (Button) findViewById(R.id.btn_submit);

		tvTitle.setText(getString(R.string.fill_invitation_code));
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("跳过");

		if (!StringUtil.isEmpty(code)) {
			etInvitationCode.setText(code);
		}

		btnRight.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The result array holds an error message in slot 0 and a success message in slot
				// 1; a non-empty error only shows a toast and keeps the screen open, otherwise a
				// non-empty success message sets the invitation-integral flag and the screen
				// finishes either way.
				Object[] obj = (Object[]) msg.obj;
				if (obj != null) {
					String errorMsg = (String) obj[0];
					if (!StringUtil.isEmpty(errorMsg)) {
						new DeviceUtil().showToast(mContext, errorMsg);
					} else {
						String successMsg = (String) obj[1];
						if (!StringUtil.isEmpty(successMsg)) {
							CacheSp.setInvitationCodeIntegral(mContext, true);
							new DeviceUtil().showToast(mContext, successMsg);
						}
						finish();
					}
				} else {
					new DeviceUtil().showToast(mContext, "获取数据失败");
				}
				break;
			}
		}
	};
	
	private void threadInvitation(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// code is assigned in onClick before this thread starts, so the trimmed input is
				// what gets submitted.
				Object[] os = CommonAlternation.submitInvitationCode(mContext, code);
				handler.sendMessage(handler.obtainMessage(0, os));
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		if (v == btnRight) {
			finish();
		} else if (v == btnSubmit) {
			// Trimming makes whitespace-only input count as empty.
			code = etInvitationCode.getText().toString().trim();
			if (!StringUtil.isEmpty(code))
				threadInvitation();
			else
				new DeviceUtil().showToast(mContext, "邀请码不能为空哦");

		}
	}

}
