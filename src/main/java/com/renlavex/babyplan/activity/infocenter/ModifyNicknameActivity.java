/*
 * Edits a nickname for either the user or a baby and hands it back to the caller. The initial text
 * and a type come from intent extras; type "baby" changes the hint, and type "user" adds a length
 * limit. The keyboard opens after a short delay and closes in onPause. A valid save returns the
 * trimmed text as the babyName extra with RESULT_OK and finishes.
 */
package com.renlavex.babyplan.activity.infocenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.renlavex.babyplan.R;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.activity.Topic2Activity;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;

public class ModifyNicknameActivity extends Topic2Activity implements
		View.OnClickListener {
	
	private EditText nicknameInput;
	private ImageView clearView;
	private Context context;
	private String babyName;
	private String type;
	
	/**
	 * Message 0, posted by showKeyboardDelayed, opens the soft keyboard for the input.
	 */
	Handler focusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				InputMethodManager imm = (InputMethodManager) nicknameInput
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(nicknameInput, 0); // 输入法显示

				break;
			}
		}
	};
	
	private void readIntent(){
		context = this;
		// Both extras are read through getExtras, so the starting intent must carry a bundle;
		// InfoUserActivity passes babyName and type.
		babyName = getIntent().getExtras().getString("babyName");
		type = getIntent().getExtras().getString("type");
	}
	
	private void initViews(){
		setTopView();
		clearView = (ImageView) findViewById(R.id.iv_clear);
		nicknameInput = (EditText) findViewById(R.id.et_baby_name);
		if(!StringUtil.isEmpty(babyName)){
			nicknameInput.setText(babyName);
			nicknameInput.setSelection(babyName.length());
		}
		
		
		tvTitle.setText("修改昵称");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("保存");

		btnRight.setOnClickListener(this);
		clearView.setOnClickListener(this);
		
		if(!StringUtil.isEmpty(type)&&type.equals("baby"))
			nicknameInput.setHint("请输入宝宝昵称");
		else
			nicknameInput.setHint("请输入用户昵称");
		
		showKeyboardDelayed();
	}
	
	/**
	 * Waits 100 ms on a worker thread, then posts to focusHandler, so showSoftInput runs on the
	 * main thread after the view is set up.
	 */
	private void showKeyboardDelayed() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(100);
					focusHandler.sendMessage(focusHandler.obtainMessage(0));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});

		thread.start();
	}


	@Override
	public void onClick(View view) {
		if(view==clearView){
			nicknameInput.setText("");
		}else if(view==btnRight){
			String babyName=nicknameInput.getText().toString().trim();
			// An empty or whitespace-only name is rejected with a message that matches the type.
			if(StringUtil.isEmpty(babyName)){
				if(!StringUtil.isEmpty(type)&&type.equals("user"))
					new DeviceUtil().showToast(context, "用户的昵称不能为空哦");
				else
					new DeviceUtil().showToast(context, "宝宝的昵称不能为空哦");
			}
			else{
				// For the user type, names whose BaseCommon.stringLength exceeds 30 are rejected;
				// baby names have no length limit here.
				if(!StringUtil.isEmpty(type)&&type.equals("user")&&BaseCommon.stringLength(babyName)>30)
					new DeviceUtil().showToast(context, "用户昵称不能大于15个字哦");
				else{
					setResult(RESULT_OK, new Intent().putExtra("babyName", babyName));
					finish();
				}
				
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_nickname);
		readIntent();
		initViews();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		new BaseCommon().hideSoftKeyboard(context);
	}

}
