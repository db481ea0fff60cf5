/*
 * Shows a five-page swipeable introduction with indicator dots, an animated overlay of four images
 * on the first four pages, and buttons on the last page that lead to the main screen or to login.
 * onCreate records a timestamp and then builds everything in initViews, which inflates the pages,
 * the date popup and its picker before wiring up the pager and buttons. Each page change calls
 * showGuideAnimation, which starts slide animations plus a worker thread whose delayed messages
 * reach uiHandler to reveal the remaining images. The confirm path checks the picked date, stores
 * it with a pregnancy flag, requests a visitor token in the background and opens the main
 * activity.
 */
package com.renlavex.babyplan.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.GuidePageAdapter;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.activity.SysApplication;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.CacheSp;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.other.e;
import kankan.wheel.widget.other.g;

public class GuideActivity extends UmengActivity implements View.OnClickListener {

	/**
	 * Created while the activity is being constructed, so the messages that worker threads post
	 * here are handled on the UI thread, where touching the image views is allowed.
	 */
	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Sent 100 ms after the index-3 bounce starts, so the bounce's filled end state is
			// cleared and the image settles back in place.
			case 2:
				pageImage1.clearAnimation();
				break;

			// Sent 1100 ms after showGuideAnimation begins, which is the 100 ms offset plus the
			// 800 ms slide plus a 200 ms pause; obj carries the page index as a boxed Integer.
			case 0:
				// Only the third page gets the short drop-in: the image starts 5% of its own
				// height above its place and slides down over 100 ms.
				if ((Integer) msg.obj == 3) {

					AnimationSet animationset1 = new AnimationSet(true);
					TranslateAnimation animation1 = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.0F,
							Animation.RELATIVE_TO_SELF, 0.0F,
							Animation.RELATIVE_TO_SELF, -0.05F,
							Animation.RELATIVE_TO_SELF, 0.0F);
					animation1.setDuration(100);
					animationset1.setStartOffset(0);
					animationset1.addAnimation(animation1);
					animationset1.setFillAfter(true);

					pageImage1.startAnimation(animationset1);

