/*
 * Runs one screen that composes a thread reply, a new forum post or a private letter, with the
 * mode chosen in getData from the intent extras. onCreate must build the popup and read the extras
 * before initViews, because the view setup reads popupView, isNewPost, isPrivateLetter and tags. A
 * send click passes through the submitting guard to submit's checks and then to sendPost. sendPost
 * may first go through the tag-wheel popup, whose finish button calls it directly. sendPost's
 * worker thread calls the network API and posts result codes to handler, which toasts, records the
 * last post and finishes. New forum posts keep a draft in the "saveContent" preferences: onDestroy
 * writes it and initViews restores it.
 */
package com.renlavex.babyplan.activity.information;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.StringWheelAdapter;
import com.renlavex.babyplan.add.base.LetterDetail;
import com.renlavex.common.diary.DiaryTag;
import com.renlavex.common.diary.ImageItem;
import com.renlavex.common.image.ImageLoader2;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.FileHelper;
import com.renlavex.common.util.PhotoUtil;
import com.renlavex.common.util.TextUtil;
import com.renlavex.gst.common.activity.Topic2Activity;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Ptype;
import com.renlavex.newapi.base.User;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * Implements both listener interfaces so that every button and bar click arrives in onClick, and
 * so that initWheel can register this activity, through the cast of context, as the wheel's change
 * listener.
 */
public class PostingActivity extends Topic2Activity implements View.OnClickListener, OnWheelChangedListener {
	
	private EditText titleEdit;					//标题输入框
	private EditText contentEdit;				//内容输入框
	private RelativeLayout pictureLayout;
	private TextView limitText;					//字数限制
	private TextView limitText2;				//字数限制
	private ImageView picImage;					//图片附件
	private ImageView keyboardIcon; 			//键盘图标
	private ImageView pictureIcon; 			//相册图标
	private ImageView expressionIcon; 			//表情图标
	private LinearLayout keyboardLayout; 		//键盘布局
	private LinearLayout pictureBar; 			//相册布局
	private LinearLayout expressionBar; 		//表情布局
	private GridView emotionGrid; 				//表情列表布局

	private SharedPreferences prefs;			//存储标题内容
	private ProgressDialog progressDialog;
	public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	private Context context;
	private PhotoUtil photoUtil;
	private DeviceUtil deviceUtil;
	private ImageLoader2 imageLoader;
	private ImageItem imageItem;
	/**
	 * Target bounds handed to PhotoUtil when decoding or rotating a picked or captured photo.
	 */
	private static int uploadWidth = 640;
	private static int uploadHeight = 1000;
	
	private WheelView wheelView;					// 分类选择器
	private PopupWindow popupWindow;				// 弹出选择器
	private View popupView;
	private int[] emotionIds;						// 表情ID
	private Button backButton,finishButton;			// 返回、完成按钮
	private String forumId;
	private String friendId;
	private String deviceId;
	
	private String commentTitle;
	private String pageTitle;
	private String tid;
	private int type;
	private String pid;
	private String content;
	private String nickname;
	private String subject;
	/**
	 * Set true by onClick before submit runs. It is reset by every early return in submit and
	 * sendPost, by handler case 3 and at the end of the worker thread, so a second tap on send is
	 * ignored while one is in progress.
	 */
	private boolean submitting = false;				//提交
	/**
	 * False only when the "title" extra is non-empty, which is a reply; private letters also count
	 * as new posts here.
	 */
	private boolean isNewPost = true;				//是否创建新帖
	/**
	 * True while the emotion panel is open. It makes onTextChanged skip token detection and
	 * advance cursorPos by 6 instead.
	 */
	private boolean expressionShown = false;		//表情标识
	/**
	 * Set by handler case 4 just before applyEmotions, so the change event fired by its setText
	 * does not run token detection again and only restores lastCursorPos.
	 */
	private boolean skipNextChange = false;			//跳过下一次改变
	/**
	 * Starts true, so the emotion panel is refused until the content box has gained focus.
	 */
	private boolean titleFocused = true;			//标题选择焦点	
	private int cursorPos = 0;
	private int lastCursorPos = 0;
	
