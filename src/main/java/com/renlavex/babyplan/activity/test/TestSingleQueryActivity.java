/*
 * Shows the summary report, with one card per development indicator filled from intent extras. The
 * baby's age in months decides which cards appear. The is_vip extra decides whether the language,
 * emotion and cognition cards show their level text or an icon that leads to the VIP purchase
 * flow. Tapping a card opens TestSingleIndicatorActivity with that indicator's key, ratio and
 * grade; the action card always opens, the others only for VIP users. The share button captures
 * the screen through a handler in the same way as the detail screen.
 */
package com.renlavex.babyplan.activity.test;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.common.config.StoragePaths;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.ShareHelper;
import com.renlavex.gst.common.activity.TopicActivity;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.CacheSp;
import com.renlavex.newapi.base.Baby;

import java.io.File;

/**
 * 单项查询
 * 
 * @category 宝宝计划内容
 */
public class TestSingleQueryActivity extends TopicActivity implements
		View.OnClickListener {

	private Context context;
	private TextView actionView, languageView, emotionView, cognitionView,
			nameView;
	private TextView languageWordView,emotionWordView,cognitionWordView;	//语言，情绪，认知标题母文字
	private ImageView languageIcon,emotionIcon,cognitionIcon;	//语言，情绪，认知图标
	private ImageView topPicView;

	private RelativeLayout languageLayout, emotionLayout, cognitionLayout;
	private RelativeLayout reportLayout,trainingLayout;

	private View actionCard, languageCard, emotionCard, cognitionCard;

	/**
	 * Level texts from the intent, shown on the cards and later passed to the detail screen as its
	 * grade.
	 */
	private String levelDz, levelRz, levelQx, levelYy;		//动作、认知、情绪、语言指标等级
	/**
	 * Ratios from the intent, not shown here; each one is handed to the detail screen under its
	 * level extra.
	 */
	private String trAction,trCognitive,trMotion,trLanguage;//一键训练动作、认知、情绪、语言对应该项指标达标比例
	private BabyPlanUtils dataHelper;
	private int month;
	private String babyId;
	private boolean isVip = false;
	/**
	 * Set by onClick just before openDetail and sent as the key_id extra, which the detail screen
	 * passes to its feedback query.
	 */
	private int keyId;
	
	/**
	 * 设置语言、情绪、认知卡片中各控件的显示状态
	 */
	private void setCardVisibility(int languageView_basic, int languageIcon_vip, int languageWordView_basic, int emotionView_basic,
			int emotionIcon_vip, int emotionWord_basic, int cognitionView_basic, int cognitionIcon_vip, int cognitionWord_basic) {
		// Arguments come in three triples, one per card, each covering the level text, the icon
		// and the title text; initViews passes VISIBLE, GONE, VISIBLE per card for VIP users and
		// the reverse pattern otherwise.
		languageView.setVisibility(languageView_basic);
		languageIcon.setVisibility(languageIcon_vip);
		languageWordView.setVisibility(languageWordView_basic);
		
		emotionView.setVisibility(emotionView_basic);
		emotionIcon.setVisibility(emotionIcon_vip);
		emotionWordView.setVisibility(emotionWord_basic);
	
		cognitionView.setVisibility(cognitionView_basic);
		cognitionIcon.setVisibility(cognitionIcon_vip);
		cognitionWordView.setVisibility(cognitionWord_basic);
	}
	
	private void loadBabyId() {
		Baby baby = new Baby(context);
		// Appending an empty string turns the id into text for the baby_id extra; it must be
		// loaded before any card can be tapped.
		babyId = baby.getBid() + "";
	}
	private void openDetail(int keyId,String type, boolean canOpen,String grade,String level) {
		// Callers pass the ratio as grade and the card's text as level, and the extras swap them
		// back, so the detail screen receives the ratio under level and the text under grade. A
		// false canOpen starts the buy-VIP flow with the testReport source instead.
		if (!canOpen) {
			new BaseCommon().gotoBuyVip(context, "testReport");
		} else {
			Intent intent = new Intent(context, TestSingleIndicatorActivity.class);
			startActivity(intent.putExtra("baby_id", babyId)
								.putExtra("month", month)
								.putExtra("type", type)
								.putExtra("key_id", keyId+"")
								.putExtra("level", grade)
								.putExtra("grade", level));
		}
	}
	
	private void setTextIfPresent(TextView textView, String stringResId) {
		// A level string is passed in despite the parameter name; the view keeps its layout text
		// when capitalizeFirst returns null or empty.
		String text = dataHelper.capitalizeFirst(stringResId);
		if (text != null && !text.equals("")) {
			textView.setText(text);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		setTopView();
		reportLayout = (RelativeLayout) findViewById(R.id.report_layout);
		actionCard = findViewById(R.id.v_dongzuo);
		languageCard = findViewById(R.id.v_yuyan);
		emotionCard = findViewById(R.id.v_qingxu);
		cognitionCard = findViewById(R.id.v_renzhi);
		
		actionView = (TextView) findViewById(R.id.tv_dongzuo);
		languageView = (TextView) findViewById(R.id.tv_yuyan);
		emotionView = (TextView) findViewById(R.id.tv_qingxu);
		cognitionView = (TextView) findViewById(R.id.tv_renzhi);
		languageWordView = (TextView) findViewById(R.id.tv_yuyan_word);
		emotionWordView = (TextView) findViewById(R.id.tv_qingxu_word);
		cognitionWordView = (TextView) findViewById(R.id.tv_renzhi_word);
		
		languageIcon = (ImageView)findViewById(R.id.iv_yuyan);
		emotionIcon = (ImageView)findViewById(R.id.iv_qingxu);
		cognitionIcon = (ImageView)findViewById(R.id.iv_renzhi);
		
	

		cognitionLayout = (RelativeLayout) findViewById(R.id.rl_renzhi);
		languageLayout = (RelativeLayout) findViewById(R.id.rl_yuyan);
		emotionLayout = (RelativeLayout) findViewById(R.id.rl_qingxu);

		nameView = (TextView) findViewById(R.id.tv_name);
		topPicView = (ImageView) findViewById(R.id.iv_top_pic);

		// These read the intent values, so getIntentValue must run before initViews.
		setTextIfPresent(actionView, levelDz);
		setTextIfPresent(cognitionView, levelRz);
		setTextIfPresent(emotionView, levelQx);
		setTextIfPresent(languageView, levelYy);

		trainingLayout = (RelativeLayout)findViewById(R.id.rl_xunlian);
		
		
			if (Baby.getBabyAgeOfMonth(context) == month) {
				trainingLayout.setVisibility(View.GONE);
			}else {
				trainingLayout.setVisibility(View.GONE);
			}

			
		// Under 5 months the language card is reused as the emotion card, restyled and given the
		// emotion level, while the cognition slot is made INVISIBLE (keeping its space) and the
		// emotion slot GONE; onClick routes that card to the emotion detail for the same ages.
		// From 5 to 18 months only the language slot is removed, and from 19 months all four
		// remain.
		if (month < 5) {
			cognitionLayout.setVisibility(View.INVISIBLE);
			emotionLayout.setVisibility(View.GONE);
			languageCard.setBackgroundResource(R.drawable.corner_test_qingxu);
			setTextIfPresent(languageView, levelQx);
			nameView.setText("情绪发展");
			topPicView.setBackgroundResource(R.drawable.ic_test_icon_qingxu);
		}else if (month < 19) {
			languageLayout.setVisibility(View.GONE);
		}

		// For a non-VIP user each of the three cards hides its level and title text and shows its
		// icon, which onClick sends to the buy-VIP flow.
		if (isVip) {
			setCardVisibility(View.VISIBLE,View.GONE,View.VISIBLE, View.VISIBLE,View.GONE,View.VISIBLE, View.VISIBLE,View.GONE,View.VISIBLE);
		}else {
			
			setCardVisibility(View.GONE,View.VISIBLE,View.GONE, View.GONE,View.VISIBLE,View.GONE, View.GONE,View.VISIBLE,View.GONE);
		}
		

		tvTitle.setText("手机版测评报告");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("分享");
		// Both the card bodies and the icons get this listener; for a non-VIP user, a tap on a
		// card body also ends in the buy-VIP flow through openDetail, except on the action card.
		actionCard.setOnClickListener(this);
		languageCard.setOnClickListener(this);
		emotionCard.setOnClickListener(this);
		cognitionCard.setOnClickListener(this);
		trainingLayout.setOnClickListener(this);
		
		languageIcon.setOnClickListener(this);
		emotionIcon.setOnClickListener(this);
		cognitionIcon.setOnClickListener(this);
		
		btnRight.setOnClickListener(this);
	}

	private void getIntentValue() {
		// Read through getExtras(), so the intent must carry a bundle; a missing is_vip means
		// non-VIP, and a missing month means 0, which selects the under-5 layout.
		isVip = getIntent().getExtras().getBoolean("is_vip");
		levelDz = getIntent().getExtras().getString("level_dz");
		levelRz = getIntent().getExtras().getString("level_rz");
		levelQx = getIntent().getExtras().getString("level_qx");
		levelYy = getIntent().getExtras().getString("level_yy");
		trAction = getIntent().getExtras().getString("tr_action");
		trCognitive = getIntent().getExtras().getString("tr_cognitive");
		trMotion = getIntent().getExtras().getString("tr_motion");
		trLanguage = getIntent().getExtras().getString("tr_language");
		month = getIntent().getExtras().getInt("month");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v_renzhi:// 认知
			keyId = 74;
			// The level text is read from the view at tap time, so it is whatever setTextIfPresent
			// left there, or the layout's own text when the extra was empty.
			openDetail(keyId, "renzhi", isVip,trCognitive,cognitionView.getText().toString());
			break;
		case R.id.v_qingxu:// 情绪
			keyId = 73;
			openDetail(keyId, "qingxu", isVip,trMotion,emotionView.getText().toString());
			break;
		case R.id.v_yuyan:// 语言
			// Mirrors the under-5 layout, where this card stands for emotion; emotionView was also
			// given levelQx, so the same level is sent.
			if (month < 5) {
				keyId = 73;
				openDetail(keyId, "qingxu", isVip,trMotion,emotionView.getText().toString());
			}else {
				keyId = 75;
				openDetail(keyId, "yuyan", isVip,trLanguage,languageView.getText().toString());
			}
			break;
		case R.id.v_dongzuo:// 动作
			keyId = 72;
			// Passes true for canOpen, so the action detail opens for every user.
			openDetail(keyId, "dongzuo", true,trAction,actionView.getText().toString());
			break;
		case R.id.iv_renzhi:// 认知
			new BaseCommon().gotoBuyVip(context, "testReport");
			break;
		case R.id.iv_qingxu:// 情绪
			new BaseCommon().gotoBuyVip(context, "testReport");
			break;
		
		case R.id.iv_yuyan:// 语言
				new BaseCommon().gotoBuyVip(context, "testReport");
			break;
		case R.id.rl_xunlian:// 训练游戏
			startActivity(new Intent(context, TestGameListActivity.class));
			break;
		case R.id.btn_right:
			new Thread(new Runnable() {
				@Override
				public void run() {
					// RGB_565 drops alpha and uses half the memory of ARGB_8888; drawing and
					// sharing happen later in the handler. report_layout needs a non-zero size, or
					// createBitmap throws.
					Bitmap bitmap = Bitmap
							.createBitmap(reportLayout.getWidth(),
									reportLayout.getHeight(), Bitmap.Config.RGB_565);
					handler.sendMessage(handler.obtainMessage(1, bitmap));
				}
			}).start();
			break;
		default:
			break;
		}
	}
	/**
	 * Built on the main thread along with the activity, so it runs the UI work posted from the
	 * share thread; only what 1 is handled.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Canvas canvas = null;
				Bitmap bitmap = (Bitmap) msg.obj;
				canvas = new Canvas(bitmap);
				getWindow().getDecorView().draw(canvas);
				// The file is saved before the connectivity check, so it is written even when
				// sharing is refused.
				String path = new CommonUtils().saveBitmapToDir(new File(
						StoragePaths.PIC_DIR), bitmap);
				
				String string = "独家儿童发展测评：在线测评-专业报告-训练任务，了解与完善孩子成长每一步";
				String content = "宝宝每个阶段的成长你不知道吧？专业的测评工具能够帮助你找到答案！";
				DeviceUtil deviceUtil = new DeviceUtil();
				
				String shareUrl = CacheSp.getShareUrl(context);
				if (deviceUtil.isNetworkConnected(context)) {
					ShareHelper.shareThreadWithMessage(context,"",string, path, content, "","", shareUrl);
				} else {
					deviceUtil.showToast(context, "没有网络，请连接网络后再试");
				}
				break;

			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_report_list2);
		context = this;
		// dataHelper must exist before initViews calls setTextIfPresent, and babyId is loaded
		// before any card can be tapped.
		dataHelper = new BabyPlanUtils();
		getIntentValue();
		loadBabyId();
		initViews();
	}
}
