/*
 * Lets the user write or edit a diary entry made of text, one picture, a date and a public/private
 * flag, in one of three modes chosen by the launching intent's extras. "isEdit" loads an existing
 * DiaryRecord, "isCreate" loads a draft that is handed back to the caller instead of saved, and
 * with neither a blank entry is written. onCreate runs initData before initViews, because the
 * views are filled from the record and text it prepares. Pictures come back through
 * onActivityResult, are shrunk to a VIP or free size limit by loadPicture, and stay in pictureInfo
 * until submit either returns them in the result intent or writes them into the record and saves
 * it through DiaryUtils.
 */
package com.renlavex.babydiary.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babydiary.R;
import com.renlavex.babydiary.diary.DiaryRecord;
import com.renlavex.babydiary.diary.DiaryUtils;
import com.renlavex.common.activity.DateTimeWheel;
import com.renlavex.common.image.ImageLoader2;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.FileHelper;
import com.renlavex.common.util.PhotoUtil;
import com.renlavex.common.util.TextUtil;
import com.renlavex.common.diary.ImageItem;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Baby;
import com.umeng.analytics.MobclickAgent;

public class DiaryWriteMultiActivity extends UmengActivity implements View.OnClickListener {

	private Button submitButton;
	private Button deleteButton;
	private Button backButton;
	private EditText contentEditText;
	private ImageView pictureView;
	private TextView dateView;
	private RadioButton privacyRadio;
	private Context context;
	private String diaryText;
	private ImageItem pictureInfo;
	private BaseCommon baseCommon;
	private boolean isVip;
	/**
	 * Size limits for a picture the user picks: free users get 640x1000, VIP users 1280x1400;
	 * initData copies one pair into picMaxWidth and picMaxHeight.
	 */
	private static int freeMaxWidth = 640;
	private static int freeMaxHeight = 1000;
	private static int vipMaxWidth = 1280;
	private static int vipMaxHeight = 1400;
	private int picMaxWidth;
	private int picMaxHeight;
	/**
	 * Read without a null check in initData, onClick and initViews, so the launching intent must
	 * carry extras.
	 */
	Bundle extras;
	private DiaryRecord diary;
	private ImageLoader2 imageLoader;
	/**
	 * cursorPos and lastCursorPos let the text watcher tell a real cursor move from a repeat
	 * event; skipNextChange marks the one change caused by highlightContent's own setText.
	 */
	private int cursorPos = 0;
	private int lastCursorPos = 0;
	private boolean skipNextChange = false;
	private boolean keyboardHidden = false;
	DeviceUtil networkChecker = new DeviceUtil();
	private boolean isPublic = true;
	private PhotoUtil photoHelper;

	/**
	 * Picks the size limits from VIP status, then loads the record for edit or create mode; in
	 * blank mode the record stays a new empty DiaryRecord.
	 */
	private void initData() {
		baseCommon = new BaseCommon();
		isVip = baseCommon.JudgeIsVip(context);
		if (isVip) {
			picMaxWidth = vipMaxWidth;
			picMaxHeight = vipMaxHeight;
		} else {
			picMaxWidth = freeMaxWidth;
			picMaxHeight = freeMaxHeight;
		}
		pictureInfo = new ImageItem();
		photoHelper = new PhotoUtil();
		extras = getIntent().getExtras();
		diary = new DiaryRecord();
		if (extras.getBoolean("isEdit")) {
			diary = (DiaryRecord) extras.getSerializable("data");
			MobclickAgent.onEvent(context, "diary_edit_pic");
			// For type "4" the text shown starts with the temperature and symptom, then a newline,
			// then the details.
			if (diary.getType().equals("4")) {// 体温
				diaryText = "体温：" + diary.getTemperature() + " 症状："
						+ diary.getSymptom() + "\n" + diary.getDiarydetails();
			} else {
				diaryText = diary.getDiarydetails();
			}
		}
		// In create mode the passed record is loaded, but diaryText is left unset; initViews fills
		// the field from the record instead.
		if (extras.getBoolean("isCreate")) {
			diary = (DiaryRecord) extras.getSerializable("data");
		}
	}

	/**
	 * 把照片的路径转化成缩小指定尺寸的图片，并保存到本地。
	 */
	private void loadPicture(Uri uri, int maxWidth, int maxHeight,
			Context context) {
		// Asks PhotoUtil for a bitmap sampled down to the limits, saves it under a generated file
		// name and shows the saved file, so pictureInfo.path points at the shrunk copy rather than
		// the original.
		ImageItem imageInfoTemp = new ImageItem();
		imageInfoTemp = PhotoUtil.decodeSampledBitmap(uri, maxWidth, maxHeight,
				context);
		pictureInfo.thumbnail = imageInfoTemp.thumbnail;
		pictureInfo.width = imageInfoTemp.width;
		pictureInfo.height = imageInfoTemp.height;
		pictureInfo.path = PhotoUtil.saveBitmap(
				FileHelper.getGeneratedPhotoFileName(), pictureInfo.thumbnail);
		// Marks the picture as high-definition only for VIP users, matching the isHd flag written
		// on save.
		pictureInfo.selected = isVip;
		imageLoader.displayImage(pictureInfo.path, pictureView, -1, this.context);
	}

