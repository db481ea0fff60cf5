/*
 * Sends a password-reset request for an entered email on a worker thread and reports the outcome
 * through a handler, using a flag to block duplicate submissions while a request is running.
 */
package com.renlavex.gst.common.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.webservice.ArticleApi;
import com.renlavex.gst.common.R;
import com.renlavex.gst.common.util.BaseCommon;

public class ForgotPasswordActivity extends Topic2Activity implements
		View.OnClickListener {
	
	private Context mContext;
	private ProgressDialog progressDialog;
	
	private EditText etEamil;
	private Button btnSubmit;
	
	//防止重复提交
	private boolean isCanClick = true;
	
	/**
	 * Code 0 carries the response text and shows it in a failure toast; code 1 shows a dialog
	 * whose button finishes the activity; both codes re-enable submission and close the progress
	 * dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				isCanClick = true;
				dismissPro();
				String info = (String) msg.obj;
				new DeviceUtil().showToast(mContext, "重置密码失败，请重试：" + info);
				break;
			case 1:
				isCanClick = true;
				dismissPro();
				new AlertDialog.Builder(mContext)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle("注意")
						.setMessage("重置邮件已发送，请注意查看注册邮箱")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
										finish();
									}
								}).show();
				
				
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_pwd);
		init();
		setView();
	}

	private void init(){
		mContext = this;
	}
	
	private void setView(){
		setTopView();
		tvTitle.setText("忘记密码");
		
		etEamil = (EditText) findViewById(R.id.et_email);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		
		btnSubmit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v == btnSubmit){
			String email = etEamil.getText().toString();
			if(email.length() == 0)
				Toast.makeText(mContext, "邮箱不能为空，请重新输入", Toast.LENGTH_LONG).show();
			else if(!email.matches("^[^@]+@[^.^@]+\\..+"))
				Toast.makeText(mContext, "邮箱格式不对，请重新输入", Toast.LENGTH_LONG).show();
			else if(isCanClick){
				// Cleared before the thread starts, so further taps are ignored until the handler
				// sets it back.
				isCanClick = false;
				showDialog();
				threadForgotPwd(email);
			}
		}
	}
	
	private void showDialog(){
		// The progress dialog appears only when publicMethod.canShowDialog allows it; dismissPro
		// passes whatever progressDialog holds to dismissProgress and keeps the returned value.
		if(publicMethod.canShowDialog(mContext)){
			progressDialog = ProgressDialog.show(mContext, "", "正在加载中...");	
			progressDialog.setCancelable(true);
		}
	}
	
	private void dismissPro(){
		progressDialog = new BaseCommon().dismissProgress(mContext, progressDialog);
	}
	
	private void threadForgotPwd(final String email){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = ArticleApi.requestLastPwd(mContext, email);
				// A non-null response is posted as code 0 with its text, and a null response as
				// code 1.
				if(json != null)
					handler.sendMessage(handler.obtainMessage(0, json));
				else
					handler.sendMessage(handler.obtainMessage(1));
				
			}
		}).start();
	}

}
