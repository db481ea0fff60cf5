/*
 * Settings screen with six tappable rows, an accompany toggle, the app version and the cache size.
 * Every tap highlights the tapped row and clears the others before acting on it. Rows open social
 * and FAQ pages, clear the cache and show the new size, confirm logout, or flip the accompany
 * setting. The accompany setting is read from CacheSp on create, and each change updates the
 * toggle and label and is saved back with the current date.
 */
package com.renlavex.babyplan.activity.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renlavex.babycommon.widgets.ToggleButton;
import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.account.GoodsHelper;
import com.renlavex.babyplan.activity.information.IntroductionActivity;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.babyplan.data.FileSizeUtil;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.activity.OfficialActivity;
import com.renlavex.gst.common.activity.TopicActivity;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.CacheSp;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;

import java.io.File;
import java.util.List;

/**
 * 设置界面，修改设置
 */
public class SetUpActivity extends TopicActivity implements View.OnClickListener {

	private Context context;

	private TextView tv_version_name, tv_log_out, tv_clear_cache_size, tv_clear_cache, tv_questions, tv_sina, tv_wechat, tv_accompany,tv_open_status;
	
	private ToggleButton tb_open;

	/**
	 * 退出登录的弹出框
	 */
	private AlertDialog builder;

	/**
	 * The six tappable rows, in order: weibo, wechat, clear cache, questions, log out, accompany.
	 */
	private TextView[] mMenuList;
	
	private BaseCommon utils;
	/**
	 * 是否允许陪伴啊
	 */
	private boolean permission_accompany=true;
	
	private void initData() {
		context = this;
		utils=new BaseCommon();
		permission_accompany = CacheSp.getRecoderFirstEnterAppStatus(context);
	}

	/**
	 * Clears every row first, so only the selected index keeps the gray highlight.
	 */
	private void resetMenuList(int selected) {
		resetMenu();
		mMenuList[selected].setBackgroundColor(Color.parseColor("#f1f1f1"));
	}
	
	/**
	 * A tap on a view outside the list, such as the toggle, clears every row without highlighting
	 * one.
	 */
	private void resetMenuList(View view) {
		int selected = -1;
		for (int i = 0; i < mMenuList.length; i++) {
			if (view == mMenuList[i]) {
				selected = i;
				break;
			}
		}
		if (selected != -1) {
			resetMenuList(selected);
		}else{
			resetMenu();
		}
	}

	private void initView() {
		setTopView();
		tv_accompany=(TextView) findViewById(R.id.tv_accompany);
		tv_open_status=(TextView) findViewById(R.id.tv_open_status);
		tb_open=(ToggleButton) findViewById(R.id.tb_open);
		tv_sina = (TextView) findViewById(R.id.tv_sina);
		tv_wechat = (TextView) findViewById(R.id.tv_wechat);
		tv_questions = (TextView) findViewById(R.id.tv_questions);
		tv_version_name = (TextView) findViewById(R.id.tv_version_name);
		tv_log_out = (TextView) findViewById(R.id.tv_log_out);
		tv_clear_cache_size = (TextView) findViewById(R.id.tv_clear_cache_size);
		tv_clear_cache = (TextView) findViewById(R.id.tv_clear_cache);
		

		String version = new CommonUtils().getAppVersionName(context);
		tv_version_name.setText("V" + version);

		// Must be filled before resetMenu and setEvent run, since resetMenu attaches the click
		// listener to every row.
		mMenuList = new TextView[6];
		mMenuList[0] = tv_sina;
		mMenuList[1] = tv_wechat;
		mMenuList[2] = tv_clear_cache;
		mMenuList[3] = tv_questions;
		mMenuList[4] = tv_log_out;
		mMenuList[5] = tv_accompany;
		getCacheDirSize();

		tvTitle.setText("设 置");
		resetMenu();
		setToggleBG();
		setEvent();
	}
	