	private void initViews() {
		submitButton = (Button) findViewById(R.id.btn_submit);
		backButton = (Button) findViewById(R.id.btn_back);
		deleteButton = (Button) findViewById(R.id.btn_delete);
		contentEditText = (EditText) findViewById(R.id.et_content);
		pictureView = (ImageView) findViewById(R.id.picture);
		dateView = (TextView) findViewById(R.id.date);
		privacyRadio = (RadioButton) findViewById(R.id.radiobutton_privacy);
		submitButton.setText("保存");
		contentEditText.setText(diaryText);
		deleteButton.setVisibility(View.VISIBLE);
		submitButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		pictureView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		contentEditText.setOnClickListener(this);
		dateView.setOnClickListener(this);
		privacyRadio.setOnClickListener(this);

		// Create mode restores text, date, picture and privacy from the draft; a null isPublic
		// counts as public.
		if (extras.getBoolean("isCreate")) {
			contentEditText
					.setText(diary.getDiarydetails() == null ? "" : diary
							.getDiarydetails());
			dateView.setText(diary.getDiarydate().toString());
			imageLoader.displayImage(diary.getPhotoPath(), pictureView, -1,
					context);
			if (diary.getIsPublic() == null || diary.getIsPublic().equals("1")) {
				privacyRadio.setChecked(true);
				isPublic = true;
			} else {
				privacyRadio.setChecked(false);
				isPublic = false;
			}
		} else if (extras.getBoolean("isEdit")) {
			contentEditText
					.setText(diary.getDiarydetails() == null ? "" : diary
							.getDiarydetails());
			dateView.setText(diary.getDiarydate().toString());
			imageLoader.displayImage(diary.getPhotoPath(), pictureView, -1,
					context);
		} else {
			CommonUtils commonUtils = new CommonUtils();
			dateView.setText(commonUtils.getDateAndTime());
		}

		// Replaces the activity click listener set above, since a view keeps only one, so onClick
		// never handles this field.
		contentEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setFocusableInTouchMode(true);
				v.setEnabled(true);
				v.requestFocus();
				v.setFocusable(true);

				if (keyboardHidden) {
					hideKeyboard();
				} else {
					showKeyboard();
				}

				cursorPos = contentEditText.getSelectionStart();
			}
		});

		contentEditText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The setText in highlightContent fires this callback again; that one event is
				// skipped and the cursor is put back where it was.
				if (skipNextChange) {
					skipNextChange = false;
					contentEditText.setSelection(lastCursorPos);
				} else {
					if (!keyboardHidden) {
						cursorPos = contentEditText.getSelectionStart();
						// The length check keeps the five-character read in range: with length 12
						// and cursor 6, 7 > 6, so characters 6 to 10 are read. A highlight pass is
						// only requested when the cursor has moved since the last change.
						if (contentEditText.getText().toString().length() - 5 > cursorPos
								&& lastCursorPos != cursorPos) {
							if (s.subSequence(cursorPos, cursorPos + 5)
									.toString().equals("_uss_")) {
								Message msg = messageHandler.obtainMessage();
								msg.what = 3;
								messageHandler.sendMessage(msg);
							}
						}
					} else {
						cursorPos += 6;
					}
					lastCursorPos = cursorPos;
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Highlighting is posted through the handler rather than done inside onTextChanged, so the
	 * text is replaced after the current change event returns.
	 */
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				skipNextChange = true;
				highlightContent();
				break;
			}

		}
	};

	/**
	 * Rebuilds the whole text as a SpannableString, which resets the selection; this is why the
	 * watcher restores lastCursorPos afterwards.
	 */
	private void highlightContent() {
		String tempText = contentEditText.getText().toString();
		SpannableString spstr = TextUtil.highlightText(context, tempText);
		contentEditText.setText(spstr);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
	}

	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(contentEditText, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result leaves the current picture and date unchanged.
		if (resultCode == RESULT_CANCELED) { // 取消 返回
		} else {
			switch (requestCode) {
			// Request 2 returns a content Uri in the intent; request 101 returns nothing, so the
			// file PhotoUtil wrote to is read instead, with an alert shown if it does not exist.
			case 2: {
				Uri imageUri = data.getData();
				Log.v("image_Uri", "" + imageUri);
				loadPicture(imageUri, picMaxWidth, picMaxHeight, context);
				break;
			}
			case 5: {
				String datetime = data.getStringExtra("datetime");
				dateView.setText(datetime);
				break;
			}
			case 101: {
				if (!photoHelper.getPhotoFile().exists()) {
					new AlertDialog.Builder(this).setTitle("没有找到照片文件！")
							.create().show();
				} else {
					Uri photo_imageUri = Uri.parse(Uri
							.fromFile(photoHelper.getPhotoFile()).toString());
					Log.v("photo Uri000", "" + photo_imageUri);
					loadPicture(photo_imageUri, picMaxWidth, picMaxHeight, context);
				}
				break;
			}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete:
			// A draft is only dropped by the caller, which gets result code 2 and its list
			// position; a saved entry is deleted through the shared delete dialog.
			if (extras.getBoolean("isCreate")) {
				Intent data = new Intent();
				data.putExtra("position", extras.getInt("position"));
				setResult(2, data);
				finish();
			} else {
				DiaryUtils.showDeleteDialog(DiaryWriteMultiActivity.this,
						diary.id);
			}
			break;
		case R.id.btn_back:
			// 点击返回，直接关闭界面
			finish();
			break;
		// Starts picture selection; the result arrives in onActivityResult as request 2 or 101.
		case R.id.picture:
			photoHelper.setHead(context);
			break;
		case R.id.date:
			Intent dateIntent = new Intent(context, DateTimeWheel.class);
			startActivityForResult(dateIntent, 5);
			break;
		case R.id.btn_submit:
			hideKeyboard();
			if (!networkChecker.isNetworkConnected(context)) {
				networkChecker.showToast(context, "网络异常，请检查网络正常后再重新发送");
			} else {
				// Create mode saves nothing here: text, date, position, privacy and picture go
				// back to the caller in the result intent.
				if (extras.getBoolean("isCreate")) { // 标示需要从写日记中获取新的数据，
														// 并传递给新建日记页面
					Intent data = new Intent();
					data.putExtra("content",
							TextUtil.formatContent(contentEditText.getText()
									.toString()));
					data.putExtra("datetime", dateView.getText());
					data.putExtra("position", extras.getInt("position"));
					if (isPublic == true) {
						data.putExtra("isPublic", "1");
					} else {
						data.putExtra("isPublic", "0");
					}
					// "picchange" tells the caller whether a new picture was picked; if not, the
					// draft's old path is returned with no size.
					if (pictureInfo.path != null && !pictureInfo.path.equals("")) {
						data.putExtra("pic", pictureInfo.path);
						data.putExtra("width", pictureInfo.width);
						data.putExtra("height", pictureInfo.height);
						data.putExtra("picchange", true);
					} else {
						data.putExtra("pic", diary.getPhotoPath());
						data.putExtra("picchange", false);
					}
					setResult(RESULT_OK, data);
					finish();
				} else {
					// Saving is refused only when the text is empty, no picture was picked and the
					// record has no picture either.
					if (contentEditText.getText().toString().equals("")
							&& pictureInfo.path == null && TextUtils.isEmpty(diary.getPhotoPath())) {
						Toast.makeText(context, "内容和图片不能全部为空", Toast.LENGTH_SHORT)
								.show();
					} else {
						String details = TextUtil
								.formatContent(contentEditText.getText()
										.toString());
						diary.setDiarydate(dateView.getText().toString());
						diary.setDiarydetails(details);
						// An existing picture path is only overwritten when a new picture was
						// picked.
						if (pictureInfo.path != null && !pictureInfo.path.equals("")) {
							diary.setPhotoPath(pictureInfo.path);
						}
						diary.setType("1");
						diary.setFlag("1");
						if (isPublic == true) {
							diary.setIsPublic("1");
						} else {
							diary.setIsPublic("0");
						}
						diary.setBabyId(Integer.toString(new Baby(context)
								.getBid()));
						if (isVip == true) {
							diary.setIsHd("1");
						} else {
							diary.setIsHd("0");
						}
						// Width and height are saved as strings only when a new picture was
						// chosen; otherwise the record keeps its existing size.
						if (pictureInfo.path != null && !pictureInfo.path.equals("")) {
							diary.setPicWidth(pictureInfo.width + "");
							diary.setPicHeight(pictureInfo.height + "");
						}
						// New entries start with a like count of "0"; edited ones keep theirs.
						if (!extras.getBoolean("isEdit")) {
							diary.setlike_number("0");
						}

						DiaryUtils mDiaryUtils = new DiaryUtils();
						mDiaryUtils.saveNewDiary(context, diary);
						setResult(RESULT_OK);
						finish();

					}
				}
			}
			break;
		default:
			// The privacy radio has no case of its own and lands here; the flag is toggled by hand
			// and mirrored onto the button, since clicking a checked RadioButton does not uncheck
			// it.
			if (v == privacyRadio) {
				isPublic = !isPublic;
				if (isPublic) {
					privacyRadio.setChecked(true);
				} else {
					privacyRadio.setChecked(false);
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_write);
		// context and imageLoader must be set first, because initData and initViews use both.
		context = this;
		imageLoader = new ImageLoader2(context);
		initData();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent();
		// Broadcasts to the main screen asking it to open its floating window again, undoing the
		// close request sent from onResume.
		intent.setAction("babyplan.activity.mainactivty.isnew");
		intent.putExtra("name", "打开悬浮框");
		context.sendBroadcast(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Picture clicks are disabled while paused and enabled again in onResume, so a second
		// picker cannot be started while the activity is in the background.
		pictureView.setClickable(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		pictureView.setClickable(true);
		// Asks the main screen to close its floating window while this screen is showing.
		Intent intent = new Intent();
		intent.setAction("babyplan.activity.mainactivty.isnew");
		intent.putExtra("name", "关闭悬浮框");
		context.sendBroadcast(intent);
	}
}
