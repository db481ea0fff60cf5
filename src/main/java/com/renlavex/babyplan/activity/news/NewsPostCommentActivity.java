/*
 * Lets a user write text and send it either as a private message or as an article comment, with
 * the kind of send picked from intent extras. onCreate looks up the views, reads the extras, shows
 * the user name and wires the buttons, in that order, because getData writes into titleView, which
 * initViews must have found first. A send calls ArticleApi on a worker thread. The worker stores
 * the result in a field and posts what == 1 to the handler, which sets the activity result, shows
 * a toast and finishes. The cancel button and the back and home keys all open a confirm dialog
 * before leaving.
 */
package com.renlavex.babyplan.activity.news;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babyplan.R;
import com.renlavex.common.webservice.ArticleApi;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.User;

/**
 * 发送留言，回复 短信 的
 */
public class NewsPostCommentActivity extends UmengActivity{
	Button sendButton, cancelButton;
	TextView titleView, contentTitleView, labelValueView;
	EditText contentEdit;
	ImageView addPicView;
	RelativeLayout rootLayout;
	String articleId;
	private String userName;
	
	View sendingView;
	ProgressBar sendingProgress;
	TextView sendingText;
	
	private Context context;
	private boolean isReply = false;
	private String email = null;
	/**
	 * Stays 0 when the flag extra is false, which sends through the comment branch. Values 1 and 3
	 * send a private message, while 0, 2 and 4 send a comment. Any other value starts no send and
	 * posts nothing.
	 */
	private int boolType; // 判断是哪个类型的信件

	/**
	 * Set when a send starts and not cleared, because the handler finishes the activity once the
	 * result arrives. While it is set, further taps on send return at once.
	 */
	private boolean sending = false;

	/**
	 * Written on worker threads and read on the main thread in the handler. Only the field for the
	 * kind of send that ran is assigned.
	 */
	private String commentResult,privateResult;
	/**
	 * Only what == 1 is handled. The what == 0 messages posted when a send starts reach this
	 * handler and are ignored.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				sendingView.setVisibility(View.INVISIBLE);
				Intent i=new Intent();
				Bundle bundle=new Bundle();
				bundle.putBoolean("succ", true);
				i.putExtras(bundle);
				// The result carries succ = true whatever the send returned, so only the toast
				// below tells success from failure.
				setResult(2, i);
				// The failure toast shows when either the comment or the private-message
				// result is non-null.
				if (commentResult != null || privateResult != null) {
					Toast.makeText(context, "发送失败", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "已发送", Toast.LENGTH_LONG).show();
				}
				NewsPostCommentActivity.this.finish();
				break;
			}
		}
	};
	
	private void initViews() {
		rootLayout = (RelativeLayout)findViewById(R.id.relativelayout);
		sendButton = (Button)findViewById(R.id.iv_confirm);
		titleView = (TextView)findViewById(R.id.tv_toptitle);
		contentTitleView = (TextView)findViewById(R.id.tv_title);
		labelValueView = (TextView)findViewById(R.id.tv_label_value);
		cancelButton = (Button)findViewById(R.id.iv_cancel);
		contentEdit = (EditText)findViewById(R.id.et_content);
		addPicView = (ImageView)findViewById(R.id.iv_add_pic);
		addPicView.setVisibility(View.GONE);
		
		// 发出中的view
		sendingView = View.inflate(this, R.layout.bbs_sending, null);
		sendingProgress = (ProgressBar)sendingView.findViewById(R.id.bbs_sending_probar);
		sendingText = (TextView)sendingView.findViewById(R.id.bbs_sending_text);
		labelValueView.setText("To: ");
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				 RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	     lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);  
	    
	     rootLayout.addView(sendingView, lp);
	}

	private void showUserName() {
		this.contentTitleView.setText(userName);
	}
	
	private void bindListeners() {
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sending) {
					return;
				}
				// Only zero-length text is rejected, so text made only of spaces is still sent.
				if(contentEdit.getText().length() == 0) {
					Toast toast = Toast.makeText(NewsPostCommentActivity.this, "发送失败，内容不能为空", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					/**
					 * 发送who的数据
					 * */
					SharedPreferences shared = getSharedPreferences("USER", MODE_PRIVATE);
					// A missing email or session key comes back as null and is passed to
					// ArticleApi unchanged.
					final String userEmail = shared.getString("EMAIL", null);
					
