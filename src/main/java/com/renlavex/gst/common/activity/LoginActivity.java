/*
 * Validates the form on the main thread and logs in on a worker thread. That thread caches the
 * session and sends the handler code 0 for success or 1 with a reason. Subclasses may swap the
 * layout and the account check.
 */
package com.renlavex.gst.common.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.UserSession;
import com.renlavex.gst.common.R;
import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;

import java.util.List;

/**
 * Login with the app's own account (e-mail and password) against the app's server. On success
 * the user and the babies are cached, the user's access token is stored, the screen answers
 * RESULT_OK and closes.
 */
public class LoginActivity extends TopicActivity implements View.OnClickListener {

	protected Context mContext;
	protected EditText etUserName;
	protected EditText etPassword;
	private Button btnLogin;
	private ProgressDialog progressDialog;
	private boolean isLogging = false;

	/**
	 * Code 0 means success; every other code shows msg.obj as the reason.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Clearing the flag on every answer lets the user try again after a failure.
			isLogging = false;
			// The dismissal's result is stored back into the field.
			progressDialog = new BaseCommon().dismissProgress(mContext, progressDialog);
			if (msg.what == 0) {
				new DeviceUtil().showToast(mContext, "登录成功");
				// Callers read RESULT_OK together with the extra "msg" = "success".
				setResult(RESULT_OK, new Intent().putExtra("msg", "success"));
				finish();
			} else {
				new DeviceUtil().showToast(mContext, "登录失败：" + msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The layout comes from an overridable method, so a subclass's layout must still hold the
		// ids looked up below.
		setContentView(layoutId());
		setTopView();
		tvTitle.setText("登录");
		etUserName = (EditText) findViewById(R.id.et_user_name);
		etPassword = (EditText) findViewById(R.id.et_password);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_forgot_password)).setOnClickListener(this);
	}

	/** The layout of the form. */
	protected int layoutId() {
		return R.layout.login_in;
	}

	/** The account typed, or null after telling the user what is wrong with it. */
	protected String account() {
		String email = etUserName.getText().toString().trim();
		if (email.length() == 0) {
			new DeviceUtil().showToast(mContext, "邮箱不能为空，请重新输入");
			return null;
		}
		return email;
	}

	@Override
	public void onClick(View v) {
		if (v == btnLogin) {
			String account = account();
			// The password is not trimmed, so leading and trailing spaces are sent as typed.
			String password = etPassword.getText().toString();
			if (account == null) {
				return;
			}
			if (password.length() == 0) {
				new DeviceUtil().showToast(mContext, "密码不能为空，请重新输入");
				return;
			}
			if (!new DeviceUtil().isNetworkConnected(mContext)) {
				new DeviceUtil().showToast(mContext, "网络不给力，请检查网络是否连接...");
				return;
			}
			// Only one login runs at a time; taps during a running login are ignored.
			if (!isLogging) {
				isLogging = true;
				// The progress dialog is optional, and the handler's dismissal is reached either
				// way.
				if (new DeviceUtil().canShowDialog(mContext)) {
					progressDialog = ProgressDialog.show(mContext, "", "登录中，请稍后 ...");
				}
				login(account, password);
			}
		} else if (v.getId() == R.id.tv_forgot_password) {
			startActivity(new Intent(mContext, ForgotPasswordActivity.class));
		}
	}

	private void login(final String account, final String password) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// obj[0] holds an error text when the request failed; otherwise obj[1] holds the
				// matched users.
				Object[] obj = User.loginInfo(mContext, account, password);
				if (obj[0] != null) {
					handler.sendMessage(handler.obtainMessage(1, obj[0].toString()));
					return;
				}
				@SuppressWarnings("unchecked")
				List<User> users = (List<User>) obj[1];
				// An empty user list is reported as a wrong name or password.
				if (users == null || users.isEmpty()) {
					handler.sendMessage(handler.obtainMessage(1, "用户名或密码错误"));
					return;
				}
				// The babies are fetched only after a successful login, and both caches are
				// written before code 0 is sent. A caller seeing RESULT_OK therefore finds the
				// session stored.
				List<Baby> babies = Baby.getBabysInfo(mContext);
				new UserSession().cacheUserAndBabies(users, babies, mContext);
				new UserSession().saveLoginPrefs(users, babies, password, mContext);
				// This access-token call comes last, just before success is reported.
				new AccessToken().resetGetToken(mContext);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
}
