/*
 * Composes a private message to the user named by the nickname extra, under the subject extra, and
 * sends it on a worker thread. onCreate reads the extras before building views so setTitles can
 * show the nickname, and it sets listeners last, once all views exist. Confirm rejects empty text,
 * sends users who are not logged in to the login screen, and reports progress and the send result
 * to the handler by code. Cancel asks before leaving. The sending flag ignores further confirm
 * taps until the handler resets it.
 */
package com.renlavex.babyplan.activity.infocenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babyplan.R;
import com.renlavex.common.util.LogUtil;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.User;

public class InfoPostMessageActivity extends UmengActivity {

	private Context context;
	RelativeLayout rootLayout;
	Button confirmButton;
	Button cancelButton;
	TextView topTitleText;
	TextView labelText;
	EditText contentEdit;
	ImageView addPicView;
	TextView titleText;

	View sendingView;
	ProgressBar sendingProgress;
	TextView sendingText;

	String subject;
	private String nickname;
	/**
	 * Set when a send starts; only code 1 clears it, since code 0 finishes the activity.
	 */
	private boolean sending = false;

	private LinearLayout layout1;

	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.relativelayout);
		confirmButton = (Button) findViewById(R.id.iv_confirm);
		topTitleText = (TextView) findViewById(R.id.tv_toptitle);
		titleText = (TextView) findViewById(R.id.tv_title);
		labelText = (TextView) findViewById(R.id.tv_label_value);
		cancelButton = (Button) findViewById(R.id.iv_cancel);
		contentEdit = (EditText) findViewById(R.id.et_content);
		addPicView = (ImageView) findViewById(R.id.iv_add_pic);
		addPicView.setVisibility(android.view.View.GONE);
		layout1 = (LinearLayout) findViewById(R.id.layout_1);
		layout1.setVisibility(android.view.View.INVISIBLE);

		// The sending notice is inflated separately and centred over the root layout rather than
		// declared in the layout file.
		sendingView = View.inflate(this, R.layout.bbs_sending, null);
		sendingProgress = (ProgressBar) sendingView.findViewById(R.id.bbs_sending_probar);
		sendingText = (TextView) sendingView.findViewById(R.id.bbs_sending_text);
		labelText.setText("To: ");

		@SuppressWarnings("deprecation")
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		rootLayout.addView(sendingView, params);
	}

	private void setTitles() {
		topTitleText.setText("To :" + nickname);
		titleText.setText(nickname);
	}

	private void setListeners() {
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!sending) {
					// An empty field only shows a toast; nothing is sent and sending stays false.
					if (contentEdit.getText().length() == 0) {
						Toast toast = Toast.makeText(InfoPostMessageActivity.this,
								"发送失败，内容不能为空", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					} else {
						SharedPreferences settings = getSharedPreferences("USER", 0);
						String email = settings.getString("EMAIL", null);
						// Users who are not logged in go to the login screen and the send is not
						// started.
						boolean isLogin = User.isLogin(context);
						if (!isLogin) {
							BaseCommon.jumpLoginActivity(context);
						} else {
							sending = true;
							sendingView.setVisibility(View.INVISIBLE);
							sendingProgress.setVisibility(View.INVISIBLE);
							sendingText.setVisibility(View.INVISIBLE);
							new Thread(new Runnable() {
								public void run() {
									Message message = handler.obtainMessage();
									message.what = 2;// 等于2是发送中，1是发送失败，0是发送成功
									// Code 2 is queued before the network call. The handler shows
									// the sending notice on 2 while the send is still running.
									handler.sendMessage(message);
									
									String msg = contentEdit.getText().toString();
									String receiverNickname = nickname;
									String result = com.renlavex.newapi.base.Message.getSendMsg(InfoPostMessageActivity.this, receiverNickname, "message", subject, msg);

									LogUtil.logDebugMessage("result :" + result);
									// A non-empty result from getSendMsg is shown to the user as
									// text via code 1, while null or empty is taken as success,
									// code 0.
									if (result != null && result.length() > 0) {
										Message messages = handler.obtainMessage();
										messages.what = 1;
										messages.obj = result;
										handler.sendMessage(messages);
									} else {
										Message messages = handler.obtainMessage();
										messages.what = 0;
										handler.sendMessage(messages);
									}
								}
							}).start();
						}
					}
				}
			}

		});
		// Cancel routes through confirmExit instead of finishing directly.
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmExit();
			}

		});
		addPicView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the system picker for any openable image, with request code 2.
				Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
				getImage.addCategory(Intent.CATEGORY_OPENABLE);
				getImage.setType("image/*");
				startActivityForResult(getImage, 2);
			}
		});
	}

	private void getData() {

		// Expects the starting intent to carry extras with nickname and subject; both are read
		// before any view uses them.
		Intent intent = getIntent();
		nickname = intent.getExtras().getString("nickname");
		subject = intent.getExtras().getString("subject");
		LogUtil.logDebugMessage("mNickName ：" + nickname);
		LogUtil.logDebugMessage("subject ：" + subject);
	}

	/**
	 * Runs on the UI thread. Code 0 reports success and finishes the activity, 1 shows the returned
	 * text, and 2 shows the sending notice.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(InfoPostMessageActivity.this, "发送成功", Toast.LENGTH_LONG).show();
				// RESULT_OK tells the starting activity that the message went out.
				setResult(Activity.RESULT_OK);
				InfoPostMessageActivity.this.finish();
				break;
			case 1:
				// Shows the returned text and re-enables confirm so the user can edit and send
				// again.
				Toast.makeText(InfoPostMessageActivity.this, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				sendingView.setVisibility(android.view.View.INVISIBLE);
				sending = false;
				break;
			case 2:
				Toast.makeText(InfoPostMessageActivity.this, "正在发送", Toast.LENGTH_LONG).show();
				sendingView.setVisibility(android.view.View.INVISIBLE);
				break;
			}
		}
	};

	/**
	 * Asks before leaving, since closing drops the typed text; only the positive button finishes
	 * the activity.
	 */
	protected void confirmExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认返回吗？未发送的回复的内容将不会保留。");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				InfoPostMessageActivity.this.finish();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_postmessage);
		context = InfoPostMessageActivity.this;
		getData();
		initViews();
		setTitles();
		setListeners();
	}

}