	/**
	 * Replaced by the "tag" extra for new forum posts; for the other modes it stays empty and
	 * initWheel produces empty arrays.
	 */
	private List<Ptype> tags = new ArrayList<Ptype>();
	private String[] classNames;	
	private int[] classIds;
	private String selectedTagName = null;
	/**
	 * 0 means no tag was chosen. The finish button then falls back to classIds[0], and sendPost
	 * sends the value as a string to getThreadPost.
	 */
	private int selectedTagId = 0;
	/**
	 * These values are compared with forumId as strings built by ""+typeX. Forums typeA, typeB and
	 * typeC get the pending-review toast on success, and only typeB and typeC require a tag to be
	 * picked.
	 */
	final int typeA = 2;
	final int typeB = 32;
	final int typeC = 54;
	final int typeD = 317;
	private boolean isPrivateLetter = false;			//是否为私信
	/**
	 * Filled by readImageSize on the worker thread just before a reply upload.
	 */
	private int imageWidth = 0;
	private int imageHeight = 0;
	
	/**
	 * Created with the no-argument Handler constructor, so it runs on the thread that built the
	 * activity. The send thread posts its results here instead of touching views itself.
	 */
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			// Reply or private-letter success: msg.obj is the credit text, which showCreditTips
			// turns into a toast, then the result is returned as OK.
			case 0:
				String credit1 = (String) msg.obj;
				dismissProgress();
				showCreditTips(credit1);
				setResult(RESULT_OK);
				finish();
				
				break;
			// New-post success. For forums typeA, typeB and typeC a review toast is shown and no
			// result is set; for other forums the credit toast is shown and RESULT_OK is returned.
			case 1:
				dismissProgress();
				if(forumId!=null&&(forumId.equals(""+typeA)||forumId.equals(""+typeB)||forumId.equals(""+typeC))){
					deviceUtil.showToast(context, "发送成功，审核中，请耐心等待...");
				}else{
					String credit = (String) msg.obj;
					showCreditTips(credit);
					setResult(RESULT_OK);
				}
				
				// Stores the sent content and its time for submit's duplicate check and blanks the
				// saved draft. Clearing both boxes matters because onDestroy saves them again for
				// new posts, so it writes empty strings.
				if(isNewPost){
					Log.d("EditText", "成功开始初始化");
					String time1 = getSystemTime();		//当前时间
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("SuccessPost", contentEdit.getText().toString());
					editor.putString("SuccessPostTime",time1 );					
					
					editor.putString("PostTitle", "");			//标题置空
					editor.putString("PostContent", "");		//内容置空
					Log.d("EditText", "成功开始初始化2");
					editor.commit();
					
					contentEdit.setText("");
					titleEdit.setText("");
				}
				
				finish();
				
				break;
				
			// Posted at the start of the worker thread.
			case 2:
				deviceUtil.showToast(context, "正在发送……");
				
				break;
				
			// Failure: msg.obj is the server's text or "发送失败". Resetting submitting lets the user
			// tap send again.
			case 3:
				dismissProgress();
				deviceUtil.showToast(context, ""+msg.obj);
				submitting = false;
				
				break;
			// Posted by onTextChanged when the cursor sits in front of a "_uss_" sequence; it
			// re-renders the whole content with emotion images.
			case 4:
				skipNextChange = true;
				applyEmotions();
				
				break;