					new Thread(new Runnable() {

						@Override
						public void run() {

							try {
								Thread.sleep(100);
								uiHandler.sendMessage(uiHandler.obtainMessage(2));
							} catch (Exception e) {
							}
						}
					}).start();
				}

				pageImage1.setVisibility(View.VISIBLE);
				break;

			// Sent 300 ms after message 0, so the fourth image appears at about 1400 ms, after the
			// first one.
			case 1:
				pageImage4.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	private View guideView1, guideView2, guideView3, guideView4;
	private List<View> guideViews;
	private ViewGroup guideRoot, indicatorGroup;
	private ImageView indicatorDot, page1Image, page2Image, guideImage3,
			guideImage4, guideImage5;
	private ImageView[] indicatorDots;
	private ViewPager guidePager;
	/**
	 * Decides which overload of the picker setup initDatePicker calls; this class only reads it.
	 */
	private boolean useDefaultDate = true;
	private View timePickerView, page5View;
	private PopupWindow timePickerPopup;
	private Button cancelButton, confirmButton, loginButton, casualStrollButton,
			jumpOverButton;
	private ImageView pageImage1, pageImage2, pageImage3, pageImage4;
	/**
	 * Stay 1 until onCreate replaces them with the screen-to-reference ratios that initPageButtons
	 * uses to size the two last-page buttons.
	 */
	private float scaleX = 1;
	private float scaleY = 1;
	/**
	 * Today's date as year-month-day without zero padding, filled in by initViews before
	 * initDatePicker reads it.
	 */
	String selectedDate;
	private Context context;
	g datePicker;
	private BaseCommon common;
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	// 保存时间戳
	private void saveTimestamp() {

		// Stores the current timestamp together with the install channel, so both are saved at
		// once each time this activity is created.
		String time = BaseCommon.timestamp();

		String channel = new CommonUtils().getUmengChannel(context);

		CacheSp.setTimeTimestamp(context, time, channel);

	}

	/**
	 * Expects index 1 to 4, matching pages 0 to 3. It hides all four overlay images, loads that
	 * page's four bitmaps, shows images 2 and 3 with slide-ins, and leaves images 1 and 4 to the
	 * delayed handler messages. Any other index loads no bitmaps and starts no slides, but images
	 * 2 and 3 are still made visible.
	 */
	private void showGuideAnimation(final int index) {
		hideGuideImages();

		if (index == 1) {
			pageImage1.setImageBitmap(common.readBitmap(context,
					R.drawable.ic_guide_1_1));
			pageImage2.setImageBitmap(common.readBitmap(context,
					R.drawable.ic_guide_1_2));
			pageImage3.setImageBitmap(common.readBitmap(context,
					R.drawable.ic_guide_1_3));
			pageImage4.setImageBitmap(common.readBitmap(context,
					R.drawable.ic_guide_1_4));
		} else if (index == 2) {
			pageImage1.setImageBitmap(common.readBitmap(context,
					R.drawable.ic_guide_2_1));
			pageImage2.setImageBitmap(common.readBitmap(context,
					R.drawable.ic_guide_2_2));
			pageImage3.setImageBitmap(common.readBitmap(context,
					R.drawable.ic_guide_2_3));
			pageImage4.setImageBitmap(common.readBitmap(context,
					R.drawable.ic_guide_2_4));
		} else if (index == 3) {
			pageImage1.setImageBitmap(common.readBitmap(context,
					R.drawable.ic_guide_3_1));
			pageImage2.setImageBitmap(common.readBitmap(context,
					R.drawable.ic_guide_3_2));
			pageImage3.setImageBitmap(common.readBitmap(context,
					R.drawable.ic_guide_3_3));
			pageImage4.setImageBitmap(common.readBitmap(context,
					R.drawable.ic_guide_3_4));
		} else if (index == 4) {
			pageImage1.setImageBitmap(common.readBitmap(context,
					R.drawable.ic_guide_4_1));
			pageImage2.setImageBitmap(common.readBitmap(context,
					R.drawable.ic_guide_4_2));
			pageImage3.setImageBitmap(common.readBitmap(context,
					R.drawable.ic_guide_4_3));
			pageImage4.setImageBitmap(common.readBitmap(context,
					R.drawable.ic_guide_4_4));
		}

		pageImage2.setVisibility(View.VISIBLE);
		pageImage3.setVisibility(View.VISIBLE);

		// On pages 1, 2 and 4, image 2 enters from one full width to the left and image 3 from one
		// full width to the right, both over 800 ms after a 100 ms offset.
		if (index == 1 || index == 2 || index == 4) {

			AnimationSet animationset1 = new AnimationSet(true);
			TranslateAnimation animation1 = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, -1.0F,
					Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 0.0F);
			animation1.setDuration(800);
			animationset1.setStartOffset(100);
			animationset1.addAnimation(animation1);
			animationset1.setFillAfter(true);

			pageImage2.startAnimation(animationset1);

			AnimationSet animationset2 = new AnimationSet(true);
			TranslateAnimation animation2 = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 1.0F,
					Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 0.0F);
			animation2.setDuration(800);
			animationset2.addAnimation(animation2);
			animationset2.setStartOffset(100);
			animationset2.setFillAfter(true);

			pageImage3.startAnimation(animationset2);

		} else if (index == 3) {

			// Page 3 uses only a 5% horizontal nudge, in opposite directions, instead of a full
			// slide-in.
			AnimationSet animationset1 = new AnimationSet(true);
			TranslateAnimation animation1 = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.05F,
					Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 0.0F);
			animation1.setDuration(800);
			animationset1.setStartOffset(100);
			animationset1.addAnimation(animation1);
			animationset1.setFillAfter(true);

			pageImage2.startAnimation(animationset1);

			AnimationSet animationset2 = new AnimationSet(true);
			TranslateAnimation animation2 = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, -0.05F,
					Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 0.0F);
			animation2.setDuration(800);
			animationset2.addAnimation(animation2);
			animationset2.setStartOffset(100);
			animationset2.setFillAfter(true);

			pageImage3.startAnimation(animationset2);

		}

		// A worker thread only sleeps and posts messages. If the user swipes again before it
		// finishes, the older thread's messages still arrive and can reveal images on the new
		// page.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(1100);
					uiHandler.sendMessage(uiHandler.obtainMessage(0, index));

					Thread.sleep(300);
					uiHandler.sendMessage(uiHandler.obtainMessage(1));
				} catch (Exception ex) {
				}
			}
		}).start();
	}

	private void initViews() {
		LayoutInflater inflater = getLayoutInflater();
		guideViews = new ArrayList<View>();

		// The final page is inflated first but added last, so it ends up at pager index 4.
		page5View = inflater.inflate(R.layout.guide_item5, null);
		guideImage5 = (ImageView) page5View.findViewById(R.id.iv5);
		guideImage5.setImageBitmap(common.readBitmap(context,
				R.drawable.ic_guide_5));

		guideView1 = inflater.inflate(R.layout.guide_item1, null);

		page1Image = (ImageView) guideView1.findViewById(R.id.iv1);
		page1Image.setImageBitmap(common.readBitmap(context,
				R.drawable.touming));

		guideView2 = inflater.inflate(R.layout.guide_item2, null);

		page2Image = (ImageView) guideView2.findViewById(R.id.iv2);
		page2Image.setImageBitmap(common.readBitmap(context,
				R.drawable.touming));

		guideView3 = inflater.inflate(R.layout.guide_item3, null);

		guideImage3 = (ImageView) guideView3.findViewById(R.id.iv3);
		guideImage3.setImageBitmap(common.readBitmap(context,
				R.drawable.touming));

		guideView4 = inflater.inflate(R.layout.guide_item4, null);

		guideImage4 = (ImageView) guideView4.findViewById(R.id.iv4);
		guideImage4.setImageBitmap(common.readBitmap(context,
				R.drawable.touming));

		guideViews.add(guideView1);
		guideViews.add(guideView2);
		guideViews.add(guideView3);
		guideViews.add(guideView4);
		guideViews.add(page5View);
		// Sized from the page list, so adding a page also adds a dot.
		indicatorDots = new ImageView[guideViews.size()];

		guideRoot = (ViewGroup) inflater.inflate(R.layout.activity_guide, null);

		initTopViews();

		indicatorGroup = (ViewGroup) guideRoot.findViewById(R.id.viewGroup);
		guidePager = (ViewPager) guideRoot.findViewById(R.id.guidePages);

		for (int i = 0; i < guideViews.size(); i++) {
			indicatorDot = new ImageView(this);

			/* 适配 */
			DisplayMetrics dm = new DisplayMetrics();
			// getmetrics
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;

			// The dot size follows the exact pixel width: 320 or 480 gives 24 px, 720 gives 36 px,
			// and any other width, such as 1080, gives 54 px.
			if (screenWidth == 320 || screenWidth == 480) {
				indicatorDot.setLayoutParams(new ViewGroup.LayoutParams(24, 24));
			} else if (screenWidth == 720) {
				indicatorDot.setLayoutParams(new ViewGroup.LayoutParams(36, 36));
			} else {
				indicatorDot.setLayoutParams(new ViewGroup.LayoutParams(54, 54));
			}

			indicatorDots[i] = indicatorDot;

			// Only the first dot starts as checked, because the pager opens on page 0.
			if (i == 0) {
				indicatorDots[i]
						.setBackgroundResource(R.drawable.ic_test_buy_checked);
			} else {
				indicatorDots[i]
						.setBackgroundResource(R.drawable.ic_test_buy_uncheck);
			}
			indicatorGroup.addView(indicatorDots[i]);
		}

		// This must run after requestWindowFeature in onCreate, or the platform rejects the window
		// feature request.
		setContentView(guideRoot);

		Calendar calendar = Calendar.getInstance();
		selectedDate = calendar.get(Calendar.YEAR) + "-"
				+ (1 + calendar.get(Calendar.MONTH)) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);
		// This order matters: initPopupWindow creates timePickerView, which both initDatePicker
		// and initPageButtons look up views in.
		initPopupWindow();
		initDatePicker();
		initPageButtons();

		// Starts the first page's animation directly, because the page-change listener is not
		// called for the page shown at first.
		showGuideAnimation(1);

	}

	private void initTopViews() {
		pageImage1 = (ImageView) guideRoot.findViewById(R.id.iv1_1);
		pageImage2 = (ImageView) guideRoot.findViewById(R.id.iv1_2);
		pageImage3 = (ImageView) guideRoot.findViewById(R.id.iv1_3);
		pageImage4 = (ImageView) guideRoot.findViewById(R.id.iv1_4);

		// Images 1 and 4 start hidden because the handler reveals them later. Images 2 and 3 are
		// made visible by showGuideAnimation.
		pageImage1.setVisibility(View.INVISIBLE);
		pageImage4.setVisibility(View.INVISIBLE);

		jumpOverButton = (Button) guideRoot.findViewById(R.id.btn_jump_over);
		jumpOverButton.setVisibility(View.VISIBLE);
		jumpOverButton.setOnClickListener(this);
	}

	private void hideGuideImages() {
		pageImage1.setVisibility(View.INVISIBLE);
		pageImage2.setVisibility(View.INVISIBLE);
		pageImage3.setVisibility(View.INVISIBLE);
		pageImage4.setVisibility(View.INVISIBLE);
	}

	private void initPageButtons() {
		casualStrollButton = (Button) page5View
				.findViewById(R.id.btn_casually_stroll);
		loginButton = (Button) page5View.findViewById(R.id.btn_login);
		// Both buttons use the same 533 by 80 size and x of 91 on a 720x1280 reference, placed at
		// y 799 and 938, scaled by scaleX and scaleY.
		loginButton.setLayoutParams(DialogHelper.createLayoutParams(533, 80,
				91, 799, scaleX, scaleY));
		casualStrollButton.setLayoutParams(DialogHelper.createLayoutParams(
				533, 80, 91, 938, scaleX, scaleY));

		// The pager gets its adapter here, after every page view has been inflated.
		guidePager.setAdapter(new GuidePageAdapter(context, guideViews));
		guidePager.setOnPageChangeListener(new GuidePageChangeListener());

		cancelButton = (Button) timePickerView.findViewById(R.id.btn_cancel);
		confirmButton = (Button) timePickerView.findViewById(R.id.btn_confirm);

		TextView title = (TextView) timePickerView.findViewById(R.id.tv_title);
		title.setText("请选择宝宝生日或预产期");

		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		casualStrollButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);

	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

			// Pages 0 to 3 map to animation indexes 1 to 4. The last page hides the overlay and
			// the skip button.
			if (position < 4) {
				showGuideAnimation(position + 1);
				jumpOverButton.setVisibility(View.VISIBLE);
			} else {
				hideGuideImages();
				jumpOverButton.setVisibility(View.GONE);
			}

			// Marks the selected dot as checked and every other dot as unchecked.
			for (int i = 0; i < indicatorDots.length; i++) {
				indicatorDots[position]
						.setBackgroundResource(R.drawable.ic_test_buy_checked);
				if (position != i) {
					indicatorDots[i]
							.setBackgroundResource(R.drawable.ic_test_buy_uncheck);
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			if (timePickerPopup.isShowing()) {
				timePickerPopup.dismiss();
			}
			break;

		// Skip jumps straight to the last page, index 4, clears the overlay and updates the dots
		// itself.
		case R.id.btn_jump_over:
			hideGuideImages();
			guidePager.setCurrentItem(4);

			indicatorDots[4].setBackgroundResource(R.drawable.ic_test_buy_checked);
			for (int i = 0; i < indicatorDots.length; i++) {
				indicatorDots[4]
						.setBackgroundResource(R.drawable.ic_test_buy_checked);
				if (4 != i) {
					indicatorDots[i]
							.setBackgroundResource(R.drawable.ic_test_buy_uncheck);
				}
			}
			break;

		case R.id.btn_confirm:

			// The picked date string is used both for the checks below and for what gets stored.
			String old = datePicker.getTime();

			int thisDay = new BaseCommon().compareDate(old);
			// A negative result means a future date, per the comment below. A due date more than
			// 280 days ahead (40 weeks × 7) shows a toast and returns with the popup still open. A
			// parse failure is only printed, and the flow goes on.
			if (thisDay < 0) {
				try {

					int day = BaseCommon.daysBetween(old);

					if (day > 280) {
						new DeviceUtil()
								.showToast(context, "日期选择不符合要求，大于40周了哦");
						return;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			// 表示大于今天---预产期
			if (new BaseCommon().compareDate(old) < 0) {
				new BaseCommon().spSetRecodePregnancy(context, true);
			} else {
				new BaseCommon().spSetRecodePregnancy(context, false);
			}

			// The token request runs on its own thread and is not awaited, so the main activity
			// starts without waiting for it.
			requestVisitorToken();
			new BaseCommon().sharedBabyBirth(context, old);
			startActivity(new Intent(getApplicationContext(), MainActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
					.putExtra("needShowTestGame", false));
			// The popup is dismissed before finish so that it does not outlive its activity.
			timePickerPopup.dismiss();
			finish();

			break;

		case R.id.btn_casually_stroll:

			// When this check passes, the button toggles the date popup and the user's choice
			// continues through btn_confirm. Otherwise a birthday from the date utility is stored
			// at once and the popup is skipped.
			if (new BabyPlanUtils().isAgeShownForGuest(context)) {

				if (timePickerPopup.isShowing()) {
					timePickerPopup.dismiss();
				} else {
					timePickerPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				}

			} else {

				String birthday = DateUtil2.getFormateCreatedDate3();

				System.out.println("birthday :" + birthday);

				requestVisitorToken();
				new BaseCommon().sharedBabyBirth(context, birthday);
				startActivity(
						new Intent(getApplicationContext(), MainActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
								.putExtra("needShowTestGame", false));
				finish();

			}

			break;

		// The main activity is started first and login is opened after it, so the login screen
		// sits on top of the main screen when this activity finishes.
		case R.id.btn_login:
			startActivity(new Intent(getApplicationContext(), MainActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
					.putExtra("needShowTestGame", false));
			BaseCommon.jumpLoginActivity(context);
			finish();
			break;
		}

	}

	/**
	 * Fire-and-forget: the thread holds the activity context and can still be running after the
	 * activity has finished.
	 */
	private void requestVisitorToken() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				new AccessToken().getVisitorAccessTokenData(context);
			}
		}).start();
	}

	private void initDatePicker() {
		e picker = new e(this);
		datePicker = new g(timePickerView, useDefaultDate);
		datePicker.a = picker.getHeight();

		// The calendar defaults to now and is replaced only when the check on selectedDate passes
		// and parsing succeeds. A parse failure keeps today's date.
		Calendar calendar = Calendar.getInstance();
		if (kankan.wheel.widget.other.a_2.a(selectedDate, "yyyy-MM-dd hh:ss")) {
			try {
				calendar.setTime(dateFormat.parse(selectedDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		int year = calendar.get(Calendar.YEAR);
		// Calendar months are 0-based (January is 0), and the value is passed on unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		if (useDefaultDate) {
			datePicker.a(year, month, day, 0, 0);
		} else {
			datePicker.a(year, month, day);
		}
	}

	/**
	 * 初始化日期选择Popup
	 */
	private void initPopupWindow() {
		// A focusable popup with full width and wrapped height, whose content view is the one the
		// picker and its buttons are found in.
		timePickerView = getLayoutInflater().inflate(R.layout.timepicker, null);
		timePickerPopup = new PopupWindow(timePickerView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		timePickerPopup.setAnimationStyle(R.style.PushOutNIn);

		// Setting a background drawable lets the focusable popup be dismissed by touching outside
		// it or pressing back.
		ColorDrawable dw = new ColorDrawable(0xFF444444);
		timePickerPopup.setBackgroundDrawable(dw);
		timePickerPopup.update();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, which initViews calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// These are set before initViews, because the bitmap loading and view setup there read
		// both.
		common = new BaseCommon();
		context = this;

		// Ratios against a 720x1280 reference, for example a width of 1080 gives scaleX 1.5 and a
		// height of 1920 gives scaleY 1.5.
		scaleX = width / 720f;
		scaleY = height / 1280f;

		saveTimestamp();
		initViews();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Reacts only to the first back press event, so holding the key down does not stack
		// several dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			try {
				new AlertDialog.Builder(GuideActivity.this)
						.setTitle("退出")
						.setMessage("确认退出宝贝全计划吗?")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("确定",

						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming exits through the application singleton. Cancelling
								// or dismissing the dialog does nothing and leaves the guide open.
								SysApplication.getInstance().exit();
							}
						})
						.setNegativeButton("返回",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								})
						.setOnCancelListener(
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
									}
								}).show();
			} catch (Exception e) {

			}

			// Consuming back keeps the default behaviour from finishing the activity while the
			// dialog is shown.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
