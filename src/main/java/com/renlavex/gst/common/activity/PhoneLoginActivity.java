/*
 * Reuses LoginActivity's login with a phone layout and a phone-number account. It adds a button
 * that opens LoginActivity for an e-mail login. When that login succeeds, its result is passed
 * straight back to whoever started this screen.
 */
package com.renlavex.gst.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.R;

/**
 * Login with the mobile number and password of the app's own account; the login of the app
 * starts here, and "e-mail login" opens LoginActivity.
 */
public class PhoneLoginActivity extends LoginActivity {

	private static final int REQUEST_EMAIL_LOGIN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The e-mail button is in this screen's own layout, so its click goes through the onClick
		// below.
		findViewById(R.id.btn_email_login).setOnClickListener(this);
	}

	@Override
	protected int layoutId() {
		return R.layout.phone_login;
	}

	@Override
	protected String account() {
		String phone = etUserName.getText().toString().trim();
		// The number is trimmed first, so input of only spaces counts as empty and gets the same
		// toast.
		if (phone.length() == 0) {
			new DeviceUtil().showToast(mContext, "手机号不能为空，请重新输入");
			return null;
		}
		return phone;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_email_login) {
			startActivityForResult(new Intent(mContext, LoginActivity.class), REQUEST_EMAIL_LOGIN);
		} else {
			// Every other click, such as the login button, goes to LoginActivity's own handling.
			super.onClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A login made by e-mail is the login asked for here too.
		if (requestCode == REQUEST_EMAIL_LOGIN && resultCode == RESULT_OK) {
			// The e-mail screen's data is handed on unchanged, and this screen closes, so the
			// caller sees one finished login.
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