			default:
				break;
			}
		}
		
	};
	
	//加载图片
	private void showPhoto(Uri resizeUri, int uploadWidth, int uploadHeight, Context context) {
		ImageItem dimage = new ImageItem();
		dimage = PhotoUtil.decodeSampledBitmap(resizeUri, uploadWidth, uploadHeight, context);

		imageItem.thumbnail = dimage.thumbnail;
		imageItem.width = dimage.width;
		imageItem.height = dimage.height;

		imageItem.path = PhotoUtil.saveBitmap(FileHelper.getGeneratedPhotoFileName(), imageItem.thumbnail);
		imagePath = imageItem.path;
		imageLoader.displayImage(imageItem.path, picImage, -1,context);
		
	}
	
	//发送帖子
	private void submit(View v){
		try {
			hideKeyboard();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("EtitText", "点击了2");
		
		String title = titleEdit.getText().toString().trim();
		if (StringUtil.isEmpty(title)) {
			deviceUtil.showToast(context, "标题不能为空");
			submitting = false;
			return;
		}
		
		String content = contentEdit.getText().toString().trim();
		if (content == null || content.equals("")) {
			deviceUtil.showToast(context, "内容不能为空");
			submitting = false;
			return;
		} else {
			if (isNewPost) {
				// Counts UTF-16 characters of the trimmed text, so five Chinese characters already
				// pass; replies skip this check and get a 2-byte minimum in sendPost instead.
				if (content.length() < 5) {
					deviceUtil.showToast(context, "内容不少于5个字");
					submitting = false;
					return;
				}
			}
		}
		
		if(!deviceUtil.isNetworkConnected(context)){
			deviceUtil.showToast(context, "网络异常，请检查网络正常后再重新发送");
			submitting = false;
			return;
		}
		
		// The picker opens only when no tag was chosen and classNames has entries. With an empty
		// tag list the post is sent with selectedTagId 0.
		if (forumId != null && (forumId.equals(""+typeB)|| forumId.equals(""+typeC))) {
			if (selectedTagName == null && classNames.length > 0) {
				Log.d("EditText", "弹出选择标.................");
				InputMethodManager imm = (InputMethodManager)
	 	
				getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
				
				// Returns here, and the popup's finish button later calls sendPost directly, so
				// the duplicate check below is not run on that path.
				popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				submitting = false;
				return;
			}
		}
		
		//判断是否重复发送
		String contentlast = prefs.getString("SuccessPost", "");	//最后发送的内容
		String preTime = prefs.getString("SuccessPostTime", "");	//上一次发送的时间
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMddHHmmss");	
		String nowTime = getSystemTime();							//当前时间
		if(!preTime.equals("")){
		Date date1 = null,date2=null;
		try {
			date1 = myFmt.parse(preTime);
			date2 = myFmt.parse(nowTime);
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		GregorianCalendar gc1 = new GregorianCalendar();
		GregorianCalendar gc2 = new GregorianCalendar();
		gc1.setTime(date1);								//上一次发送的时间
		gc2.setTime(date2);								//当前时间
		double time = (double) (gc2.getTimeInMillis()-gc1.getTimeInMillis());
		Log.d("EtitText", "上次时间"+gc1.getTimeInMillis()+"---这次时间："+gc2.getTimeInMillis()+"----最后的值："+time);
		
		// Compares the untrimmed content, ignoring case, with the untrimmed content stored by
		// handler case 1.
		if(contentlast.equalsIgnoreCase(contentEdit.getText().toString())&&time<60000){
			Log.d("EtitText", "内容重复");
			deviceUtil.showToast(context, "内容重复，请重新编写");
			submitting = false;
			return;
		}
		}
		
		sendPost();
	}
	
	/**
	 * inJustDecodeBounds makes BitmapFactory read only the image header, so no pixel memory is
	 * allocated.
	 */
	private void readImageSize(String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		imageWidth = options.outWidth;
		imageHeight = options.outHeight;
	}
	
	// 初始化滚轮
	private void initWheel(){
		if (tags != null && tags.size() > 0) {
			classNames = new String[tags.size()];
			classIds = new int[tags.size()];
			for (int i = 0; i < tags.size(); i ++) {
				classNames[i] = tags.get(i).getName();
				classIds[i] = Integer.valueOf(tags.get(i).getId());
			}
		} else {
			classNames = new String[0];
			classIds = new int[0];
		}
		wheelView.setViewAdapter(new StringWheelAdapter(context, classNames, classNames.length));
		wheelView.setCurrentItem(0);
		wheelView.addChangingListener((OnWheelChangedListener) context);
	}
	
	//设置底部条的颜色
	private void switchBottomBar(int type){
		if(type==1){
			keyboardLayout.setBackgroundResource(R.drawable.bg_light_gray);
			keyboardIcon.setImageResource(R.drawable.ic_keyboard_2);
			pictureBar.setBackgroundResource(R.drawable.bg_gray);
			pictureIcon.setImageResource(R.drawable.ic_picture_1);
			expressionBar.setBackgroundResource(R.drawable.bg_gray2);
			expressionIcon.setImageResource(R.drawable.ic_expression_1);
		}else if(type==2){
			keyboardLayout.setBackgroundResource(R.drawable.bg_gray);
			keyboardIcon.setImageResource(R.drawable.ic_keyboard_1);
			pictureBar.setBackgroundResource(R.drawable.bg_light_gray);
			pictureIcon.setImageResource(R.drawable.ic_picture_2);
			expressionBar.setBackgroundResource(R.drawable.bg_gray2);
			expressionIcon.setImageResource(R.drawable.ic_expression_1);
		}else if(type==3){
			keyboardLayout.setBackgroundResource(R.drawable.bg_gray);
			keyboardIcon.setImageResource(R.drawable.ic_keyboard_1);
			pictureBar.setBackgroundResource(R.drawable.bg_gray);
			pictureIcon.setImageResource(R.drawable.ic_picture_1);
			expressionBar.setBackgroundResource(R.drawable.bg_light_gray2);
			expressionIcon.setImageResource(R.drawable.ic_expression_2);
		}
		
	}

	/**
	 * A null, "" or "0" credit gives a plain success toast. A numeric value such as "5" gives
	 * "发送成功 +5积分", and any other text is shown as it is.
	 */
	private void showCreditTips(String credit1) {
		System.out.println("showTips credits :"+credit1);
		if(credit1!=null&&(!credit1.equals(""))&&(!credit1.equals("0"))){
			boolean b= new BaseCommon().isNumeric(credit1);
			if(!b){
				deviceUtil.showToast(context, ""+credit1);
			}else{
				deviceUtil.showToast(context, "发送成功 +"+ credit1 + "积分");
			}
			
		}else{
			deviceUtil.showToast(context, "发送成功");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_posting);
		context = this;
		deviceId = new BaseCommon().getDeviceId(context);

		prefs = context.getSharedPreferences("saveContent", context.MODE_PRIVATE);
		
		deviceUtil = new DeviceUtil();
		imageLoader = new ImageLoader2(context);
		imageItem = new ImageItem();
		photoUtil = new PhotoUtil();
		
		initPopup();
		getData();
		initViews();
		
	}
	
	/**
	 * Finds the views, restores a draft, sets the title box's focusability by mode, builds the
	 * wheel and attaches the click, focus, text and emotion-grid listeners.
	 */
	private void initViews() {
		setTopView();
		titleEdit = (EditText) findViewById(R.id.et_title_content);
		contentEdit = (EditText) findViewById(R.id.et_content);
		pictureLayout = (RelativeLayout) findViewById(R.id.rl_picture);
		limitText = (TextView) findViewById(R.id.posting_tv_Limit);
		limitText2 = (TextView) findViewById(R.id.posting_tv_Limit2);
		limitText.setText(R.string.posting_limit_words2);
		picImage = (ImageView) findViewById(R.id.iv_pic);
		keyboardIcon = (ImageView) findViewById(R.id.iv_keyboard);
		pictureIcon = (ImageView) findViewById(R.id.iv_picture);
		expressionIcon = (ImageView) findViewById(R.id.iv_expression);
		keyboardLayout = (LinearLayout) findViewById(R.id.ll_keyboard);
		pictureBar = (LinearLayout) findViewById(R.id.ll_picture);
		expressionBar = (LinearLayout) findViewById(R.id.ll_expression);
		emotionGrid = (GridView) findViewById(R.id.gv_emotion);
		picImage.setBackgroundResource(R.drawable.ic_add_pic);
		
		// Restores the draft only for new forum posts. updateLimit resets the counter, and
		// refreshEmotions renders any stored tokens as images.
		if(isNewPost && (!isPrivateLetter)){
			String saveTitle = prefs.getString("PostTitle", "");
			if(saveTitle!=null&&(!saveTitle.equals(""))){
				titleEdit.setText(saveTitle);
			}			
			contentEdit.setText(prefs.getString("PostContent", ""));
			
			updateLimit(contentEdit.getText().toString().length());
			refreshEmotions();
		}
		
		initTitle();					//初始化头部
		// For replies and for private letters with a subject, initTitle has already put fixed text
		// in the title box, so it is made unfocusable.
		if(commentTitle!=null&&(!commentTitle.equals(""))){
			titleEdit.setFocusable(false);
		}else if(subject!=null&&(!subject.equals(""))){
			titleEdit.setFocusable(false);
		}else{
			titleEdit.setFocusable(true);
		}
		
		wheelView = (WheelView) popupView.findViewById(R.id.posts_classification);
		backButton = (Button) popupView.findViewById(R.id.clock_back);
		finishButton = (Button) popupView.findViewById(R.id.clock_finish);
		
		initWheel();
		
		btnRight.setOnClickListener(this);
		picImage.setOnClickListener(this);
		keyboardIcon.setOnClickListener(this);
		pictureIcon.setOnClickListener(this);
		expressionIcon.setOnClickListener(this);
		titleEdit.setOnClickListener(this);
		// This listener is replaced below by the anonymous content-box listener, because a view
		// holds only one click listener.
		contentEdit.setOnClickListener(this);
		
		backButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		if(isNewPost){
			
			contentEdit.setHint("输入帖子内容（不少于5个字）");
		}else{
			contentEdit.setHint("输入帖子内容");
		}
		
		keyboardLayout.setOnClickListener(this);
		pictureBar.setOnClickListener(this);
		expressionBar.setOnClickListener(this);
		
		//返回
		btnBack.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				try {
					InputMethodManager imm = (InputMethodManager)
				
	                getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				finish();
			}
		});
		
		// Returning false from onCreateActionMode stops the selection action bar from appearing.
		// Together with the long-click and selectability settings at the end, this keeps the user
		// from selecting text in the content box.
		if (Build.VERSION.SDK_INT >= 11) {
			contentEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
				
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}
				
				public void onDestroyActionMode(ActionMode mode) {
					
				}
				
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					return false;
				}
				
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					return false;
				}
			});
		}
		
		//内容框点击事件
		contentEdit.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {		
				v.setFocusableInTouchMode(true);
				v.setEnabled(true);
				v.requestFocus();
				v.setFocusable(true);	

				expressionIcon.setImageResource(R.drawable.ic_expression);
				emotionGrid.setVisibility(View.GONE);
				
				pictureLayout.setVisibility(View.GONE);
				showKeyboard();
				expressionShown = false;
				
				cursorPos = contentEdit.getSelectionStart();
			}
		});
		
		//标题输入框焦点设置
		titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					titleFocused = true;
					expressionIcon.setImageResource(R.drawable.ic_expression);
					emotionGrid.setVisibility(View.GONE);
					
					pictureLayout.setVisibility(View.GONE);
					
					InputMethodManager imm = (InputMethodManager)
			                getSystemService(Context.INPUT_METHOD_SERVICE);
					// 2 is InputMethodManager.SHOW_FORCED; the keyboard is requested for
					// contentEdit even though the title box has focus.
					imm.showSoftInput(contentEdit, 2);
					
					
				}else{
					titleFocused = false;
				}
				
			}
		});
		
		
		//内容框焦点设置
		contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					titleFocused = false;
				}else{
					titleFocused = true;
				}
			}
		});
		
		//内容变化
		contentEdit.addTextChangedListener(new TextWatcher() {
			
			// Updates the counter on every change before deciding whether to look for tokens.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int length = s.toString().length();
				updateLimit(length);
				
				if (skipNextChange) {
					skipNextChange = false;
					contentEdit.setSelection(lastCursorPos);
					return;
				}
				if (!expressionShown) {//插入表情前
					cursorPos = contentEdit.getSelectionStart();

					int textLength = contentEdit.getText().toString().length();
					boolean isClick = lastCursorPos != cursorPos;
					// Needs more than 5 characters after the cursor and a cursor that moved since
					// the last change. For example, length 20 with cursor 3 gives 15 > 3, so
					// characters 3 to 7 are compared.
					if (textLength - 5 > cursorPos && isClick) {
						CharSequence cs = s.subSequence(cursorPos, cursorPos + 5);
						if (cs.toString().equals("_uss_")) {
							handler.sendMessage(handler.obtainMessage(4));
						}
					}
				} else {// 插入表情后
					// Moves cursorPos past the inserted emotion token.
					cursorPos += 6;// 恢复到之前的位置
				}
				lastCursorPos = cursorPos;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		//点击表情插入到光标处
		emotionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Inserts the token for the tapped position at cursorPos, or appends it when the
			// cursor is at or past the end. The insert's change event already advances cursorPos
			// by 6, so that value is saved before refreshEmotions, whose setText would advance it
			// again, and restored afterwards.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Editable text = contentEdit.getEditableText();
				if (cursorPos >= 0 && cursorPos < text.length()) {
					text.insert(cursorPos, AppConfig.ussTokens[position]);
				} else {
					text.append(AppConfig.ussTokens[position]);
				}
				int insertedPos = cursorPos;
				refreshEmotions();
				cursorPos = insertedPos;
				lastCursorPos = cursorPos;
				if (cursorPos > 0 && cursorPos <= text.length()) {
					contentEdit.setSelection(cursorPos);
				}
			}
		});
		
		contentEdit.setLongClickable(false);
		if (Build.VERSION.SDK_INT >= 11) {
			contentEdit.setTextIsSelectable(false);
		}
		
	}
	
	//关闭键盘
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
	}
	
	//打开键盘
	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(contentEdit, 2);
	}
	
	//初始化头部
	private void initTitle(){
		initRightButton();
		tvTitle.setText(pageTitle);
		
		if((forumId==null||forumId.equals(""))&&content!=null&&(!content.equals(""))){
			SpannableString s = TextUtil.buildFaceText(context, content);
			titleEdit.setText(s);
		}
	}
	
	//初始化提交按钮
	private void initRightButton() {
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("发送");
	}
	
	//获取传递过来的值
	private void getData(){
		
		commentTitle = getIntent().getExtras().getString("title");
		if(commentTitle!=null&&(!commentTitle.equals(""))){
			isNewPost = false;
			pageTitle = "发表评论";
			tid = getIntent().getExtras().getString("tid");
			Log.d("EditText", "ID:"+tid);
			type = getIntent().getExtras().getInt("type");
			// Reply type 2 carries its own pid and quoted content; any other type replies with pid
			// "0" and shows the comment title.
			if(type==2){
				pid = getIntent().getExtras().getString("pid");
				content = getIntent().getExtras().getString("content");
			}else{
				pid = "0";
				content = commentTitle;
			}
			
			TCAgent.onPageStart(this, "sendComment");
		}else{
			Log.d("EditText", "新建帖子");
			forumId = getIntent().getExtras().getString("fid");
			isNewPost=true;
			if(forumId==null||forumId.equals("")){
				pageTitle = "发送私信到:";
				nickname = getIntent().getExtras().getString("nickname");
				subject = getIntent().getExtras().getString("subject");
				friendId = getIntent().getExtras().getString("friendId");
				content=nickname;
				isPrivateLetter = true;
				
				TCAgent.onPageStart(this, "sendPrivateLetter");
			}else{
				pageTitle = "发表新帖";
				tags = (List<Ptype>) getIntent().getExtras().getSerializable("tag");
				
				TCAgent.onPageStart(this, "sendNewPost");
			}
		}
		
	}

	/**
	 * Stays empty until showPhoto stores a saved image path, but sendPost builds a File from it in
	 * every case.
	 */
	private String imagePath="";
	
	//获取图片名称
	public static String getGeneratedPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy_MM_dd_HH_mm_ss");
		return dateFormat.format(date) + ".jpg";
	}
	
	//光标处理
	private void restoreCursor() {
		int length = contentEdit.getText().toString().length();
		if (cursorPos >= length) {
			contentEdit.setSelection(length);
		} else {//只适用于在下面插入表情
			contentEdit.setSelection(cursorPos);
		}
	}
	
	//发送帖子
	private void sendPost(){
		
		boolean isOpen = User.isLogin(context);
		if (!isOpen) {
			BaseCommon.jumpLoginActivity(context);
			submitting = false;
		} else {
			String cm = contentEdit.getText().toString();
			if (!isNewPost) {
				if (BaseCommon.stringLength(cm.trim()) < 2) {
					new DeviceUtil().showToast(context, "回复内容不能小于2个字节哦");
					submitting = false;
					return;
				}
			}
		
			showProgress();
			new BaseCommon().hideSoftKeyboard(context);
			new Thread(new Runnable() {

				public void run() {
					// Subjects over 50 characters are cut to the first 30 plus "...": a
					// 60-character title becomes 33 characters.
					String subject = titleEdit.getText().toString();
					if(subject!=null&&(!subject.equals(""))&&(subject.length()>50))
						subject = subject.substring(0, 30)+"...";
					handler.sendMessage(handler.obtainMessage(2));
				
					File file = new File(imagePath);
					readImageSize(imagePath);
					String content = contentEdit.getText().toString();
					// Emotion text is encoded first. The URL-encoded form then has "+" replaced by
					// "%20", so spaces arrive as %20 for the thread APIs.
					content = TextUtil.encodeText(content);
					if (!isNewPost) {//回复
						String contentnew = new CommonUtils().urlEncode(content.trim()).replace("+", "%20");
						new CommonUtils().urlEncode(subject);

						DiaryTag	diaryTag = new DiaryTag();
					
						diaryTag = com.renlavex.newapi.base.Thread.getThreadReply(context,file,imageWidth,
						 imageHeight,tid,"", contentnew, pid,deviceId);
						

						// A name of "0" means success, and category holds the credit text.
						// Anything else goes to message 3 with the color field.
						if (diaryTag != null && diaryTag.name.equals("0")) {
							handler.sendMessage(handler.obtainMessage(0,diaryTag.category));
						} else {
							 handler.sendMessage(handler.obtainMessage(3,diaryTag != null ? diaryTag.color : "发送失败"));
						}

					} else {//发表新帖

						Log.d("EditText", "进里面了:"+forumId);
						// A non-empty forumId means a forum post with the chosen tag; otherwise
						// the text goes to friendId as a private letter, encoded but not
						// URL-encoded.
						if(forumId!=null&&(!forumId.equals(""))){
						String contentnew = new CommonUtils().urlEncode(content.trim()).replace("+", "%20");
						
							DiaryTag	diaryTag = new DiaryTag();		
							diaryTag = com.renlavex.newapi.base.Thread.getThreadPost(context,file,forumId,new CommonUtils().urlEncode(subject.trim()), contentnew, ""+selectedTagId,deviceId);
									
							if (diaryTag != null && diaryTag.name.equals("0")) {
								handler.sendMessage(handler.obtainMessage(1,diaryTag.category));
							} else if(diaryTag != null) {
								handler.sendMessage(handler.obtainMessage(3,diaryTag.color));
							}
						}else{
							if (new LetterDetail().getSendLetter(new User(context).getUid(), friendId, content)) {
								handler.sendMessage(handler.obtainMessage(0,""));
							} else {
								handler.sendMessage(handler.obtainMessage(3,"发送失败"));
							}
						}
						
					}
					// Runs on the worker thread after the result message has been posted.
					submitting = false;
				}
			}).start();
		}
	}
	
	//应用表情
	private void applyEmotions() {
		String text = contentEdit.getText().toString();
		SpannableString  s = TextUtil.buildFaceText(context, text);
		contentEdit.setText(s);
	}
	
	//刷新表情
	private void refreshEmotions() {
		String text = contentEdit.getText().toString();
		SpannableString s = TextUtil.buildFaceText(context, text);
		contentEdit.setText(s);
	}
	
	//显示加载信息
	private void showProgress() {
		if (deviceUtil.isNetworkConnected(context)) {
			progressDialog = ProgressDialog.show(context, "", "正在保存");
			progressDialog.setCancelable(true);
		}
	}
	
	private void dismissProgress() {
		progressDialog = new BaseCommon().dismissProgress(context, progressDialog);
	}
	
	/**
	 * The popup is focusable because of the true argument. Giving it a background drawable lets a
	 * touch outside it dismiss it.
	 */
	private void initPopup() {
		
		popupView = getLayoutInflater().inflate(R.layout.posts_classification, null);
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		
		popupWindow.setAnimationStyle(R.style.wheel_anim);
		
		ColorDrawable dw = new ColorDrawable(0xff444444);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.update();
		
	}
	
	@Override
	public void onClick(View v) {
		if(v==btnRight){
			Log.d("EtitText", "点击了");
			if (!submitting) {
				submitting = true;
				submit(v);
			}
			
		}else if(v==picImage){
			// Opens the pick dialog only when storage is available; the chosen image comes back
			// through onActivityResult with request 2 or 101.
			if (FileHelper.hasStorage((Activity) context))
				photoUtil.showPickDialog(context);
				
			
		}else if(v==keyboardIcon||v==keyboardLayout){
			switchBottomBar(1);
			pictureLayout.setVisibility(View.GONE);
			emotionGrid.setVisibility(View.GONE);
			
			InputMethodManager imm = (InputMethodManager)
	                getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(contentEdit, 2);
			restoreCursor();
		}else if(v==pictureIcon||v==pictureBar){
			switchBottomBar(2);
			emotionGrid.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager)
	                getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
			pictureLayout.setVisibility(View.VISIBLE);
		}else if(v==expressionIcon||v==expressionBar){
			switchBottomBar(3);
			// Emotion tokens are only allowed in the content box.
			if(titleFocused){
				deviceUtil.showToast(context, "标题不可以添加表情");
			}else{
				expressionShown = true;
				addexpression(v);
				pictureLayout.setVisibility(View.GONE);
				
				InputMethodManager imm = (InputMethodManager)
		                getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
				restoreCursor();
			}
		}else if(v==backButton){
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			
		}else if(v==finishButton){
			popupWindow.dismiss();
			if (selectedTagName == null) {
				selectedTagName = classNames[0];
			}
			
			if (selectedTagId == 0) {
				selectedTagId = classIds[0];
			} 
			
			sendPost();
		}
		
	}
	
	/**
	 * Shown by onKeyDown for replies only. Cancelling resets submitting and leaves the screen
	 * open.
	 */
	protected void confirmExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确认返回吗？未发送的回复的内容将不会保留。");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						submitting = false;
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only replies ask for confirmation. The key event is then consumed, so the screen stays
		// open while the dialog is up.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)) {
			if (!isNewPost) {
				confirmExit();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Shows the characters left out of 1500 with no clamp: a length of 1480 ends in "20字", and
	 * 1510 gives "-10字".
	 */
	public void updateLimit(int length) {
		limitText2.setText(R.string.posting_Limit_Words);
		String degreeStr = limitText2.getText().toString()+(1500 -length)+"字";
		limitText.setText(degreeStr);
	}
	
	//显示表情列表
	public void addexpression(View view){
		
		
		if(emotionGrid.getVisibility() == View.GONE){
			emotionGrid.setVisibility(View.VISIBLE);
			emotionIds = new int[37];
			ArrayList<HashMap<String, Object>> emotionItems = new ArrayList<HashMap<String, Object>>();
			for (int i = 116; i < 153; i++) {
				try {
					Field field = R.drawable.class.getDeclaredField("face"+ (i));
					int resourceId = Integer.parseInt(field.get(null).toString());
					emotionIds[i - 116] = resourceId;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("image", emotionIds[i - 116]);
				emotionItems.add(map);
			}
			SimpleAdapter adapter = new SimpleAdapter(this, emotionItems,R.layout.emotion_gridview_item,new String[] { "image" },new int[] { R.id.blog_sendmsg_emotion });
			
			emotionGrid.setAdapter(adapter);
		}
		}
	
	
	/**
	 * Uses the same yyyyMMddHHmmss pattern that submit parses when measuring the gap between
	 * posts.
	 */
	public String getSystemTime() {
		String str = "";
		Date currentTime = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		str = formatter.format(currentTime);
		return str;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
	
		if (resultCode == Activity.RESULT_CANCELED) {
			
		} else {
			switch (requestCode) {
			case 2: {// 调用Gallery返回的
				if (imageReturnedIntent != null) {
					Uri imageUri = imageReturnedIntent.getData();
					String picturePath = CommonUtils.getFilePathFromUri(context,imageUri);
					if (picturePath == null) {
						return;
					}
					// 判断图片是否是被旋转过的
					int digree = PhotoUtil.getExifRotation(picturePath.replace("file://", ""));
					if (digree == 0) {// 说明照片没有被旋转过，则直接使用
						showPhoto(imageUri, uploadWidth, uploadHeight, context);
						

					} else {// 否则需要根据处理的结果移动到下一步。
						String imageUri2 = PhotoUtil.saveRotatedImage(context,digree, imageUri, uploadWidth, uploadHeight);
						showPhoto(Uri.parse("file://" + imageUri2), uploadWidth,uploadHeight, context);


					}
				}

				break;
			}
			case 101: {// 调用相机返回的
				if (resultCode == Activity.RESULT_OK) {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						try {
							// The captured file must exist before its path is read; a missing file
							// or an exception both end with the same toast.
							if (photoUtil == null || !photoUtil.getPhotoFile().exists()) {
								new DeviceUtil().showToast(context, "没有找到照片文件！");
								return;
							}

						} catch (Exception e) {
							e.printStackTrace();
							new DeviceUtil().showToast(context, "没有找到照片文件！");
							return;
						}
						String picturePath = Uri.fromFile(photoUtil.getPhotoFile()).toString();
						// 判断图片是否是被旋转过的
						int digree = PhotoUtil.getExifRotation(picturePath.replace("file://", ""));

						Uri imageUri = Uri.parse(picturePath);
						if (digree == 0) {// 说明照片没有被旋转过，则直接使用	
							showPhoto(imageUri, uploadWidth, uploadHeight, context);
							

						} else {// 否则需要根据处理的结果移动到下一步。
							String imageUri2 = PhotoUtil.saveRotatedImage(context,
									digree, imageUri, uploadWidth, uploadHeight);
							showPhoto(Uri.parse("file://" + imageUri2),
									uploadWidth, uploadHeight, context);							

						}
					}

				}
				break;
			}
			}
		}

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		selectedTagName = classNames[wheel.getCurrentItem()];
		selectedTagId = classIds[wheel.getCurrentItem()];
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Intent boiloverIntent = new Intent();
		boiloverIntent.setAction("babyplan.activity.mainactivty.isnew");
		boiloverIntent.putExtra("name", "打开悬浮框");
		context.sendBroadcast(boiloverIntent);
		
		if(isNewPost){
			Log.d("EditText", "保存了");
			if(!isPrivateLetter){
				SharedPreferences.Editor editor = prefs.edit();

				editor.putString("PostTitle", titleEdit.getText().toString());
				editor.putString("PostContent", contentEdit.getText().toString());
				editor.commit();
			}
		}
	
		if(commentTitle!=null&&(!commentTitle.equals(""))){
			
			TCAgent.onPageEnd(this, "sendComment");
		}else if(forumId!=null&&(!forumId.equals(""))){
			
			TCAgent.onPageEnd(this, "sendNewPost");
		}else{
			TCAgent.onPageEnd(this, "sendPrivateLetter");
		}
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent boiloverIntent = new Intent();
		boiloverIntent.setAction("babyplan.activity.mainactivty.isnew");
		boiloverIntent.putExtra("name", "关闭悬浮框");
		context.sendBroadcast(boiloverIntent);
	}

	
}
