/*
 * Shows another user's profile: avatar, name, baby details, level, prestige bar, recent threads,
 * diary thumbnails and a follow toggle. onCreate fills the header from intent extras, then starts
 * worker threads, one each for follow state, level table, prestige, threads and diary images. Each
 * thread stores its result in a field and posts a numbered message, and the handler reads that
 * field on the UI thread to update views. The messages may arrive in any order, so each case
 * stands alone. The exception is prestige, which needs progressWidth from the first layout pass.
 * Clicks open the diary list, the user's news page or a letter screen, or add or remove the
 * follow.
 */
package com.renlavex.babyplan.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.EmptyListAdapter;
import com.renlavex.babyplan.adapter.ThemeAdapter2;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.babyplan.models.MyListViewDefine;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.ImageUtils;
import com.renlavex.common.util.ShareHelper;
import com.renlavex.gst.common.activity.Topic2Activity;
import com.renlavex.gst.common.entity.PublicDiary;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.ParseJson;
import com.renlavex.newapi.base.Attention;
import com.renlavex.newapi.base.Level;
import com.renlavex.newapi.base.Prestige;
import com.renlavex.newapi.base.Theme;
import com.renlavex.newapi.base.Threads;
import com.renlavex.newapi.base.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UserInformationActivity extends Topic2Activity implements OnClickListener{
	
	private ImageLoader imageLoader;
	private BabyPlanUtils dataHelper;
	private MyListViewDefine listView;
	private ThemeAdapter2 threadAdapter;
	private List<Theme> threads;
	private User user;
	private DisplayImageOptions displayOptions;
	private PublicDiary publicDiary;
	private int screenWidth, screenHeight;
	private ImageView avatarImage, momAvatar, babyAvatar, gradeIcon;
	private Button messageButton;
	private TextView userNameText, babyText, addressText, levelText, moreText, vipText;
	private ImageView firstPic, secondPic, thirdPic;
	
	private Context context;
	private String picUrl, babyContent, babyArea, uid;
	private String userName, memberId, groupId;
	private Level level = new Level();
	private List<Level> levels = new ArrayList<Level>();
	private Prestige prestige = new Prestige();
	/**
	 * Message codes for the handler: 1 levels, 2 prestige, 3 threads, 4 follow state, 5 unfollow
	 * result, 6 follow result; diary images use a literal 7.
	 */
	private final int codeOne = 1, codeTwo = 2, codeThree = 3, codeFour = 4, codeFive = 5, codeSix = 6;
	/**
	 * True when the current user follows the profile's user; it decides what the right button text
	 * shows and what a click on it does.
	 */
	private boolean following = false;
	private DeviceUtil toaster = new DeviceUtil();
	private boolean isVip = false;
	
	private List<PublicDiary> diaryPics = new ArrayList<PublicDiary>();
	/**
	 * Ratios of the screen to a 480x800 baseline, used to scale avatar sizes and margins in
	 * setLeftPicParams.
	 */
	private float scaleX = 1, scaleY = 1;
	/**
	 * progressWidth is the bar's pixel width from the first layout; progressValue is the 0 to 100
	 * value that also places the mom avatar along the bar.
	 */
	private int progressWidth = 0, progressValue = 0;
	private TextView percentText;
	private ProgressBar progressBar;
	/**
	 * When set, the level text shows memberId as it is, with no title lookup.
	 */
	private boolean isNew = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		context = this;
		imageLoader = ImageLoader.getInstance();
		dataHelper = new BabyPlanUtils();
		user = new User(context);
		threads = new ArrayList<Theme>();
		publicDiary = new PublicDiary();
		displayOptions = new BaseCommon().picCircleOptions(context);
		initScreenMetrics();
		// initViews must run before getIntentValue, which writes into those views, and
		// getIntentValue must run before the loaders, which need uid.
		initViews();
		getIntentValue();
		loadAttentionState();		
		loadData();
	}

	private void initScreenMetrics() {
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// On a 720x1280 screen scaleX = 1.5 and scaleY = 1.6, so the 40-unit avatars become 60x64
		// px.
		scaleX = (float)screenWidth/480;
		scaleY = (float)screenHeight/800;
	}
	
	private void loadAttentionState() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				following = Attention.judgeAttention(context, user.getUid(), uid);
				handler.sendEmptyMessage(codeFour);
			}
		}).start();
	}
	
	private void initViews(){
		setTopView();
		
		percentText = (TextView)findViewById(R.id.tv_percent);
		progressBar = (ProgressBar)findViewById(R.id.pb);
		
		avatarImage = (ImageView)findViewById(R.id.iv_user_avatar);
		momAvatar = (ImageView)findViewById(R.id.avatar_mom);
		babyAvatar = (ImageView)findViewById(R.id.avatar_baby);
		vipText = (TextView)findViewById(R.id.tv_vip);
		gradeIcon = (ImageView)findViewById(R.id.iv_grade);
		userNameText = (TextView)findViewById(R.id.tv_user_name);
		babyText = (TextView)findViewById(R.id.tv_baby);
		addressText = (TextView)findViewById(R.id.tv_address);
		levelText = (TextView)findViewById(R.id.tv_level);
		moreText = (TextView)findViewById(R.id.tv_more);
		messageButton = (Button)findViewById(R.id.btn_msg);
		
		firstPic = (ImageView)findViewById(R.id.iv_first_pic);
		secondPic = (ImageView)findViewById(R.id.iv_sencond_pic);
		thirdPic = (ImageView)findViewById(R.id.iv_third_pic);
		listView = (MyListViewDefine)findViewById(R.id.list_view);
		// Gives the list an adapter before the threads arrive; message 3 replaces it.
		listView.setAdapter(new EmptyListAdapter());
		
		progressBar.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// Removed on its first call, so the width is captured once; if message 2 arrives
				// before this runs, progressWidth is still 0.
				progressBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				progressWidth = progressBar.getWidth();
				
			}
		});
		
		tvTitle.setText("用户资料");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(this);
		moreText.setOnClickListener(this);
		
		firstPic.setOnClickListener(this);
		secondPic.setOnClickListener(this);
		thirdPic.setOnClickListener(this);
		messageButton.setOnClickListener(this);
	}
	
	private void openDiary() {
		startActivity(new Intent(this, UserDiaryActivity.class)
			.putExtra("uid", uid));
	}
	
	private void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ShareHelper shareHelper = new ShareHelper();
				String json = shareHelper.getLevelJson(context);
				// A cached level JSON is parsed when present; otherwise the table is fetched
				// through Level.
				if (!StringUtil.isEmpty(json)) {
					levels = ParseJson.parseLevel(json);
				}else {
					levels = level.getLevel(context);
				}
				handler.sendEmptyMessage(codeOne);
			}
		}).start();

		new Thread(new Runnable() {
			@Override
			public void run() {
				prestige = prestige.weiwang(context, uid);
				handler.sendEmptyMessage(codeTwo);
			}
		}).start();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Fetches the user's threads starting at offset or page 0; message 3 renders them.
				threads = Threads.getUserThreads(context, uid, 0);
				handler.sendEmptyMessage(codeThree);
				
			}
		}).start();
		
	}
	
	private void cancelAttention() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean result = Attention.getDelAttention(context, user.getUid(), uid);
				// The Boolean result rides in msg.obj; case 5 unboxes it.
				handler.sendMessage(handler.obtainMessage(codeFive, result));
			}
		}).start();
	}
	
	private void addAttention() {
		MobclickAgent.onEvent(context, "add_attention_number");
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean result = Attention.getAddAttention(context, uid);
				handler.sendMessage(handler.obtainMessage(codeSix, result));
			}
		}).start();
	}
	
	private void getIntentValue(){
		picUrl = getIntent().getExtras().getString("pic_url");
		babyContent = getIntent().getExtras().getString("baby_content");
		babyArea = getIntent().getExtras().getString("baby_area");
		uid = getIntent().getExtras().getString("uid");
		userName = getIntent().getExtras().getString("user_name");
		memberId = getIntent().getExtras().getString("memberid");
		groupId = getIntent().getExtras().getString("groupid");
		isVip = getIntent().getExtras().getBoolean("isVip");
		isNew = getIntent().getExtras().getBoolean("isnew");
		
		imageLoader.displayImage(picUrl, avatarImage, displayOptions);
		
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(new ImageUtils().dpToPx(context, 25.0F))).build();
		imageLoader.displayImage(picUrl, momAvatar, mOptions);
		
		userNameText.setText(userName);
		babyText.setText(babyContent);
		addressText.setText(babyArea);
		// The helper is given the icon and reports whether the moderator badge applies; the
		// visibility is set from that result.
		if (dataHelper.showModeratorBadge(groupId, gradeIcon)) {
			gradeIcon.setVisibility(View.VISIBLE);
		}else {
			gradeIcon.setVisibility(View.GONE);
		}
		if (isVip) {
			vipText.setVisibility(View.VISIBLE);
		}else {
			vipText.setVisibility(View.GONE);
		}
		getThreadDiary();
	}
	
	private void getThreadDiary() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<PublicDiary> diaries = publicDiary.diatyData(context, uid, 1);
				// No message is sent when the first diary page is empty, so the thumbnails keep
				// their layout defaults.
				if (diaries == null || diaries.equals("") || diaries.size() == 0) {
					return;
				}
				if (diaries != null && diaries.size() > 0) {
					int tag = 0;
					// Collects up to four diaries that have a non-empty image URL, skipping those
					// without one, in list order.
					for (int i = 0; i < diaries.size(); i++) {
						String url = diaries.get(i).getImg_url();
						if (url == null||url.equals("")) {
							continue;
						}
						tag++;
						diaryPics.add(diaries.get(i));
						if (tag == 4) break;
					}
					
				}
				// Message 7 carries nothing; the handler reads diaryPics directly.
				handler.sendMessage(handler.obtainMessage(7));
			}
		}).start();
		
	}
	
	private void setLeftPicParams(int width) {
		RelativeLayout.LayoutParams lParams1 = new RelativeLayout.LayoutParams(
				Float.valueOf(scaleX*40).intValue(), Float.valueOf(scaleY*40).intValue());
		// Screens narrower than 700 px use 30 baseline units of top margin, wider ones 22; at
		// 720x1280 this is 22 * 1.6 = 35 px.
		int topMargin1 = screenWidth<700?Float.valueOf(scaleY*30).intValue():Float.valueOf(scaleY*22).intValue();
		lParams1.topMargin = topMargin1;
		lParams1.addRule(RelativeLayout.RIGHT_OF, R.id.img_qinmidu);
		// The avatar is placed at the progress fraction of the bar minus 20 scaled units: width
		// 400, progress 50 and scaleX 1.5 give 200 + (-30) = 170 px.
		int leftMargin = Float.valueOf(width*((float)progressValue/100)).intValue()+Float.valueOf(-20*scaleX).intValue();
		
		lParams1.leftMargin = leftMargin;
		momAvatar.setLayoutParams(lParams1);
		
		RelativeLayout.LayoutParams lParams2 = new RelativeLayout.LayoutParams(
				Float.valueOf(scaleX*40).intValue(), Float.valueOf(scaleY*40).intValue());
		// The baby avatar stays pinned to the right, 15 scaled units in from the edge.
		lParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		int topMargin2 = screenWidth<700?Float.valueOf(scaleY*30).intValue():Float.valueOf(scaleY*22).intValue();
		lParams2.topMargin = topMargin2;
		int rightMargin2 = Float.valueOf(15*scaleX).intValue();
		lParams2.rightMargin = rightMargin2;
		
		babyAvatar.setLayoutParams(lParams2);
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (isNew) {
					levelText.setText(memberId);
				}else {
					// A null or empty title leaves the level text unchanged.
					String level = dataHelper.getLevelTitle(levels, memberId);
					if (level != null && !level.equals("")) {
						levelText.setText(level);
					}
				}
				
				break;

			case 2:
				if (prestige == null || prestige.equals("")) {
					return;
				}
				String rvrc = prestige.getRvrc();
				// The helper turns the rvrc string into the bar value, which is reused as the
				// avatar position percentage in setLeftPicParams.
				progressValue = dataHelper.percentToScore(rvrc);
				progressBar.setProgress(progressValue);
				
				String prestigeRank = dataHelper.getPrestigeRank(prestige);
				
				setLeftPicParams(progressWidth);
				
				if (prestigeRank != null && !prestigeRank.equals("")) {
					// The rank is shown with a percent sign appended, for example "12" as "12%".
					String str = new StringBuilder(prestigeRank).append("%").toString();
					percentText.setText(str);
				}
				break;
			case 3:
				if (threads == null || threads.size() <= 0) {
					return;
				}
				threadAdapter = new ThemeAdapter2(context, threads);
				listView.setAdapter(threadAdapter);
				// The list is resized to the sum of its row heights, so every thread row shows at
				// once.
				new ListHeightHelper().setListViewHeightBasedOnChildren(listView);
				break;
				
			case 4:
				if (following) {
					btnRight.setText("取消关注");
				}else {
					btnRight.setText("加关注");
				}
				break;
			case 5:
				// On success the button text and the flag switch to the unfollowed state; on
				// failure only a toast shows and the state is kept.
				if ((Boolean) msg.obj) {
					toaster.showToast(context, "取消关注成功");
					btnRight.setText("加关注");
					following = false;
				}else {
					toaster.showToast(context, "取消关注失败");
				}
				break;
			case 6:
				if ((Boolean) msg.obj) {
					toaster.showToast(context, "关注成功");
					btnRight.setText("取消关注");
					following = true;
				}else {
					toaster.showToast(context, "关注失败");
				}
				break;
			case 7:
				if (diaryPics == null || diaryPics.size() <= 0) {
					return;
				}
				// Up to four entries may be collected, but only the first three have image slots,
				// so a fourth is ignored.
				for (int i = 0; i < diaryPics.size(); i++) {
					String url = diaryPics.get(i).getImg_url();
					
					if (i ==0) {
						imageLoader.displayImage(url, firstPic);
					}
					if (i ==1) {
						imageLoader.displayImage(url, secondPic);
					}
					if (i ==2) {
						imageLoader.displayImage(url, thirdPic);
					}
				}
				break;
			}

		}
	};
	public class ListHeightHelper{
		public void setListViewHeightBasedOnChildren(ListView listView) {
	    	// 获取ListView对应的Adapter
			ListAdapter listAdapter = listView.getAdapter();
	        if (listAdapter == null) {
	            return;
	        }
	        int totalHeight = 0;
	        // Each row is built with no recycled view and measured unconstrained, so wrap-content
	        // rows report their natural height.
	        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
	            // Rows are built with no recycled view and measured before their heights are
	            // summed.
	            View listItem = listAdapter.getView(i, null, listView);
	            listItem.measure(0, 0);
	            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	        }
	 
	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        // Dividers sit only between rows: three rows of 100 px with a 2 px divider give 300 +
	        // 2 * 2 = 304 px.
	        params.height = totalHeight
	                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	        // listView.getDividerHeight()获取子项间分隔符占用的高度
	        // params.height最后得到整个ListView完整显示需要的高度
	        listView.setLayoutParams(params);
	    }
	}
	@Override
	public void onClick(View v) {
		// The right button toggles the follow state according to the current value of following.
		if (v == btnRight) {
			if (following) {
				cancelAttention();
			}else {
				addAttention();
			}
		}else if (v == moreText) {
			startActivity(new Intent(context, MyNewsActivity.class)
			.putExtra("uid", uid).putExtra("isShowPrivateLetter", false));
		}else if (v == firstPic) {
			// All three thumbnails open the same full diary list for this user.
			openDiary();
		}else if (v == secondPic) {
			openDiary();
		}else if (v == thirdPic) {
			openDiary();
		}else if (v == messageButton) {
			// The letter screen gets the signed-in user's id as "uid" and the viewed user's id as
			// "re_uid".
			startActivity(new Intent(context, MyLetterDetailActivity.class)
			.putExtra("uid", new User(context).getUid())
			.putExtra("re_uid", uid)
			.putExtra("title", userName));
		}
	}
}
