/*
 * Shows the parent-assistant screen for the current baby: stage title and description, a
 * sex-specific height and weight note, an intimacy bar with baby and parent avatars placed along
 * it, and a task grid. onCreate runs initData, which starts a background request when a birthday
 * is known, then builds the views. The result returns through dataHandler on the main thread,
 * fills the views and calls refreshBabyInfo, which decodes both avatars in an AsyncTask. onResume
 * reloads when the baby changes, after the offline flag, or whenever a birthday is known. The
 * share button captures the window and shares it with the last response's URL.
 */
package com.renlavex.babyplan.activity.assistant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.infocenter.InfoBabyListActivity;
import com.renlavex.babyplan.adapter.AssistantTaskAdapter2;
import com.renlavex.babyplan.adapter.EmptyListAdapter;
import com.renlavex.babyplan.add.base.Assistant;
import com.renlavex.babyplan.add.base.AssistantTask;
import com.renlavex.babyplan.add.base.MyGridView;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.common.config.StoragePaths;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DateUtil;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.ShareHelper;
import com.renlavex.gst.common.activity.Topic2Activity;
import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.ImageUtil;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AssistantActivity extends Topic2Activity implements View.OnClickListener {

	private RelativeLayout mmzsLayout;
	private RelativeLayout contentLayout;
	private RelativeLayout resultLayout;
	private ScrollView scrollView;
	private LinearLayout moreLayout;
	private Context context;
	private Assistant assistant;
	/**
	 * Static, like gridView and tipsView, so these hold the adapter and views of whichever
	 * instance assigned them last.
	 */
	public static AssistantTaskAdapter2 adapter;
	public static MyGridView gridView;
	private CommonUtils fileUtil;
	/** 父母图标 ，宝贝图标 **/
	private ImageView momAvatar, userAvatar, babyAvatar;
	public static TextView tipsView;
	private TextView descriptionView, titleView;
	private ImageView lineView;
	private TextView babyNameView, ageView, stageView, heightWeightView;
	private TextView intimacyPercentView;
	private User user;
	private ProgressBar pb;
	private int deviceWidth;
	/**
	 * Edge length in pixels that decoded avatar bitmaps are scaled to; onCreate overrides both
	 * values by screen width.
	 */
	private int avatarWidth = 70;
	private int avatarHeight = 70;

	/**
	 * Local file paths of the two avatars, written by the background decode in loadAvatars.
	 */
	private String momIconPath = "", babyIconPath = "";
	private Baby baby;
	/**
	 * Baby id as text at the last initData; onResume compares it with the current id to detect a
	 * change of baby.
	 */
	private String babyIdText = "";
	private int babyId;
	private String babyIcon, userIcon;
	private Bitmap babyBitmap = null, momBitmap = null;

	/**
	 * Non-empty only when a birthday was found; initData then formats it and requests the
	 * assistant data, and onResume uses it to decide whether to reload.
	 */
	private String birthday = "";
	private String stageTitle, stageDescription, descriptionBoy, descriptionGirl, intimacy, intimacyPercent;
	private BabyPlanUtils dataStore;
	/**
	 * Set from BaseCommon in each onResume; when true, refreshBabyInfo shows the due date instead
	 * of the nickname and age.
	 */
	boolean pregnant = false;

	/**
	 * Parsed intimacy from the last response, read by setLeftPicParams to place the baby avatar.
	 */
	private int intimacyProgress = 0;
	/**
	 * Ratio of the screen to a 480 by 800 reference, used to scale avatar sizes and margins; a
	 * 1080 by 1920 screen gives 2.25 and 2.4.
	 */
	private float scaleX = 1f;
	private float scaleY = 1f;
	private int screenWidth;
	private int screenHeight;
	private ImageLoader imageLoader;

	public List<AssistantTask> tasks;

	/**
	 * Pixel width of the intimacy bar, 0 until the first layout pass registered in initViews
	 * records it.
	 */
	private int progressWidth = 0;

	/**
	 * Share link from the last assistant response, passed to the share helper in imageHandler.
	 */
	private String shareUrl = "";

	// 初始化所要加载的数据
	private void initData() {
		// The helpers and the empty task list are rebuilt on every call, including the calls from
		// onResume.
		context = this;

		dataStore = new BabyPlanUtils();
		baby = new Baby(context);
		babyIdText = baby.getBid() + "";
		fileUtil = new CommonUtils();
		user = new User(context);
		tasks = new ArrayList<AssistantTask>();
		assistant = new Assistant();

		// Logged-in users take the stored baby's birthday; otherwise it comes from the value
		// BaseCommon keeps.
		if (User.isLogin(context)) {
			birthday = new Baby(context).getBirthday();
		} else {
			BaseCommon base = new BaseCommon();
			birthday = base.getBabyBirth(context);
		}

		if (birthday != null && !birthday.equals("")) {
			birthday = dataStore.formatBirthday(birthday);
			// The response is posted to dataHandler, which runs on the main looper only after
			// onCreate returns, so the views found in initViews exist by then.
			requestAssistant();
		}

		// 获取屏幕宽度和高度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		scaleX = screenWidth / 480.0f;
		scaleY = screenHeight / 800.0f;
	}

	// 初始化控件
	private void initViews() {
		// 设置顶部显示
		setTopView();
		imageLoader = ImageLoader.getInstance();
		contentLayout = (RelativeLayout) findViewById(R.id.layout2);
		resultLayout = (RelativeLayout) findViewById(R.id.rl_view);
		babyAvatar = (ImageView) findViewById(R.id.avatar_baby);
		momAvatar = (ImageView) findViewById(R.id.avatar_mom);
		userAvatar = (ImageView) findViewById(R.id.iv_user_avatar);
		userAvatar.setVisibility(View.GONE);
		gridView = (MyGridView) findViewById(R.id.gridview);
		descriptionView = (TextView) findViewById(R.id.tv_assistant_title);
		tipsView = (TextView) findViewById(R.id.tv_tips);
		lineView = (ImageView) findViewById(R.id.iv_line);
		tipsView.setVisibility(View.GONE);
		userAvatar.setOnClickListener(this);
		mmzsLayout = (RelativeLayout) findViewById(R.id.mmzs_layout);
		moreLayout = (LinearLayout) findViewById(R.id.ll_more);
		babyNameView = (TextView) findViewById(R.id.baby_name);
		ageView = (TextView) findViewById(R.id.tv_age);
		stageView = (TextView) findViewById(R.id.tv_stage);
		heightWeightView = (TextView) findViewById(R.id.tv_height_and_weight);
		babyNameView.setOnClickListener(this);
		intimacyPercentView = (TextView) findViewById(R.id.txt_qinmidu);
		titleView = (TextView) findViewById(R.id.tv_month);
		scrollView = (ScrollView) findViewById(R.id.sl_view);
		scrollView.smoothScrollTo(0, 20);
		moreLayout.setOnClickListener(this);

		btnRight.setOnClickListener(this);
		pb = (ProgressBar) findViewById(R.id.pb);
		tvTitle.setText("助 手");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("分享");
		// The bar has no width before layout, so the listener records it after the first pass and
		// removes itself so it runs once.
		pb.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				pb.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				progressWidth = pb.getWidth();
			}
		});
	}

	/** 刷新宝宝数据 **/
	private void refreshBabyInfo() {
		// 获取时间戳，附加在网络头像地址后
		long timestamp = System.currentTimeMillis();
		String timestampStr = timestamp + "";

		/* 刷新宝宝的头像 */
		babyIcon = baby.getIcon();
		if (babyIcon != null && !babyIcon.equals("")) {
			if (babyIcon.indexOf("http") != -1)
				babyIcon += "?" + timestampStr;
			else
				babyIcon = "file://" + babyIcon;
			// userAvatar is hidden in initViews, so this load shows nothing unless that visibility
			// changes.
			imageLoader.displayImage(babyIcon, userAvatar, new BaseCommon().picCircleOptions(context));
		} else {
			// 显示默认头像
			imageLoader.displayImage("http://img.photos.example/face/none.gif", userAvatar,
					new BaseCommon().picCircleOptions(context));
		}

		String birthdayText = baby.getBirthday();
		String ageText = "";

		if (birthdayText != null && !birthdayText.equals("")) {
			// Element 0 of the span from the birthday to the current date becomes the age text.
			ageText = DateUtil.calcDateSpan(birthdayText, DateUtil2.getFormateCreatedDate3(), false)[0].toString();
		}

		// In pregnancy the stored birthday is the due date, shown truncated under a "预产期" label.
		if (pregnant) {
			babyNameView.setText("预产期");
			String dueday = baby.getBirthday();
			String day = DateUtil.truncateDate(dueday);
			ageView.setText(day);
		} else {
			babyNameView.setText(baby.getB_nicename());
			if (ageText != null)
				ageView.setText(ageText);
		}

		loadAvatars(userIcon, babyIcon);
	}

	// 加载用户头像
	private void loadUserIcon() {
		userIcon = user.getIcon();
	}

	// 加载头像
	private void loadAvatars(final String userIconUrl, final String babyIconUrl) {
		new AsyncTask<Object, Integer, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected String doInBackground(Object... arg0) {

				try {
					// If the first lookup throws, the second is skipped and momIconPath keeps its
					// earlier value.
					babyIconPath = fileUtil.getLocalImagePath(babyIconUrl);
					momIconPath = fileUtil.getLocalImagePath(userIconUrl);
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				try {
					// Only paths containing ".jpg" or ".png" are decoded; everything else falls
					// back to the default avatar drawable.
					if (babyIconPath != null && !babyIconPath.equals("")
							&& (babyIconPath.indexOf(".jpg") != -1 || babyIconPath.indexOf(".png") != -1)) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 1;
						Bitmap bitMap = BitmapFactory.decodeFile(babyIconPath, options);
						// createScaledBitmap can return the source itself when the size already
						// matches, so the source is recycled only when a new bitmap was made.
						babyBitmap = Bitmap.createScaledBitmap(bitMap, avatarWidth, avatarHeight, true);
						if (babyBitmap != bitMap)
							bitMap.recycle();
					} else {

						babyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.iv_avatar_default);
					}

					if (momIconPath != null && !momIconPath.equals("")
							&& (momIconPath.indexOf(".jpg") != -1 || momIconPath.indexOf(".png") != -1)) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 1;
						Bitmap bitMap = BitmapFactory.decodeFile(momIconPath, options);
						momBitmap = Bitmap.createScaledBitmap(bitMap, avatarWidth, avatarHeight, true);
						if (momBitmap != bitMap)
							bitMap.recycle();
					} else {

						momBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.iv_avatar_default);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// onAvatarsDecoded checks for this "0"; AsyncTask makes the fields written here
				// visible in onPostExecute, which runs on the main thread.
				return "0";
			}

			@Override
			protected void onPostExecute(String result) {

				onAvatarsDecoded(result);

			}

		}.execute();
	}

	// 点击头像或者名字跳转到宝宝管理
	@Override
	public void onClick(View v) {

		if (v == userAvatar || v == babyNameView) {
			if (User.isLogin(context)) {
				Intent intent = new Intent(context, InfoBabyListActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(context, "请登录后查看！", Toast.LENGTH_SHORT).show();
			}

		} else if (v == moreLayout) {
			if (User.isLogin(context)) {
				Intent intent = new Intent(context, AssistantHistoryActivity.class);
				startActivity(intent);
				// The assistant screen closes once the history screen is opened.
				finish();
			} else {
				new DialogHelper().showLoginRequiredDialog(context, "请先登录");
			}

		} else if (v == btnRight) {
			Toast.makeText(context, "正在生成亲密度图片", Toast.LENGTH_SHORT).show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Only an empty RGB_565 bitmap the size of mmzsLayout is made on this thread;
					// the drawing happens in imageHandler, since views must be drawn on the main
					// thread.
					Bitmap b = Bitmap.createBitmap(mmzsLayout.getWidth(), mmzsLayout.getHeight(), Bitmap.Config.RGB_565);
					imageHandler.sendMessage(imageHandler.obtainMessage(1001, b));
				}
			}).start();
		}
	}

	/** 请求父母助手数据 **/
	private void requestAssistant() {
		// A false return lets the request go ahead; true shows the expiry toast and nothing is
		// loaded.
		boolean isExpire = new AccessToken().spGetAccessToken(context);
		if (!isExpire) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// dataHandler expects the array to hold the Assistant at index 0 and a tips
					// string at index 1.
					Object[] objs = new Assistant().getAssistant(context);
					dataHandler.sendMessage(dataHandler.obtainMessage(4, objs));
				}
			}).start();
		} else {
			new DeviceUtil().showToast(context, "token已经过期，请稍后再试");
		}
	}

	Handler dataHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4:

				Object[] objs = (Object[]) msg.obj;
				// A null or empty array skips all view updates, but refreshBabyInfo below still
				// runs.
				if (objs != null && objs.length > 0) {

					assistant = (Assistant) objs[0];
					// 获取数据后添加装载数据的操作
					tasks = assistant != null ? assistant.getTasks() : null;
					String tips = (String) objs[1];
					if (assistant == null || assistant.equals("")) {

					} else {
						shareUrl = assistant.getShare_url();
						String title = assistant.getTitle();
						resultLayout.setVisibility(View.VISIBLE);
						titleView.setText(title);
						stageDescription = assistant.getStage_description();
						descriptionView.setText(stageDescription);
						stageTitle = assistant.getStage_title();
						if (stageTitle != null && !stageTitle.equals("")) {
							stageView.setVisibility(View.VISIBLE);
							stageView.setText(stageTitle);
						} else {
							stageView.setVisibility(View.GONE);
						}
						Baby baby = new Baby(context);
						String sex = baby.getB_sex();
						heightWeightView.setVisibility(View.VISIBLE);
						descriptionBoy = assistant.getDescription_boy();
						descriptionGirl = assistant.getDescription_girl();
						if ((descriptionBoy == null || descriptionBoy.equals(""))
								&& (descriptionGirl == null || descriptionGirl.equals(""))) {
							heightWeightView.setVisibility(View.GONE);
						} else {
							// Sex "0" selects the boy description, "1" the girl one; any other
							// value, or both descriptions empty, hides the line.
							if (sex != null && sex.equals("0")) {
								heightWeightView.setText(descriptionBoy);
							} else if (sex != null && sex.equals("1")) {
								heightWeightView.setText(descriptionGirl);
							} else {
								heightWeightView.setVisibility(View.GONE);
							}
						}
						intimacy = assistant.getIntimacy();
						intimacyPercent = assistant.getIntimacy_percent();
						// A missing intimacy, including the literal text "null", sets the bar to 0
						// without touching intimacyProgress.
						if (intimacy == null || intimacy.equals("") || intimacy.equals("null")) {

							pb.setProgress(0);
						} else {
							intimacyProgress = dataStore.parseIntimacy(intimacy);
							pb.setProgress(intimacyProgress);
						}
						// 设置亲密度图标位置
						setLeftPicParams(progressWidth);
						// 设置亲密度文字显示
						if (intimacyPercent != null && !intimacyPercent.equals(""))
							intimacyPercentView.setText(intimacyPercent + "%");
					}
					// With tasks the grid gets a new adapter; without, the tips view shows, server
					// tips are toasted if present, and an empty adapter replaces the old list.
					if (tasks != null && tasks.size() > 0) {
						tipsView.setVisibility(View.GONE);
						adapter = new AssistantTaskAdapter2(context, tasks);
						gridView.setAdapter(adapter);
						gridView.smoothScrollToPosition(0);
					} else {
						tipsView.setVisibility(View.VISIBLE);
						if (tips != null && !tips.equals("")) {
							new DeviceUtil().showToast(context, tips);
						}

						gridView.setAdapter(new EmptyListAdapter());
					}
				}

				// Runs after every message of this kind, so name, age and avatars refresh even
				// when the response was empty.
				refreshBabyInfo();

				break;

			default:
				break;

			}
		}

	};

	// 图片Handler
	Handler imageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				Bitmap b = (Bitmap) msg.obj;
				// The whole decor view is drawn from its top-left corner, so only a region the
				// size of mmzsLayout is kept.
				Canvas cas = new Canvas(b);
				getWindow().getDecorView().draw(cas);
				CommonUtils commonUtils = new CommonUtils();
				String imagePath = commonUtils.saveBitmapToDir(new File(StoragePaths.PIC_DIR), b);
				DeviceUtil deviceUtil = new DeviceUtil();
				// The saved file becomes the shared image; sharing starts only with a network
				// connection, otherwise a toast is shown.
				if (deviceUtil.isNetworkConnected(context)) {
					ShareHelper.shareThreadWithMessage(context, "",
							"父母助手根据宝宝发展规律定制的专属成长任务，宝宝每个阶段的发展你都不会错过！", imagePath, "想知道你和宝宝的亲密度吗？进来测一下吧！",
							"", "", shareUrl);
				} else {
					deviceUtil.showToast(context, "没有网络，请连接网络后再试");
				}
				break;

			default:
				break;
			}
		}
	};

	/** 加载父母头像后的操作 **/
	private void onAvatarsDecoded(String i) {
		if (i.equals("0")) {
			// 设置头像
			Bitmap bt1 = ImageUtil.getRoundedCornerBitmap(babyBitmap, 70);
			if (bt1 != null) {
				babyAvatar.setImageBitmap(bt1);
			} else {
				babyAvatar.setImageResource(R.drawable.iv_avatar_default);
			}

			Bitmap bt = ImageUtil.getRoundedCornerBitmap(momBitmap, 70);
			if (bt != null) {
				momAvatar.setImageBitmap(bt);
			} else {
				momAvatar.setImageResource(R.drawable.iv_avatar_default);
			}
		}
	}

	/**
	 * 获取宝宝id
	 * 
	 */
	private void loadBabyId() {
		// Only logged-in users get an id: a stored id string wins and must parse as an integer or
		// Integer.valueOf throws NumberFormatException; otherwise the baby's id is used and saved,
		// and -1 maps to 0.
		if (User.isLogin(context)) {
			String babyIdString = dataStore.getBabyId(context);
			if (babyIdString != null && !babyIdString.equals("")) {
				babyId = Integer.valueOf(babyIdString);
			} else {
				int bid = baby.getBid();
				if (bid != -1) {
					babyId = baby.getBid();
					dataStore.saveBabyId(context, babyId + "");
				} else {
					babyId = 0;
				}
			}
		}
	}

	// 设置亲密度图标位置
	private void setLeftPicParams(int progressWidth) {

		// Both avatars are 40 by 40 reference pixels scaled to the screen; the top margin is 30
		// scaled on screens narrower than 700 pixels and 22 otherwise.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Float.valueOf(40.0f * scaleX).intValue(),
				Float.valueOf(40.0f * scaleY).intValue());
		params.topMargin = screenWidth < 700 ? Float.valueOf(30.0f * scaleY).intValue() : Float.valueOf(22.0f * scaleY)
				.intValue();
		params.addRule(RelativeLayout.RIGHT_OF, R.id.img_qinmidu);

		// The baby avatar sits at the intimacy fraction of the bar width, pulled back by 20 scaled
		// pixels: with scaleX 1.5, a 400 pixel bar and intimacy 50, that is 200 - 30 = 170. At
		// intimacy 0 the margin is 0 instead.
		int width = Float.valueOf(progressWidth * (intimacyProgress / 100.0f)).intValue();
		width += Float.valueOf(-20.0f * scaleX).intValue();

		if (intimacyProgress == 0) {
			params.leftMargin = 0;
		} else {
			params.leftMargin = width;
		}

		babyAvatar.setLayoutParams(params);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(Float.valueOf(40.0f * scaleX).intValue(),
				Float.valueOf(40.0f * scaleY).intValue());
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params2.topMargin = screenWidth < 700 ? Float.valueOf(30.0f * scaleY).intValue() : Float.valueOf(22.0f
				* scaleY).intValue();
		// The parent avatar is pinned to the right edge, 15 scaled pixels in; 22 at scaleX 1.5
		// after truncation.
		params2.rightMargin = Float.valueOf(15.0f * scaleX).intValue();
		momAvatar.setLayoutParams(params2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_assistant);

		// Only exact widths of 480, 720 and 1080 pixels pick a size; any other width, such as 768,
		// uses 70.
		deviceWidth = screenWidth();
		if (deviceWidth == 480) {
			avatarWidth = 70;
			avatarHeight = 70;
		} else if (deviceWidth == 1080) {
			avatarWidth = 140;
			avatarHeight = 140;
		} else if (deviceWidth == 720) {
			avatarWidth = 105;
			avatarHeight = 105;
		} else {
			avatarWidth = 70;
			avatarHeight = 70;
		}
		// 初始化所要加载的数据
		initData();
		// 初始化控件
		initViews();
		// 获取宝宝id
		loadBabyId();
		// 加载用户头像
		loadUserIcon();

	}

	@Override
	protected void onResume() {
		super.onResume();

		BaseCommon base = new BaseCommon();
		pregnant = base.judgeIsPregnancy(context);
		// Logged-out users get name and age cleared; the content block shows only for logged-in
		// users outside pregnancy, and the divider stays hidden in every case.
		if (!User.isLogin(context)) {
			babyNameView.setText("");
			ageView.setText("");
			contentLayout.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		} else {
			if (pregnant) {
				contentLayout.setVisibility(View.GONE);
				lineView.setVisibility(View.GONE);
			} else {
				contentLayout.setVisibility(View.VISIBLE);
				lineView.setVisibility(View.GONE);
			}
		}
		Baby baby = new Baby(context);
		String bidText = baby.getBid() + "";

		if (bidText != null && !bidText.equals("")) {
			// For the same baby, data reloads after the offline flag, which is then cleared, and
			// again whenever a birthday is known, so the first resume after onCreate requests it a
			// second time; a different baby records its id and reloads.
			if (bidText.equals(babyIdText)) {

				if (AppConfig.isOffline) {

					initData();
					// 加载用户头像
					loadUserIcon();
					AppConfig.isOffline = false;
				}
				if (birthday != null && !birthday.equals("")) {
					initData();
					// 获取宝宝id
					loadBabyId();
				}
			} else {

				babyIdText = bidText;
				// 初始化所要加载的数据
				initData();
				// 获取宝宝id
				loadBabyId();
			}
		}

	}

}
