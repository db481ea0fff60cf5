/*
 * Lets the user write a new diary entry or edit an existing one, with text, an optional photo, a
 * date and a public or private setting. onCreate runs initData, which picks photo size bounds from
 * VIP status and, when the intent's isEdit extra is set, loads the DiaryRecord and builds its
 * text. It then runs initViews, which fills the widgets from that state. Photo and date choices
 * come back through onActivityResult, which stores the decoded photo in photoInfo. The submit
 * branch of onClick copies text, date, photo and privacy into the shared diary record, then either
 * updates it and returns the changes to the caller or saves it as a new entry.
 */
package com.renlavex.babydiary.activity;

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
import android.view.View.OnClickListener;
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
import com.renlavex.common.util.LogUtil;
import com.renlavex.common.util.PhotoUtil;
import com.renlavex.common.util.FileHelper;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.TextUtil;
import com.renlavex.common.diary.ImageItem;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Baby;
import com.umeng.analytics.MobclickAgent;

public class DiaryWriteActivity extends UmengActivity implements
		OnClickListener {
	/**
	 * Bounds passed to the photo decoder: non-VIP users get 640x1000 and VIP users 1280x1400.
	 * initData copies one pair into picWidth and picHeight.
	 */
	private static int freePicWidth = 640;
	private static int freePicHeight = 1000;
	private static int vipPicWidth = 1280;
	private static int vipPicHeight = 1400;

	private Button submitButton, backButton, deleteButton;
	private EditText contentEditText;
	private ImageView pictureView;
	private TextView dateView;
	private Context context;
	private ImageLoader2 imageLoader;
	private PhotoUtil photoUtil;
	private BaseCommon common;
	private int picWidth;
	private int picHeight;
	Bundle extras;
	private DiaryRecord diary;
	/**
	 * Photo picked in this session. Its path stays null until loadPhoto runs, and the submit
	 * checks use that to tell whether a new photo exists.
	 */
	private ImageItem photoInfo;
	private String diaryText;
	private boolean isVip;
	/**
	 * Cursor positions used by the text watcher; lastSelection is where the cursor is put back
	 * after spans are re-applied.
	 */
	private int selectionStart = 0;
	private int lastSelection = 0;
	/**
	 * Set just before applyContentSpans replaces the text, so the watcher ignores the one change
	 * event that replacement fires.
	 */
	private boolean skipTextChange = false;
	private boolean keyboardShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_write);
		context = this;
		imageLoader = new ImageLoader2(context);
		initData();
		initViews();
	}

	private void initData() {
		common = new BaseCommon();
		isVip = common.JudgeIsVip(context);
		if (isVip) {
			picWidth = vipPicWidth;
			picHeight = vipPicHeight;
		} else {
			picWidth = freePicWidth;
			picHeight = freePicHeight;
		}
		photoInfo = new ImageItem();
		photoUtil = new PhotoUtil();
		extras = this.getIntent().getExtras();
		diary = new DiaryRecord();
		// Only edit mode reads a record from the extras. Otherwise diary stays a fresh DiaryRecord
		// and diaryText stays null.
		if (extras.getBoolean("isEdit")) {
			diary = (DiaryRecord) extras.getSerializable("data");
			LogUtil.logDebugMessage("DiaryWriteActivity oncreate diary:"
					+ diary);
			MobclickAgent.onEvent(context, "diary_edit_pic");
			// get temperature and symptom to compact string
			if (diary.getType().equals("4")) {
				diaryText = "体温：" + diary.getTemperature()
				+ " " + "症状：" + diary.getSymptom()
				+ "\n" + diary.getDiarydetails();
			} else {
				diaryText = diary.getDiarydetails();
			}
		}
	}

	private void loadPhoto(Uri photoUri, int picWidth, int picHeight,
			Context context) {
		new ImageItem();
		// Decodes the URI within the given bounds, then saves the decoded thumbnail under a
		// generated file name. That saved file's path, not the source URI, is what gets stored and
		// displayed.
		ImageItem decoded = PhotoUtil.decodeSampledBitmap(photoUri, picWidth, picHeight,
				context);
		photoInfo.thumbnail = decoded.thumbnail;
		photoInfo.width = decoded.width;
		photoInfo.height = decoded.height;
		photoInfo.path = PhotoUtil.saveBitmap(
				FileHelper.getGeneratedPhotoFileName(), photoInfo.thumbnail);
		photoInfo.selected = isVip;
		imageLoader.displayImage(photoInfo.path, pictureView, -1,
				DiaryWriteActivity.this.context);
	}

	private void initViews() {
		submitButton = (Button) this.findViewById(R.id.btn_submit);
		backButton = (Button) this.findViewById(R.id.btn_back);
		deleteButton = (Button) this.findViewById(R.id.btn_delete);
		contentEditText = (EditText) this.findViewById(R.id.et_content);
		pictureView = (ImageView) this.findViewById(R.id.picture);
		dateView = (TextView) this.findViewById(R.id.date);
		privacyRadio = (RadioButton) this.findViewById(R.id.radiobutton_privacy);
		contentEditText.setText(diaryText);
		submitButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		pictureView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		contentEditText.setOnClickListener(this);
		dateView.setOnClickListener(this);
		privacyRadio.setOnClickListener(this);
		if (extras.getBoolean("isEdit")) {
			// 编辑日记时显示删除按钮
			deleteButton.setVisibility(View.VISIBLE);
			if (diaryText == null) {
				contentEditText.setText("");
			} else {
				String txt = diaryText;
				// The text is set again as a spannable so that markers in the stored text are
				// rendered through TextUtil.toSpannable.
				SpannableString ss = TextUtil.toSpannable(context, txt);
				contentEditText.setText(ss);
			}
			dateView.setText(diary.getDiarydate().toString());
			imageLoader.displayImage(diary.getPhotoPath(), pictureView, -1,
					DiaryWriteActivity.this.context);
			// A missing flag counts as public; only a non-null value other than "1" makes the
			// entry private. For example, null or "1" gives public and "0" gives private.
			if (diary.getIsPublic() != null && !diary.getIsPublic().equals("1")) {
				privacyRadio.setChecked(false);
				isPublic = false;
			} else {
				privacyRadio.setChecked(true);
				isPublic = true;
			}
		} else {
			// 添加日记时隐藏删除按钮
			deleteButton.setVisibility(View.INVISIBLE);
			CommonUtils commonUtils = new CommonUtils();
			// New entries start with the current date and time.
			dateView.setText(commonUtils.getDateAndTime());
		}

		// Replaces the listener set on this field just above, so taps on the text field run this
		// code instead of onClick. It makes the field focusable, toggles the soft keyboard by the
		// keyboardShown flag and records the cursor position.
		contentEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setFocusableInTouchMode(true);
				v.setEnabled(true);
				v.requestFocus();
				v.setFocusable(true);
				if (keyboardShown) {
					hideKeyboard();
				} else {
					showKeyboard();
				}
				selectionStart = contentEditText.getSelectionStart();
			}
		});

		contentEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The first change after applyContentSpans is the text replacement itself. It is
				// consumed here and the cursor is restored, because replacing the text resets the
				// cursor.
				if (skipTextChange) {
					skipTextChange = false;
					contentEditText.setSelection(lastSelection);
					return;
				}
				if (!keyboardShown) {
					selectionStart = contentEditText.getSelectionStart();
					// Looks at the five characters starting at the cursor; if they are _uss_ and
					// the cursor has moved since the last change, a redraw is requested. For
					// example, with 20 characters and the cursor at 10, 15 > 10 holds, so
					// characters 10 to 14 are compared. The length test keeps subSequence inside
					// the text.
					if (contentEditText.getText().toString().length() - 5 > selectionStart
							&& lastSelection != selectionStart
							&& s.subSequence(selectionStart, selectionStart + 5)
									.toString().equals("_uss_")) {
						// The span update goes through the handler, so setText runs after this
						// callback returns rather than inside the change being dispatched.
						Message m = handler.obtainMessage();
						m.what = 3;
						handler.sendMessage(m);
					}
				} else {
					// While the keyboard flag is set, the cursor position is advanced by six per
					// change without reading the field.
					selectionStart = selectionStart + 6;
				}
				lastSelection = selectionStart;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Rebuilds the whole field from its plain string so every marker is turned into spans again.
	 * This fires the text watcher once more.
	 */
	private void applyContentSpans() {
		String str = contentEditText.getText().toString();
		SpannableString ss = TextUtil.toSpannable(context, str);
		contentEditText.setText(ss);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
	}

	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as hideKeyboard does.
		imm.showSoftInput(contentEditText, InputMethodManager.SHOW_FORCED);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results return before data is read.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case 2:// 从图库中选择图片
			Uri image_Uri = data.getData();
			Log.v("image_Uri", image_Uri + "");
			// Gallery picks need a file path to read the EXIF rotation; if the URI resolves to
			// none, nothing is loaded.
			String path = CommonUtils.getFilePathFromUri(context, image_Uri);
			if (path == null) {
				break;
			}
			int rotation = PhotoUtil.getExifRotation(path.replace("file://", ""));
			if(rotation==0){
				loadPhoto(image_Uri, DiaryWriteActivity.freePicWidth,
						DiaryWriteActivity.freePicHeight, context);
			}else{
				String fileUri = PhotoUtil.saveRotatedImage(context, rotation, image_Uri, DiaryWriteActivity.freePicWidth,
						DiaryWriteActivity.freePicHeight);
				loadPhoto(Uri.parse("file://"+fileUri), DiaryWriteActivity.freePicWidth,
						DiaryWriteActivity.freePicHeight, context);
			}
			break;
		case 101: // 拍摄照片做头像
			try {
				// A missing file and an exception while checking it both end with the same toast
				// and no photo loaded.
				if (photoUtil == null || !photoUtil.getPhotoFile().exists()) {
					(new DeviceUtil()).showToast(context, "没有找到照片文件！");
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				(new DeviceUtil()).showToast(context, "没有找到照片文件！");
				break;
			}
			// Taken photos use picWidth and picHeight, so VIP users get the larger bounds here.
			String fileUrl = Uri.fromFile(photoUtil.getPhotoFile()).toString();
			int r = PhotoUtil.getExifRotation(fileUrl.replace("file://", ""));
			Uri photoUri = Uri.parse(fileUrl);
			if(r==0){
				loadPhoto(photoUri, picWidth, picHeight, context);
			}else{
				fileUrl = PhotoUtil.saveRotatedImage(context, r, photoUri, picWidth,
						picHeight);
				loadPhoto(Uri.parse("file://"+fileUrl), picWidth, picHeight, context);
			}
			break;
		case 5: // 选择日期时间
			// The date picker returns its choice as the datetime extra. It is shown as-is and
			// later saved from the view's text.
			dateView.setText(data.getStringExtra("datetime"));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_delete) {
			// With isCreate set, the caller gets result code 2 and the position back. Otherwise a
			// confirmation dialog handles deleting the record by its id.
			if (extras.getBoolean("isCreate")) {
				Intent i = new Intent();
				i.putExtra("position", extras.getInt("position"));
				setResult(2, i);
				this.finish();
			} else {
				// 确认后返回删除后的首页，并删除当前数据
				DiaryUtils.showDeleteDialogWithPosition(
						this, diary.id,
						extras.getInt("position"));
			}
		} else if (id == R.id.btn_back) {
			this.finish();
		} else if (id == R.id.picture) {
			// 设置头像
			photoUtil.setHead(context);
		} else if (id == R.id.date) {
			hideKeyboard();
			Intent intent = new Intent(context, DateTimeWheel.class);
			startActivityForResult(intent, 5);
		} else if (id == R.id.btn_submit) {
			// 提交日记
			hideKeyboard();
			// Submission is refused while offline, before any record field is changed.
			if (!messageUtil.isNetworkConnected(context)) {
				messageUtil.showToast(context, "网络异常，请检查网络正常后再重新发送");
			} else {
				if (extras.getBoolean("isEdit")) {
					// In edit mode an entry counts as empty only when the text is empty, no new
					// photo was loaded and the stored record has no photo path.
					if (contentEditText.getText().toString().equals("")
							&& photoInfo.path == null && TextUtils.isEmpty(diary.getPhotoPath())) {
						Toast.makeText(context, "内容和图片不能全部为空", Toast.LENGTH_SHORT)
								.show();
					} else {
						// Text passes through TextUtil.filterEmotion before being stored and
						// returned.
						String details = TextUtil
								.filterEmotion(contentEditText.getText().toString());
						diary.setDiarydate(dateView.getText().toString()); // 修改日期
						diary.setDiarydetails(details); // 修改内容
						if (photoInfo.path != null
								&& !photoInfo.path.equals("")) {
							diary.setPhotoPath(photoInfo.path); // 修改图片
						}
						// Each save sets type and flag to "1", whatever type the record had when
						// loaded.
						diary.setType("1");
						diary.setFlag("1");
						diary.setIsPublic(isPublic ? "1":"0");
						// The baby id comes from the current Baby, not from the loaded record.
						diary.setBabyId(Integer.toString(new Baby(context)
								.getBid()));
						diary.setIsHd(isVip ? "1" : "0");
						// Width and height are only replaced when a new photo was loaded.
						if (photoInfo.path != null
								&& !photoInfo.path.equals("")) {
							diary.setPicWidth(photoInfo.width + "");
							diary.setPicHeight(photoInfo.height + "");
						}
						new DiaryUtils().updateDiaryRecord(context, diary); // 更新日记
						// The caller receives the list position and the changed values. photoPath
						// is an empty string when no new photo was loaded in this session.
						Intent i = new Intent();
						i.putExtra("position", extras.getInt("position"));
						i.putExtra("isPublic", isPublic ? "1":"0");
						if (photoInfo.path != null
								&& !photoInfo.path.equals("")) {
							i.putExtra("photoPath", photoInfo.path);
						} else {
							i.putExtra("photoPath", "");
						}
						i.putExtra("diarydetails", details);
						i.putExtra("diarydate", dateView.getText().toString());
						i.putExtra("isEdit", true);
						setResult(RESULT_OK, i);
						this.finish();
					}
				} else {
					// New entries need text or a newly loaded photo.
					if (contentEditText.getText().toString().equals("")
							&& photoInfo.path == null) {
						Toast.makeText(context, "内容和图片不能全部为空", Toast.LENGTH_SHORT)
								.show();
					} else {
						String details = TextUtil
								.filterEmotion(contentEditText.getText().toString());
						diary.setDiarydate(dateView.getText().toString());
						diary.setDiarydetails(details);
						if (photoInfo.path != null
								&& !photoInfo.path.equals("")) {
							diary.setPhotoPath(photoInfo.path);
						}
						diary.setType("1");
						diary.setFlag("1");
						diary.setIsPublic(isPublic ? "1":"0");
						diary.setBabyId(Integer.toString(new Baby(context)
								.getBid()));
						diary.setIsHd(isVip ? "1" : "0");
						// Width and height are copied even when no photo was loaded, taking
						// whatever values photoInfo holds.
						diary.setPicWidth(photoInfo.width + "");
						diary.setPicHeight(photoInfo.height + "");
						diary.setlike_number("0");
						// A new id is generated before saving. This path finishes without setting
						// a result.
						diary.setDiaryOnlyId(new DiaryUtils()
								.generateDiaryId(context));
						new DiaryUtils().saveNewDiary(context, diary);
						this.finish();
					}
				}
			}
		} else if (v == privacyRadio) {
			// Tapping a RadioButton cannot uncheck it, so the checked state is driven from
			// isPublic, which flips on each tap.
			isPublic = !isPublic;
			if(isPublic){
				privacyRadio.setChecked(true);
			}else{
				privacyRadio.setChecked(false);
			}
		}
	}

	/**
	 * Message 3 comes from the text watcher and triggers the span redraw. skipTextChange is set
	 * first so the change event that the redraw fires is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:// 输入表情后更新textview中内容
				skipTextChange = true;
				applyContentSpans();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Starts public; in edit mode initViews overwrites it from the record.
	 */
	private boolean isPublic=true;
	private RadioButton privacyRadio;
	private DeviceUtil messageUtil = new DeviceUtil();

	@Override
	protected void onResume() {
		super.onResume();
		// The picture is clickable only while the activity is resumed, so it cannot be tapped
		// while this screen is paused.
		pictureView.setClickable(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		pictureView.setClickable(false);
	}
}