	private void setEvent(){
		tb_open.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggleChanged(boolean on) {
				// Keeps the field in step with the toggle, then redraws and saves, in the same
				// order as a tap on the accompany row.
				permission_accompany=on?true:false;
				setToggleBG();
				saveStatus();
			}
		});
	}
	
	/**
	 * Besides clearing highlights, this also attaches this activity as click listener to each row;
	 * doing it again on each tap replaces the same listener.
	 */
	private void resetMenu(){
		for(int i=0;i<mMenuList.length;i++){
			mMenuList[i].setBackgroundColor(getResources().getColor(R.color.transparent));
			mMenuList[i].setOnClickListener(this);
		}
	}

	/**
	 * 获取缓存大小
	 */
	private void getCacheDirSize() {
		// A size of zero is shown as "0" without calling the formatter; if reading the size
		// throws, the label keeps its old text.
		File dir = context.getCacheDir();
		FileSizeUtil fileSizeUtil = FileSizeUtil.getInstance();
		try {
			long dirSize = fileSizeUtil.getFolderSize(dir);
			String formatFileSize = "0";
			if (dirSize > 0) {
				formatFileSize = fileSizeUtil.formatFileSize(dirSize);
			}
			tv_clear_cache_size.setText(formatFileSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void saveStatus(){
		// Stores the current date with 0 when accompany is on and 6 when it is off.
		if (permission_accompany) {
			CacheSp.setRecoderFirstEnterAppStatus(context, DateUtil2.getDate(), 0);
		}else{
			CacheSp.setRecoderFirstEnterAppStatus(context, DateUtil2.getDate(), 6);
		}
	}
	
	private void setToggleBG(){
		if (permission_accompany) {
			tb_open.setToggleOn();
			tv_open_status.setText("打开");
		}else{
			tb_open.setToggleOff();
			tv_open_status.setText("关闭");
		}
	}

	/**
	 * 清除缓存目录
	 */
	private void getCachDir() {
		File dir = context.getCacheDir();
		// Passes the current time as the age limit, then removes the two WebView databases and
		// shows the recalculated size.
		new BabyPlanUtils().deleteOldFiles(dir, System.currentTimeMillis());
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
		new DeviceUtil().showToast(context, "清除缓存成功");
		getCacheDirSize();
	}

	/**
	 * 确定是否退出
	 */
	private void DialogShow() {
		builder = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle("退出").setMessage("退出账户将会删除你的游戏下载数据。\n您确定退出吗？").setPositiveButton("登出并且清空", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Logs out and clears data on the main thread, then resets a preference to "0" for
				// each stored baby on a background thread. The account-change flag is set before
				// the page closes.
				new GoodsHelper().logoutAndClearData(context);

				new Thread(new Runnable() {
					@Override
					public void run() {
						List<Baby> babies = Baby.getBabysInfo(context);
						if (babies != null && babies.size() > 0) {
							int size = babies.size();
							for (int i = 0; i < size; i++) {
								utils.createSharedPrefences(context, new Baby(context).getBid() + "", "0", 0);
							}
						}
					}
				}).start();
				CacheSp.setChangeAccount(context, true);
				finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				builder.dismiss();
			}
		}).show();
	}

	@Override
	public void onClick(View v) {
		resetMenuList(v);
		// Logging out is offered only to a logged-in user; otherwise a toast says the user has not
		// logged in.
		if (v == tv_log_out) {
			if (User.isLogin(context)) {
				DialogShow();
			} else {
				new DeviceUtil().showToast(context, "您还没有登录");
			}
		} else if (v == tv_sina) {
			startActivity(new Intent(context, OfficialActivity.class).putExtra("url", "http://weibo.com/example_account").putExtra("title", "新浪微博").putExtra("picurl", ""));
		} else if (v == tv_wechat) {
			startActivity(new Intent(context, IntroductionActivity.class).putExtra("title", getString(R.string.officialWeChat)).putExtra("pic_list", "ic_wechat_info"));
		} else if (v == tv_questions) {
			startActivity(new Intent(context, OfficialActivity.class).putExtra("url", "http://api.app.example/faq.php?controller=faq&action=faq").putExtra("title", "常见问题").putExtra("picurl", ""));
		} else if (v == tv_clear_cache) {
			getCachDir();
		}else if (v == tv_accompany) {
			// Tapping the row flips the setting just as the toggle does, then redraws and saves
			// it.
			permission_accompany=!permission_accompany;
			setToggleBG();
			saveStatus();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_up);
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
