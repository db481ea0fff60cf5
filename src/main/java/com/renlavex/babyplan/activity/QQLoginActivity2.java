/*
 * Runs a QQ sign-in through the Tencent SDK and then signs into the app's own server, returning
 * "success" or "fail" to the calling activity through an Intent extra named "msg". onCreate builds
 * the SDK objects and starts the QQ login, and onActivityResult hands the SDK's result back to it.
 * The Handler drives everything after that on the UI thread: message 4 either logs in directly or
 * first registers the QQ nickname on a worker thread, message 5 checks that registration, and
 * loginWithServer reports back with message 0 or 3. The fields userName, password and userInfo
 * carry state between these steps.
 */
package com.renlavex.babyplan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.renlavex.babyplan.R;
import com.renlavex.common.config.StoragePaths;
import com.renlavex.common.diary.UserInfo2;
import com.renlavex.common.share.ShareHelper;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.UserSession;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

public class QQLoginActivity2 extends Activity{
	
	private Tencent tencent;
	/**
	 * Static, so it holds whichever QQAuth was created last. init replaces the instance built in
	 * onCreate with one bound to the application context.
	 */
	public static QQAuth qqAuth;
	Context activity;
	Context appContext;
	CommonUtils utils = new CommonUtils();
	private ShareHelper loginHelper;
	private UserInfo2 userInfo;
	private String password;
	private String userName; 
	
	/**
	 * Static and set from the "isLogin" extra in init, defaulting to true. When true, loginQQ
	 * forces a fresh QQ login even if a valid session already exists.
	 */
	private static boolean isLoginMode =false;
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 0:
				Intent intent = new Intent();
				intent.putExtra("msg", "success");
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 1:
				Intent intent1 = new Intent();
				intent1.putExtra("msg", "fail");
				setResult(RESULT_OK, intent1);
				finish();
				break;
			case 3:
				finish();
				break;
			case 4:
				// When uid is "true", the nickname logs in directly. Otherwise the nickname and
				// avatar are registered off the UI thread, and the result is posted as message 5
				// with the list [server result, nickname].
				List<String> result4 = (List<String>) msg.obj;
				if (userInfo.uid!=null&&userInfo.uid.equals("true")) {
					userName = userInfo.nickname;
					password = "111111";
					startLoginThread();
				} else {
					StoragePaths.uploading = true;
					new Thread(new Runnable() {

						@Override
						public void run() {
							String umengChannel = new CommonUtils().getUmengChannel(appContext);
							String result = User.getUserRegister(appContext, "新用户", "111111",userInfo.nickname, umengChannel,"qq",userInfo.avatar);
								Message msg = handler.obtainMessage(5);
								List<String> listMsg = new ArrayList<String>();
								listMsg.add(result);
								listMsg.add(userInfo.nickname);
								msg.obj = listMsg;
								handler.sendMessage(msg);
						}
					}).start();
				}
				break;
			case 5:
				List<String> result5 = (List<String>) msg.obj;
				String code = result5.get(0);
				String nickNmae = result5.get(1);
				// A digits-only result counts as a successful registration and is followed by a
				// login. Any other text is shown to the user as the error and the activity closes.
				boolean selectNumeric = utils.isDigitsOnly(code);
				if (!selectNumeric) {
					Toast.makeText(appContext, code, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					userName = nickNmae;
					password = "111111";
					startLoginThread();
				}
				break;
			case 6:
				Intent intent3 = new Intent();
				// An empty or null name counts as failure, so the caller still gets RESULT_OK but
				// with "msg" set to "fail".
				if (userInfo.name!=null&&!userInfo.name.equals("")) {
					intent3.putExtra("msg", "success");
				} else {
					intent3.putExtra("msg", "fail");
				}
				setResult(RESULT_OK, intent3);
				finish();
				break;
			}
		};
	};
	// 登录回调，不做处理
	public class EmptyUiListener implements IUiListener{

		@Override
		public void onCancel() { }

		@Override
		public void onComplete(Object arg0) { }
		@Override
		public void onError(UiError error) { }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_other2);
		qqAuth = QQAuth.createInstance("QQ_AUTH_APP_ID",this);
		init();
	}
	
	private void init() {
		isLoginMode=getIntent().getBooleanExtra("isLogin", true);
		userInfo = new UserInfo2();
		loginHelper = new ShareHelper();
		activity = this;
		appContext = activity.getApplicationContext();
		qqAuth = QQAuth.createInstance("QQ_APP_ID", appContext);
		tencent = Tencent.createInstance("QQ_APP_ID", appContext);
		loginQQ();
	}
	
	private void loginQQ() {
		Toast.makeText(appContext, "登录中，请稍后 ...", Toast.LENGTH_SHORT).show();
		// 如果没有登陆就去登陆
		if(qqAuth!=null && !qqAuth.isSessionValid()){
			IUiListener listener = new EmptyUiListener(){
			};
			tencent.login(QQLoginActivity2.this, "all", listener);
			return;
		}
		// 如果登陆了，判断是要去登陆还是去注销
		else{
			if(isLoginMode){
				tencent.logout(this);
				tencent = Tencent.createInstance("QQ_APP_ID", appContext);
				// 如果没有登陆就去登陆
				if (qqAuth != null && !qqAuth.isSessionValid()) {
					IUiListener listener = new EmptyUiListener() {
					};
					tencent.login(QQLoginActivity2.this, "all", listener);
					return;
				}
			}
		}
	}
	
	private void startLoginThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				loginWithServer();
			}
		}).start();
	}
	
	/**
	 * User.loginInfo returns an array holding an error at index 0 and a user list at index 1. An
	 * error, or an empty or null list, finishes the activity through message 3. On success the
	 * users and babies are cached and saved to preferences before message 0 reports success.
	 */
	private void loginWithServer() {
		List<User> userList = new ArrayList<User>();
		Object[] obj = User.loginInfo(appContext, userName, password);
		Object error = obj[0];
		if (null != error) {
			handler.sendMessage(handler.obtainMessage(3, error.toString()));
		} else {
			userList = (List<User>) obj[1];
			if (null != userList && userList.size() > 0) {
				List<Baby> baby = Baby.getBabysInfo(appContext);
				new UserSession().cacheUserAndBabies(userList, baby, appContext);
				new UserSession().saveLoginPrefs(userList, baby,
						password, appContext);
				handler.sendEmptyMessage(0);
			} else {
				handler.sendMessage(handler.obtainMessage(3, "登录失败"));
			}
		}
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 回调到SDK的result
		tencent.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
