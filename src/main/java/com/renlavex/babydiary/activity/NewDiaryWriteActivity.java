/*
 * Lets the user write a new baby diary note or edit an existing one, with optional text, emotion
 * tokens, one picture and a note time, then uploads it or deletes it. onCreate runs initData,
 * which reads the launching intent and picks picture bounds, and then initViews, which fills the
 * widgets and wires the listeners. Picture data from the camera, the album or a cached remote copy
 * collects in pictureInfo. onClick validates the form and hands a DiaryUploadParams to
 * DiaryNoteUploader on a worker thread. Results come back as messages to the handler, which also
 * rebuilds emotion spans for the text watcher.
 */
package com.renlavex.babydiary.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babydiary.R;
import com.renlavex.babydiary.diary.DiaryNoteUploader;
import com.renlavex.babydiary.diary.DiaryUtils;
import com.renlavex.common.activity.DateTimeWheel;
import com.renlavex.common.diary.DiaryUploadParams;
import com.renlavex.common.diary.ImageItem;
import com.renlavex.common.image.ImageLoader2;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.FileHelper;
import com.renlavex.common.util.LogUtil;
import com.renlavex.common.util.PhotoUtil;
import com.renlavex.common.util.TextUtil;
import com.renlavex.common.webservice.ArticleApi;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.entity.MyDiary;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布日记的界面
 */
public class NewDiaryWriteActivity extends UmengActivity implements View.OnClickListener {

	/**
	 * Picture size bounds in pixels for decoding a chosen picture: 640x1000 for ordinary users and
	 * 1280x1400 for VIP users. initData copies one of these pairs into targetWidth and
	 * targetHeight.
	 */
	private static int normalWidth = 640;
	private static int normalHeight = 1000;
	private static int vipWidth = 1280;
	private static int vipHeight = 1400;

	private ImageButton typeButton;
	private EditText contentEdit;
	private ImageView pictureView;
	private TextView dateView;
	private ProgressDialog progressDialog;

	private Button submitButton;
	private Button backButton;
	private Button deleteButton;
	/**
	 * The picture to upload. Its path stays null until loadPicture or cacheRemoteImage sets it,
	 * and submit treats a null or empty path as "no picture". selected carries the VIP flag and is
	 * sent as ishd.
	 */
	private ImageItem pictureInfo;
	private PhotoUtil photoHelper;

	private GridView emotionGrid;
	private int[] emotionIds;
	/**
	 * Edit mode overwrites this from the diary, and a null flag there counts as public. New notes
	 * are always sent as public.
	 */
	private boolean isPublic = true;
	private MyDiary diary;
	Bundle intentExtras;
	private Context context;
	private RelativeLayout pictureLayout;
	private ImageView rectView;
	private TextView picturePlaceholder;
	private ImageLoader2 imageLoader;
	private ImageView keyboardButton, expressionButton;
	private LinearLayout keyboardLayout, expressionLayout;
	/**
	 * List index passed in the intent in edit mode. It is handed on through AppConfig.loginType
	 * after a successful edit or delete.
	 */
	private int position = 0;
	private boolean isVip;
	private int targetWidth, targetHeight;
	private BaseCommon common;
	
	/**
	 * Holds the diary text in edit mode. It stays null for a new note.
	 */
	private String initialContent; 

	/**
	 * Must run after context is set and before initViews, because initViews reads intentExtras,
	 * diary and initialContent from here.
	 */
	private void initData() {
		common = new BaseCommon();
		isVip = common.JudgeIsVip(context);
		if (isVip) {
			targetWidth = vipWidth;
			targetHeight = vipHeight;
		} else {
			targetWidth = normalWidth;
			targetHeight = normalHeight;
		}
		
		pictureInfo = new ImageItem();
		photoHelper = new PhotoUtil();
		// getExtras can return null. The launching intent must carry extras, because isEdit is
		// read from them here and again in initViews and onClick.
		intentExtras = this.getIntent().getExtras();
		diary = new MyDiary();
		// In edit mode the blank diary is replaced by the serialized one from the intent.
		// Otherwise it stays an empty MyDiary.
		if (intentExtras.getBoolean("isEdit")) {
			diary = (MyDiary) intentExtras.getSerializable("data");
			position = intentExtras.getInt("position");
			LogUtil.logDebugMessage("DiaryWriteActivity oncreate diary:" + diary);
			MobclickAgent.onEvent(context, "diary_edit_pic");
			initialContent = diary.getContent();
		}
	}

