/*
 * Shows the detailed report for one development indicator. onCreate reads the baby id, month, key,
 * type, ratio and grade from the intent extras. bindData then styles a list header for that type
 * and fills in the grade and percentage. A worker thread fetches feedback entries, which the
 * main-thread handler puts into the list. The share button sends a bitmap through the same
 * handler, which paints the window into it, saves it and passes the file to the share helper.
 */
package com.renlavex.babyplan.activity.test;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.EmptyListAdapter;
import com.renlavex.babyplan.adapter.FeedbackAdapter;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.common.config.StoragePaths;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.ShareHelper;
import com.renlavex.common.config.CircleProgress;
import com.renlavex.gst.common.activity.TopicActivity;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.CacheSp;
import com.renlavex.newapi.base.Feedback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class TestSingleIndicatorActivity extends TopicActivity implements
		View.OnClickListener {
	
	private Context context;
	private RelativeLayout actionLayout,languageLayout,emotionLayout,cognitionLayout,reportLayout;
	private ListView listView;
	private ProgressDialog progressDialog;
	private FeedbackAdapter adapter;
	private List<Feedback> feedbacks = new ArrayList<Feedback>();
	private ImageView  typeIcon;
	private TextView pjdjTextView;	//评级等级View
	private TextView percentTextView;	//百分比
	private String babyId;
	private int month;		//月龄
	private String keyId;	//tag标签
	private String type;	//指标的类型
	
	private View headView;	//listview的头部View
	private TextView pjTextView;		//评级View
	private View view_bg;	//背景View
	private TextView typeTitle,typeEnglish;	//指标标题，指标英文标题
	private String level;	//指标达标比例
	private String grade;	//评级
	
	private CircleProgress progressView;		//圆环进度条
	public Set<String> seenKeys = new HashSet<String>();
	/**
	 * Header widgets are looked up on headView rather than the activity because they live in the
	 * inflated header layout; bindData must run only after all of them are assigned.
	 */
	private void initViews() {
		setTopView();
		reportLayout = (RelativeLayout) findViewById(R.id.report_layout);
		listView = (ListView) findViewById(R.id.list_view);
		headView = LayoutInflater.from(context).inflate(R.layout.danxiangchaxun_head, null);
		view_bg = headView.findViewById(R.id.view_bg);
		typeIcon = (ImageView) headView.findViewById(R.id.iv_type_icon);
		typeTitle = (TextView) headView.findViewById(R.id.tv_type_title);
		typeEnglish = (TextView) headView.findViewById(R.id.tv_type_english);
		pjTextView = (TextView) headView.findViewById(R.id.tv_pingji);
		pjdjTextView = (TextView) headView.findViewById(R.id.tv_evaluate);
		percentTextView = (TextView) headView.findViewById(R.id.tv_percent);
		actionLayout = (RelativeLayout) headView.findViewById(R.id.rl_dongzuo);
		languageLayout = (RelativeLayout) headView.findViewById(R.id.rl_yuyan);
		emotionLayout = (RelativeLayout) headView.findViewById(R.id.rl_qingxu);
		cognitionLayout = (RelativeLayout) headView.findViewById(R.id.rl_renzhi);
		progressView = (CircleProgress) headView.findViewById(R.id.progress);
		bindData();
		
		
		tvTitle.setText("手机版测评报告");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("分享");
		// The header is added before any adapter is set, and a placeholder EmptyListAdapter is
		// attached so the header shows while feedback is still loading; the handler later swaps in
		// the real adapter.
		listView.addHeaderView(headView);
		

		listView.setAdapter(new EmptyListAdapter());
		
		btnRight.setOnClickListener(this);
	}
	
	//处理百分比
	private String formatPercent(String value) {
		// Turns a ratio string into a percentage with one decimal, e.g. "0.1234" gives 12.34 and
		// then "12.3"; null or empty gives "0", while non-numeric text makes parseFloat throw.
		// Locale.US keeps the decimal separator a dot, so saveTofloat can parse the result back.
		String percent = "0";
		if (value != null && !value.equals("")) {
			float f = Float.parseFloat(value) * 100;
			percent = String.format(Locale.US, "%.1f", f);
		}
		
		return percent;
	}
	//百分比取整数
	private int saveTofloat(String para) {
		// Parses the rounded percentage again and drops the fraction, except that anything
		// strictly between 0 and 1 is raised to 1 so a tiny ratio still shows on the ring: "0.004"
		// gives 0.4 then 1, and "0.756" gives 75.6 then 75.
		float value2int = Float.parseFloat(formatPercent(para));
		if (value2int>0 && value2int<1) {//优于0%小于1%的处理为1%
			return (int) value2int+1;						
		}else {
			return (int) value2int;
		}
	}
	
	@SuppressWarnings("deprecation")
	private void bindData(){
		// type must be non-null because equals is called on it; an unmatched value changes none of
		// the type-specific views, but the grade and percentage below are still filled in.
		if (type.equals("dongzuo")) {
			actionLayout.setVisibility(View.VISIBLE);
			view_bg.setBackgroundResource(R.drawable.corner_test_dongzuo);
			typeIcon.setImageResource(R.drawable.ic_test_icon_dongzuo);
			typeTitle.setText(getString(R.string.dongzuo_fazhan));
			typeEnglish.setText(getString(R.string.dongzuo_fazhan_english));
		}else if (type.equals("yuyan")) {
			languageLayout.setVisibility(View.VISIBLE);
			view_bg.setBackgroundResource(R.drawable.corner_test_yuyan);
			typeIcon.setImageResource(R.drawable.ic_test_icon_yuyan);
			typeTitle.setText(getString(R.string.yuyan_fazhan));
			typeEnglish.setText(getString(R.string.yuyan_fazhan_english));
		}else if (type.equals("qingxu")) {
			emotionLayout.setVisibility(View.VISIBLE);
			view_bg.setBackgroundResource(R.drawable.corner_test_qingxu);
			typeIcon.setImageResource(R.drawable.ic_test_icon_qingxu);
			typeTitle.setText(getString(R.string.qingxu_fazhan));
			typeEnglish.setText(getString(R.string.qingxu_fazhan_english));
		}else if (type.equals("renzhi")) {
			cognitionLayout.setVisibility(View.VISIBLE);
			view_bg.setBackgroundResource(R.drawable.corner_test_renzhi);
			typeIcon.setImageResource(R.drawable.ic_test_icon_renzhi);
			typeTitle.setText(getString(R.string.renzhi_fazhan));
			typeEnglish.setText(getString(R.string.renzhi_fazhan_english));
		}

		pjTextView.setText(grade);
		// level feeds both the percentage text and the progress ring through the two helpers
		// above.
		pjdjTextView.setText(new BabyPlanUtils().getGradeLabel(grade));
		percentTextView.setText(formatPercent(level)+"%");
		progressView.setMainProgress(saveTofloat(level));
	}
	/**
	 * Created while the activity is built on the main thread, so it is tied to the main looper and
	 * worker threads can post UI work to it: what 0 means feedback has loaded, and what 1 carries
	 * a bitmap to share.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dismissLoading();
				// A null or empty result keeps the placeholder adapter, so only the header is
				// shown.
				if (feedbacks != null && feedbacks.size() > 0) {
					adapter = new FeedbackAdapter(context, feedbacks);
					listView.setAdapter(adapter);
				}
				
				break;
			case 1:
				Canvas canvas = null;
				Bitmap bitmap = (Bitmap) msg.obj;
				canvas = new Canvas(bitmap);
				getWindow().getDecorView().draw(canvas);
				String path = new CommonUtils().saveBitmapToDir(new File(
						StoragePaths.PIC_DIR), bitmap);
				
				String string = "独家儿童发展测评：在线测评-专业报告-训练任务，了解与完善孩子成长每一步";
				String content = "宝宝每个阶段的成长你不知道吧？专业的测评工具能够帮助你找到答案！";
				DeviceUtil deviceUtil = new DeviceUtil();
				
				// The image is saved before the network check, so it is written even when sharing
				// is refused for lack of a connection.
				String shareUrl = CacheSp.getShareUrl(context);
				if (deviceUtil.isNetworkConnected(context)) {
					ShareHelper.shareThreadWithMessage(context, "", string, path, content, "", "", shareUrl);
				} else {
					deviceUtil.showToast(context, "没有网络，请连接网络后再试");
				}
				break;

			default:
				break;
			}
		};
	};
	
	private void dismissLoading() {
		progressDialog = new BaseCommon().dismissProgress(context,
				progressDialog);
	}

	private void showLoading(String message) {
		// When offline no dialog is shown, but getData still starts the loader and dismissLoading
		// runs when it finishes.
		DeviceUtil deviceUtil = new DeviceUtil();
		if (deviceUtil.isNetworkConnected(context)) {
			if (context != null
					&& !((Activity) context).isFinishing()) {
				progressDialog = new BaseCommon().showProgress(
						progressDialog, context, message);
			}
		}
	}
	
	private void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Feedback feedback = new Feedback();
				// Runs off the main thread, with month sent as text; the result replaces feedbacks
				// before message 0 is posted.
				feedbacks = feedback.testFeedback(context, babyId, month + "",
						keyId);
				handler.sendMessage(handler.obtainMessage(0));
			}
		}).start();
	}
	
	private void getIntentValue() {
		// All extras are read through getExtras(), so the intent must carry a bundle; missing keys
		// give null strings or a month of 0. The sender in this program puts the ratio under level
		// and the grade text under grade.
		babyId = getIntent().getExtras().getString("baby_id");
		month = getIntent().getExtras().getInt("month");
		keyId = getIntent().getExtras().getString("key_id");
		type = getIntent().getExtras().getString("type");
		level = getIntent().getExtras().getString("level");
		grade = getIntent().getExtras().getString("grade");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right://分享
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Only the allocation happens here; drawing and sharing run in the handler. A
					// report_layout with no size yet makes createBitmap throw.
					Bitmap bitmap = Bitmap.createBitmap(reportLayout.getWidth(),
							reportLayout.getHeight(), Bitmap.Config.ARGB_8888);
					handler.sendMessage(handler.obtainMessage(1, bitmap));
				}
			}).start();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_report_detail);
		context = this;	
		// getIntentValue must come before initViews because bindData reads type, level and grade.
		getIntentValue();
		initViews();
		showLoading("正在加载...");
		getData();
	}
}