					// When the user is not logged in, the tap only opens login: sending stays
					// false and the text stays in the box for a later tap.
					if (!User.isLogin(context)) {
						BaseCommon.jumpLoginActivity(context);
					} else {
						final String sessionKey1 = shared.getString("S_KEY1", null);
						final String sessionKey2 = shared.getString("S_KEY2", null);
						
						sending = true;
						sendingView.setVisibility(View.VISIBLE);
						sendingProgress.setVisibility(View.VISIBLE);
						sendingText.setVisibility(View.VISIBLE);
						
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The outer thread only starts the inner send thread and posts
								// what == 0, which the handler ignores. The text is read from
								// contentEdit on the inner worker thread.
								if (boolType == 1 || boolType ==3) {
									// 私信
									new Thread(new Runnable() {
										
										@Override
										public void run() {
											// A null recipient email is sent as an empty string;
											// the comment branch below does the same.
											privateResult = ArticleApi.sendMessage(context,
													userEmail, sessionKey1, sessionKey2, contentEdit.getText().toString(), email == null ? "" : email);
											
											Message message = new Message();
											message.what = 1;
											handler.sendMessage(message);
										}
									}).start();
									
									Message msg = new Message();
									msg.what = 0;
									handler.sendMessage(msg);
								} else if (boolType == 2 || boolType == 4 || boolType == 0) {
									// 新贴，回复，
									new Thread(new Runnable() {
										
										@Override
										public void run() {
											commentResult = ArticleApi.commentOnArticle(context, 
													userEmail, sessionKey1, sessionKey2, articleId, contentEdit.getText().toString(), email == null ? "" : email);
											Message message = new Message();
											message.what = 1;
											handler.sendMessage(message);
										}
									}).start();
									
									Message msg = new Message();
									msg.what = 0;
									handler.sendMessage(msg);
								}
							}
						}).start();
						
					}
				}
				

			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showExitConfirm();
			}
		});
	}

	/**
	 * Requires the launching intent to carry extras, since getExtras is dereferenced without a
	 * check, and types 2 and 4 also need user_name to be non-null. For those types a name longer
	 * than seven characters is cut to five plus an ellipsis: abcdefgh (eight characters) shows as
	 * To :abcde..., while a seven-character name shows whole. Types 1 and 3 show the
	 * private-message title. Any other reply type keeps the title from the layout.
	 */
	private void getData() {
		Intent intent = getIntent();
		articleId = intent.getExtras().getString("artical_id");
		isReply = intent.getExtras().getBoolean("flag");
		if(isReply) {
			userName = intent.getExtras().getString("user_name");
			email = intent.getExtras().getString("email");
			boolType = intent.getExtras().getInt("bool");
			if (boolType == 1 || boolType == 3) {
				titleView.setText(getString(R.string.post_private_message));
			} else if (boolType == 2 || boolType == 4) {
				if (userName.length() > 7){
					titleView.setText("To :" + userName.substring(0, 5) + "...");
				} else {
					titleView.setText("To :" + userName);
				}
				
			}
		} else {
			// In the non-reply case userName and email stay null, so sends pass an empty recipient
			// email.
			titleView.setText(getString(R.string.post_comment).toString());
		}
	}
	
	/**
	 * 提示本本还没有发出。确认退出
	 */
	protected void showExitConfirm(){
		
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		
		alertDialogBuilder.setMessage("确认返回吗？未发送的回复的内容将不会保留。");
		alertDialogBuilder.setTitle("提示");
		
		alertDialogBuilder
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					NewsPostCommentActivity.this.finish();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_postmessage);
		context = this;
		initViews();
		getData();
		showUserName();
		bindListeners();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			showExitConfirm();
			// 由确认对话框决定是否退出
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	
	
}