	/**
	 * Mode 1 highlights the keyboard tab and mode 2 highlights the emotion tab. Any other value
	 * changes nothing.
	 */
	private void updateInputMode(int i) {
		if(i == 1){
			keyboardLayout.setBackgroundResource(R.drawable.bg_light_gray);
			keyboardButton.setImageResource(R.drawable.ic_keyboard_2);
			expressionLayout.setBackgroundResource(R.drawable.bg_gray2);
			expressionButton.setImageResource(R.drawable.ic_expression_1);
		}else if ( i == 2){
			keyboardLayout.setBackgroundResource(R.drawable.bg_gray);
			keyboardButton.setImageResource(R.drawable.ic_keyboard_1);
			expressionLayout.setBackgroundResource(R.drawable.bg_light_gray2);
			expressionButton.setImageResource(R.drawable.ic_expression_2);
		}
	}
	
	private void loadPicture(Uri uri, int width, int height, Context context) {
		ImageItem pi = new ImageItem();
		// The ImageItem created on the line above is discarded. Only the decoded thumbnail and its
		// size are copied into pictureInfo.
		pi = PhotoUtil.decodeSampledBitmap(uri, width,
				height, context);
		pictureInfo.thumbnail = pi.thumbnail;
		pictureInfo.width = pi.width;
		pictureInfo.height = pi.height;
		// The bounded thumbnail is saved to a freshly generated file, so the upload sends the
		// decoded image rather than the original file.
		pictureInfo.path = PhotoUtil.saveBitmap(
				FileHelper.getGeneratedPhotoFileName(),
				pictureInfo.thumbnail);
		// A picture picked by a VIP user is flagged so that submit sends ishd "1".
		pictureInfo.selected = this.isVip;
		imageLoader.displayImage(pictureInfo.path, pictureView, -1, this.context);
		pictureView.setVisibility(View.VISIBLE);
		rectView.setVisibility(View.INVISIBLE);
		picturePlaceholder.setVisibility(View.INVISIBLE);
	}

	/**
	 * Binds the widgets and, for edit mode, loads the existing picture, text, date and visibility
	 * flag. For a new note it shows the current date and hides delete.
	 */
	private void initViews() {
		submitButton = (Button) this.findViewById(R.id.btn_submit);
		backButton = (Button) this.findViewById(R.id.btn_back);
		deleteButton = (Button) this.findViewById(R.id.btn_delete);
		contentEdit = (EditText) this.findViewById(R.id.et_content);
		pictureView = (ImageView) this.findViewById(R.id.picture);
		dateView = (TextView) this.findViewById(R.id.date);
		typeButton = (ImageButton) this.findViewById(R.id.ib_type);
		emotionGrid = (GridView) this.findViewById(R.id.gv_emotion);
		rectView = (ImageView) this.findViewById(R.id.iv_rect);
		picturePlaceholder = (TextView) this.findViewById(R.id.tv_picture);
		pictureLayout = (RelativeLayout) this.findViewById(R.id.ll_picture);
		keyboardButton = (ImageView) findViewById(R.id.iv_keyboard);
		expressionButton = (ImageView) findViewById(R.id.iv_expression);
		keyboardLayout = (LinearLayout) findViewById(R.id.ll_keyboard);
		expressionLayout = (LinearLayout) findViewById(R.id.ll_expression);
		
		keyboardButton.setOnClickListener(this);
		expressionButton.setOnClickListener(this);
		keyboardLayout.setOnClickListener(this);
		expressionLayout.setOnClickListener(this);
		pictureLayout.setOnClickListener(this);
		contentEdit.setText(initialContent);
		submitButton.setOnClickListener(this);
		submitButton.setEnabled(true);
		deleteButton.setOnClickListener(this);
		pictureView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		contentEdit.setOnClickListener(this);
		dateView.setOnClickListener(this);

		if (intentExtras.getBoolean("isEdit")) {
			// A null or empty image URL means the note has no picture, and the placeholder stays
			// visible.
			if (diary.getImg_url() != null && !diary.getImg_url().equals("")) {
				pictureView.setVisibility(View.VISIBLE);
				rectView.setVisibility(View.INVISIBLE);
				picturePlaceholder.setVisibility(View.INVISIBLE);
				String url = diary.getImg_url();
				imageLoader.displayImage(url, pictureView, -1, context);
				//cache
				new Thread(){
					public void run(){
						cacheRemoteImage();
					}
				}.start();
			}
			deleteButton.setVisibility(View.VISIBLE);
			if (diary.getContent() == null) {
				contentEdit.setText("");
			} else {
				String content = diary.getContent();
				SpannableString spannableContent = TextUtil.buildEmotionSpannable(context,content);
				contentEdit.setText(spannableContent);
			}
			// Slashes become dashes so that the "yyyy-MM-dd HH:mm" parser in onClick can read the
			// date back.
			dateView.setText(diary.getNoteTime().toString().replace("/", "-"));
			if (diary.getIsPublic() == null || diary.getIsPublic().equals("1")) {
				isPublic = true;
			} else {
				isPublic = false;
			}
		} else {
			deleteButton.setVisibility(View.INVISIBLE);
			CommonUtils commonUtils = new CommonUtils();
			dateView.setText(commonUtils.getDateAndTime());
		}

		// A view keeps a single click listener, so this listener replaces the activity set as
		// listener earlier in this method.
		contentEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setFocusableInTouchMode(true);
				v.setEnabled(true);
				v.requestFocus();
				v.setFocusable(true);
				// With the emotion grid open, the keyboard stays hidden. Otherwise the grid is
				// closed and the keyboard is shown.
				if (inExpressionMode) {
					hideKeyboard();
				} else {
					emotionGrid.setVisibility(View.GONE);
					showKeyboard();
				}
				// Records the caret position so the emotion grid knows where to insert.
				selectionStart = contentEdit.getSelectionStart();
			}
		});
		
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Set by handler case 3 just before applyEmotionSpans calls setText. That change
				// only puts the caret back to lastSelection instead of being tracked as typing.
				if(skipNextChange){
					skipNextChange = false;
					contentEdit.setSelection(lastSelection);
				}else{
					if(inExpressionMode){
						// While the emotion grid is in use, the tracked caret moves six characters
						// forward per text change instead of being read from the field.
						selectionStart += 6;
					}else{
						selectionStart = contentEdit.getSelectionStart();
						// The length check keeps subSequence in range. For example, with 12
						// characters and the caret at 6, 7 > 6 holds and characters 6 to 10 are
						// compared with "_uss_". A match posts message 3 so that the spans are
						// rebuilt on the handler.
						if(contentEdit.getText().toString().length()-5 > selectionStart && lastSelection != selectionStart && s.subSequence(selectionStart, selectionStart+5).toString().equals("_uss_")){
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
					}
					lastSelection = selectionStart;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// itemPosition indexes AppConfig.ussTokens, so that array has to line up with the faces
		// grid built in addexpression.
		emotionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				Editable et = contentEdit.getEditableText();
				// A caret that is negative or at or past the end appends the token instead of
				// inserting it.
				if(selectionStart < 0 || selectionStart >= et.length()){
					et.append(AppConfig.ussTokens[itemPosition]);
				}else{
					et.insert(selectionStart, AppConfig.ussTokens[itemPosition]);
				}
				// Rebuilding replaces the whole text via setText, which resets the caret and fires
				// the watcher again, hence the caret is put back and the setSelection that follows.
				int insertedPos = selectionStart;
				applyEmotionSpans();
				selectionStart = insertedPos;
				lastSelection = selectionStart;
				// A caret at 0 is not restored here, so the field keeps whatever selection setText
				// left.
				if(selectionStart > 0 && selectionStart <= et.length()){
					contentEdit.setSelection(selectionStart);
				}
			}
		});
	}
	/**
	 * Turns every emotion token in the current text into image spans by replacing the whole text.
	 * This moves the caret and fires the text watcher.
	 */
	private void applyEmotionSpans() {
		String userString = contentEdit.getText().toString();
		SpannableString userSS = TextUtil.buildEmotionSpannable(context, userString);
		contentEdit.setText(userSS);
	}
	
	private void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
	}
	
	private void showKeyboard(){
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
		// SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
		imm.showSoftInput(contentEdit,InputMethodManager.SHOW_FORCED);
	}
	
	/**
	 * Runs on a worker thread. It downloads the diary's image, copies it into
	 * AppConfig.picturePath and points pictureInfo at the copy, using the width and height stored
	 * on the diary.
	 */
	private void cacheRemoteImage() {
		String url = diary.getImg_url();
		File remoteImageFile = imageLoader.downloadFile(url);
		if (remoteImageFile != null) {
			//copy to cached dir
			String cachedFileName = AppConfig.picturePath
					+ remoteImageFile.getName();
			// A name with none of the three image extensions gets ".jpg" appended. For example,
			// "abc" becomes "abc.jpg", while "abc.png" is kept as is.
			if (!cachedFileName.contains(".jpg")
					&& !cachedFileName.contains(".png")
					&& !cachedFileName.contains(".jpeg")){
				cachedFileName += ".jpg";
			}
			try {
				File file = new File(cachedFileName);
				File parentFile = file.getParentFile();
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(cachedFileName);
				FileInputStream sfis = new FileInputStream(remoteImageFile);
				// The copy is done in 8 KB chunks until read returns -1 at end of file.
				byte[] buf = new byte[8192];
				while (true) {
					int bytesRead = sfis.read(buf, 0, buf.length);
					if (bytesRead == -1) {
						break;
					}
					fos.write(buf, 0, bytesRead);
				}
				fos.flush();
				sfis.close();
				fos.close();
			} catch (Exception e) {
				// A failed copy is only printed. pictureInfo is still pointed at cachedFileName
				// below.
				e.printStackTrace();
			}
			//keep in pictureInfo
			pictureInfo.path = cachedFileName;
			// parseInt throws NumberFormatException on this worker thread if the diary's width or
			// height is null or not a number.
			pictureInfo.width = Integer
					.parseInt(diary.getImgWidth());
			pictureInfo.height = Integer
					.parseInt(diary.getImgHeight());
			pictureInfo.selected = isVip;
		}
	}

	/**
	 * Created on the main thread, so each message is handled there. Codes 1001/1002 are publish
	 * success/failure, 1003/1004 delete success/failure, 1005/1006 edit success/failure, and 3 is
	 * the span rebuild posted by the text watcher.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, including 3, re-enables submit, which onClick disabled while a
			// request was running.
			submitButton.setEnabled(true);
			switch (msg.what) {
			// 发布
			case 1001:
				int increaseScore = 0;
				// The uploader may attach the score gained as an Integer. Without it, the toast
				// shows no score.
				if (msg.obj != null) {
					increaseScore = (Integer) msg.obj;
				}

				if (increaseScore > 0)
					Toast.makeText(context, "日记发布成功,+" + increaseScore + "积分", Toast.LENGTH_LONG).show();
				else
					Toast.makeText(context, "日记发布成功", Toast.LENGTH_LONG).show();

				// Before closing, the success codes set shared AppConfig flags and send a
				// broadcast through BaseCommon.
				AppConfig.sinaBound = true;
				new BaseCommon().sendBroadCastReceiver(context);
				dismissSaveProgress();
				finish();
				break;
			case 1002:
				Toast.makeText(context, "日记发布失败，请再发一遍", Toast.LENGTH_LONG).show();
				dismissSaveProgress();
				break;
			// 删除
			case 1003:
				Toast.makeText(context, "日记删除成功", Toast.LENGTH_LONG).show();
				AppConfig.sinaBound = true;
				finish();
				break;
			case 1004:
				Toast.makeText(context, "日记删除失败", Toast.LENGTH_LONG).show();
				break;
			// 编辑
			case 1005:
				Toast.makeText(context, "日记修改成功", Toast.LENGTH_LONG).show();
				AppConfig.sinaBound = true;
				AppConfig.shareEnabled = true;
				AppConfig.loginType = position;
				dismissSaveProgress();
				// the edited note is stored, so the old one is removed
				new Thread(new Runnable() {
					@Override
					public void run() {
						ArticleApi.deleteNotes(context, diary.getNoteId(),
								new User(context).getEmail(), "", "");
					}
				}).start();
				finish();
				break;
			case 1006:
				Toast.makeText(context, "日记修改失败，请再发一遍", Toast.LENGTH_LONG).show();
				dismissSaveProgress();
				break;
			case 3:
				// Must be set before applyEmotionSpans, because its setText fires the watcher
				// synchronously.
				skipNextChange = true;
				applyEmotionSpans();
			}

		}
	};

	private void showSaveProgress() {
		// BaseCommon returns the dialog it shows or dismisses. Storing it lets the later dismiss
		// act on the same dialog.
		progressDialog = new BaseCommon().showProgress(progressDialog, context, "保存中...");
	}

	private void dismissSaveProgress() {
		progressDialog = new BaseCommon().dismissProgress(context, progressDialog);
	}

	/**
	 * Toggles the emotion grid. Opening it rebuilds 37 entries from the drawables face116 to
	 * face152, found by reflection.
	 */
	public void addexpression(View v) {
		// 8 is the value of View.GONE.
		if (emotionGrid.getVisibility() == 8) {
			emotionGrid.setVisibility(View.VISIBLE);
			emotionIds = new int[37];
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			// i runs from 116 to 152, and i - 116 maps it onto slots 0 to 36.
			for (int i = 116; i < 153; i++) {
				try {
					Field field = R.drawable.class.getDeclaredField("face" + i);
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
				Map<String, Object> itemMap = new HashMap<String, Object>();
				// If the reflection lookup fails, the slot keeps its default 0 and the cell gets
				// no image.
				itemMap.put("image", emotionIds[i - 116]);
				listItems.add(itemMap);
			}
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, R.layout.emotion_gridview_item, new String[] { "image" },
					new int[] { R.id.blog_sendmsg_emotion });
			emotionGrid.setAdapter(simpleAdapter);
		} else {
			emotionGrid.setVisibility(View.GONE);
		}
	}
	
	/**
	 * inExpressionMode, selectionStart, lastSelection and skipNextChange are shared by the click
	 * listeners, the text watcher, the grid listener and the handler on the main thread.
	 */
	private boolean inExpressionMode = false;
	DeviceUtil networkUtil = new DeviceUtil();
	private int selectionStart = 0;
	private int lastSelection = 0;
	private boolean skipNextChange = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 is Activity.RESULT_CANCELED, so a cancelled pick or date choice is ignored.
		if (resultCode != 0) {
			switch (requestCode) {
			// 拍照
			case 101: {
				try {
					// The camera result is used only if the photo file exists. A missing file or
					// an exception shows a toast and stops here.
					if(photoHelper!=null && photoHelper.getPhotoFile().exists()){
					}else{
						new DeviceUtil().showToast(context, "没有找到照片文件！");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					new DeviceUtil().showToast(context, "没有找到照片文件！");
					return;
				}
				
				CommonUtils commonUtils = new CommonUtils();
				// A new camera photo resets the note time to now.
				dateView.setText(commonUtils.getDateAndTime());
				
				String imageUri = Uri.fromFile(photoHelper.getPhotoFile()).toString();
				// Strips the scheme so that the EXIF reader gets a plain file path.
				String realPath = imageUri.replace("file://", "");
				int rotation = PhotoUtil.getExifRotation(realPath);
				Uri uri = Uri.parse(imageUri);
				// A rotated photo is first saved upright to a new file, and that file is loaded
				// instead of the original.
				if (rotation == 0) {
					loadPicture(uri, targetWidth, targetHeight, context);
				} else {
					String str = PhotoUtil.saveRotatedImage(context, rotation, uri, targetWidth, targetHeight);
					loadPicture(Uri.parse("file://" + str), targetWidth, targetHeight, context);
				}
				break;
			}
			// 相册
			case 2: 
				// The album result must carry data. If its URI resolves to no file path, the pick
				// is dropped.
				Uri image_Uri = data.getData();
				Log.v("image_Uri", image_Uri + "");
				
				String ori_path = CommonUtils.getFilePathFromUri(context, image_Uri);
				if (ori_path == null) {
					return;
				}
				
				String path_album = ori_path.replace("file://", "");
				int rotation_album = PhotoUtil.getExifRotation(path_album);
				DiaryUtils diaryUtils = new DiaryUtils();
				// When the album photo has an EXIF date, that date becomes the note time.
				String datetaken = diaryUtils.readExifDateTime(path_album);
				if (datetaken != null) {
					dateView.setText(datetaken);
				}
				if (rotation_album == 0) {
					// Album pictures always use the ordinary bounds, whatever the VIP status.
					loadPicture(image_Uri, normalWidth, normalHeight, context);
				} else {
					String str = PhotoUtil.saveRotatedImage(context, rotation_album, image_Uri,
							normalWidth, normalHeight);
					loadPicture(Uri.parse("file://" + str), normalWidth,
							normalHeight, context);
				}
				break;
			case 5:
				CommonUtils commonUtils = new CommonUtils();
				// The chosen time is applied only if it lies before now. A future time is rejected
				// with a toast.
				if (commonUtils.isBeforeNow(data.getStringExtra("datetime"))) {
					dateView.setText(data.getStringExtra("datetime"));
				} else {
					Toast.makeText(context, "日记日期不能为未来时间", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id for the fixed buttons, and on view identity for the keyboard
		// and emotion tabs.
		int widgetId = v.getId();
		if (widgetId == R.id.btn_back) {
			finish();
		} else if (widgetId == R.id.btn_delete) {
			// A note flagged isCreate is not deleted on the server. Result code 2 returns its
			// position to the caller.
			if (intentExtras.getBoolean("isCreate")) {
				Intent mIntent = new Intent();
				mIntent.putExtra("position", intentExtras.getInt("position"));
				setResult(2, mIntent);
				finish();
			} else {
				new AlertDialog.Builder(context)
						.setTitle("删除日记")
						.setMessage("您确定删除该篇日记吗？")
						.setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										// deleteNotes reports success with a null result. Any
										// non-null value is treated as failure.
										String result = ArticleApi.deleteNotes(context, diary.getNoteId(), new User(context).getEmail(), "", "");
										Message msg = handler.obtainMessage();
										if (result == null) {
											msg.what = 1003;
											AppConfig.shareEnabled = true;
											AppConfig.loginType = position;
											handler.sendMessage(msg);
										} else {
											msg.what = 1004;
											handler.sendMessage(msg);
										}
									}
								}).start();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
		} else if (widgetId == R.id.ll_picture || widgetId == R.id.picture) {
			// PhotoUtil decides how the picture is chosen. Its results arrive in onActivityResult.
			photoHelper.setHead(context);
		} else if (widgetId == R.id.date) {
			hideKeyboard();
			Intent intent = new Intent(context, DateTimeWheel.class);
			// Request code 5 is the one onActivityResult reads back as the picked date and time.
			startActivityForResult(intent, 5);
		} else if (widgetId == R.id.btn_submit) {
			// Disabling the button before any work blocks double submits. Each rejection path
			// below enables it again.
			if (submitButton.isEnabled()) {
				submitButton.setEnabled(false);
				hideKeyboard();
				// 提交
				if (networkUtil.isNetworkConnected(context)) {
					// 写日记
					if (!intentExtras.getBoolean("isEdit")) {
						String contentTemp = contentEdit.getText().toString();
						// A note needs text or a picture. Length is then capped at 1500
						// characters.
						if (contentTemp.equals("") && pictureInfo.path == null) {
							Toast.makeText(context, "内容和图片不能全部为空", Toast.LENGTH_SHORT).show();
							submitButton.setEnabled(true);
						} else if (contentTemp.length() > 1500) {
							Toast.makeText(context, "内容不能超过1500字", Toast.LENGTH_SHORT).show();
							submitButton.setEnabled(true);
						} else {
							// Only spaces are removed for this check. For example, "   " is
							// rejected, while " a " passes because it becomes "a".
							String contentStr1 = contentTemp.replace(" ", "");
							if (!contentTemp.equals("") && contentStr1.equals("")) {
								Toast.makeText(context, "内容不能为空格", Toast.LENGTH_SHORT).show();
								submitButton.setEnabled(true);
							} else {
								showSaveProgress();
								// 表情过滤
								final DiaryUploadParams params = new DiaryUploadParams();
								params.content = TextUtil.filterEmotion(contentTemp);
								try {
									// The date text must match "yyyy-MM-dd HH:mm". The epoch value
									// is in seconds, so 90,061,000 ms gives "90061".
									SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
									Date date1 = formatter1.parse(dateView.getText().toString());
									params.noteTime = dateView.getText().toString();
									params.noteTime1970 = date1.getTime() / 1000 + "";
								} catch (ParseException e1) {
									// On a parse failure noteTime is left unset and the epoch
									// value falls back to the current time.
									params.noteTime1970 = new Date().getTime() / 1000 + "";
									e1.printStackTrace();
								}
								// 如果有图片
								if (pictureInfo.path != null && !pictureInfo.path.equals("")) {
									params.imageFile = new File(pictureInfo.path);
									if (pictureInfo.selected) {
										params.ishd = "1";
									} else {
										params.ishd = "0";
									}
									params.imgWidth = pictureInfo.width + "";
									params.imgHeight = pictureInfo.height + "";
								}
								params.type = "1";
								params.flag = "1";
								if (isPublic) {
									params.isPublic = "1";
								} else {
									params.isPublic = "0";
								}
								params.email = new User(context).getEmail();
								params.babyId = new Baby(context).getBid() + "";
								params.diaryOnlyId = new DiaryUtils().generateDiaryId(context);
								params.weight = 0 + "";
								params.height = 0 + "";
								params.symptoms = "";
								params.temperature = "";
								params.extra = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
								// The upload runs off the UI thread and reports back through the
								// handler's 1001 or 1002.
								new Thread(new Runnable() {
									@Override
									public void run() {
										DiaryNoteUploader.submitNote(context, params, handler);
									}
								}).start();
							}
						}

					}
					// 编辑日记
					else {
						// Edit mode checks only that text or a picture is present, with no length
						// or space-only check.
						String contentTemp = contentEdit.getText().toString();
						if (contentTemp.equals("") && pictureInfo.path == null) {
							Toast.makeText(context, "内容和图片不能全部为空", Toast.LENGTH_SHORT).show();
							submitButton.setEnabled(true);
						} else {
							String content = TextUtil.filterEmotion(contentTemp);
							showSaveProgress();
							final DiaryUploadParams params = new DiaryUploadParams();
							// 表情过滤
							params.content = TextUtil.filterEmotion(content);
							try {
								SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
								Date date1 = formatter1.parse(dateView.getText().toString());
								params.noteTime = dateView.getText().toString();
								params.noteTime1970 = date1.getTime() / 1000 + "";
							} catch (ParseException e1) {
								params.noteTime1970 = new Date().getTime() / 1000 + "";
								e1.printStackTrace();
							}
							if (pictureInfo.path != null && !pictureInfo.path.equals("")) {
								params.imageFile = new File(pictureInfo.path);
								if (pictureInfo.selected) {
									params.ishd = "1";
								} else {
									params.ishd = "0";
								}
								params.imgWidth = pictureInfo.width + "";
								params.imgHeight = pictureInfo.height + "";
							}
							params.type = "1";
							params.flag = "1";
							if (isPublic) {
								params.isPublic = "1";
							} else {
								params.isPublic = "0";
							}
							params.babyId = new Baby(context).getBid() + "";
							params.email = new User(context).getEmail();
							params.babyId = new Baby(context).getBid() + "";
							params.diaryOnlyId = new DiaryUtils().generateDiaryId(context);
							params.weight = 0 + "";
							params.height = 0 + "";
							params.symptoms = "";
							params.temperature = "";
							params.extra = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
							new Thread(new Runnable() {
								@Override
								public void run() {
									// The extra true flag selects the edit path, whose result
									// arrives as 1005 or 1006.
									DiaryNoteUploader.submitNoteWithImage(context, params, handler, true);
								}
							}).start();
						}
					}
				} else {
					networkUtil.showToast(context, "网络异常，请检查网络正常后再重新发送");
					submitButton.setEnabled(true);
				}
			}
		} else if (v == keyboardButton || v == keyboardLayout) {
			// Returns to typing: closes the grid, shows the keyboard and puts the caret back where
			// it was tracked.
			inExpressionMode = false;
			updateInputMode(1);
			emotionGrid.setVisibility(View.GONE);
			InputMethodManager imm1 = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
			imm1.showSoftInput(contentEdit,InputMethodManager.SHOW_FORCED);
			contentEdit.setSelection(selectionStart);
		} else if (v == expressionButton || v == expressionLayout) {
			// Enters emotion mode and toggles the grid. The keyboard is hidden so the grid has
			// room.
			updateInputMode(2);
			inExpressionMode = true;
			addexpression(v);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
			
			contentEdit.setSelection(selectionStart);
		}
	}

	/**
	 * context must be set before ImageLoader2 and initData use it. initData must run before
	 * initViews.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_write);
		this.context = this;
		imageLoader = new ImageLoader2(context);
		// 初始化数据
		initData();
		// 初始化界面
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent mIntent = new Intent();
		// On destroy, this broadcast asks the receiver to reopen the floating box that onResume
		// asked it to close.
		mIntent.setAction("babyplan.activity.mainactivty.isnew");
		mIntent.putExtra("name", "打开悬浮框");
		context.sendBroadcast(mIntent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Picture taps are blocked while the screen is paused, and onResume allows them again.
		pictureView.setClickable(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		pictureView.setClickable(true);
		Intent mIntent = new Intent();
		mIntent.setAction("babyplan.activity.mainactivty.isnew");
		mIntent.putExtra("name", "关闭悬浮框");
		context.sendBroadcast(mIntent);
	}

}
