/*
 * Shows one photo diary record passed under the "data" extra and lets the user edit its text,
 * date, photo and public/private setting. The launching intent must carry extras, since onCreate
 * reads them without a null check. Picked photos go through cropDiaryImage, which writes a
 * processed copy and keeps its path in photoPath for the confirm step. With "isEdit", confirm
 * writes the record back through DiaryUtils; otherwise the edited values go back to the caller in
 * a RESULT_OK intent with the "position" extra.
 */
package com.renlavex.babydiary.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babyalbum.activity.PictureFolderActivity;
import com.renlavex.babydiary.R;
import com.renlavex.babydiary.diary.DiaryRecord;
import com.renlavex.babydiary.diary.DiaryUtils;
import com.renlavex.common.activity.DateTimeWheel;
import com.renlavex.common.config.StoragePaths;
import com.renlavex.common.image.ImageLoader2;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.ImageUtils;
import com.renlavex.common.util.LogUtil;
import com.renlavex.common.util.ShareHelper;
import com.renlavex.gst.common.activity.UmengActivity;
import com.umeng.analytics.MobclickAgent;

public class DiaryEditorPic extends UmengActivity implements View.OnClickListener {

	private ImageButton confirmButton;
	private ImageView photoView;
	private ImageView privacyView;
	private ImageButton deleteButton;
	private EditText detailsEdit;
	private TextView dateText;
	private TextView shareButton;

	/**
	 * Read once in onCreate and checked again on clicks for "isEdit", "isCreate" and "position".
	 */
	Bundle extras;
	private DiaryRecord record;

	private ImageLoader2 imageLoader;
	private Context context;
	/**
	 * Stays null until a photo is processed, so confirm keeps the record's existing path unless a
	 * new image was picked.
	 */
	private String photoPath;

	DeviceUtil networkUtil = new DeviceUtil();

	private boolean isPublic = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.diary_list_selectpic_detail);

		context = this;
		imageLoader = new ImageLoader2(context);
		extras = getIntent().getExtras();
		record = (DiaryRecord) extras.getSerializable("data");

		confirmButton = (ImageButton) findViewById(R.id.diary_selectpic_detail_confirm);
		photoView = (ImageView) findViewById(R.id.diary_selectpic_detail_tv_photo);
		deleteButton = (ImageButton) findViewById(R.id.diary_selectpic_detail_delete);
		detailsEdit = (EditText) findViewById(R.id.diary_selectpic_detail_et_text);
		dateText = (TextView) findViewById(R.id.diary_selectpic_detail_tv_date);
		shareButton = (TextView) findViewById(R.id.diary_selectpic_detail_share);
		privacyView = (ImageView) findViewById(R.id.iv_diary_public_or_private);

		String content = "";
		// Type "4" records show their temperature and symptom before the details text.
		if (record.getType().equals("4")) {
			content = "体温：" + record.getTemperature() + " 症状："
					+ record.getSymptom() + "\n" + record.getDiarydetails();
		} else {
			content = record.getDiarydetails();
		}

		detailsEdit.setText(content);
		// The cursor offset counts only diarydetails; null details put the cursor at 0.
		detailsEdit
				.setSelection(record.getDiarydetails() == null ? 0 : record
						.getDiarydetails().length());
		dateText.setText(record.getDiarydate().toString());
		imageLoader.displayImage(record.getPhotoPath(), photoView, -1, context);

		boolean showPublic = true;

		// A missing value counts as public; only "1" means public, and any other value means
		// private.
		if (record.getIsPublic() == null) {
			showPublic = true;
		} else if (record.getIsPublic().equals("1")) {
			showPublic = true;
		} else {
			showPublic = false;
		}

		isPublic = showPublic;
		setIvDiaryPrivacy(showPublic);

		confirmButton.setOnClickListener(this);
		photoView.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		detailsEdit.setOnClickListener(this);
		dateText.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		privacyView.setOnClickListener(this);

		if (extras.getBoolean("isEdit")) {
			MobclickAgent.onEvent(context, "diary_edit_pic");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		photoView.setClickable(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		photoView.setClickable(true);
	}

	private void setIvDiaryPrivacy(boolean value) {
		if (value)
			privacyView.setImageResource(R.drawable.ic_diary_privacy_public);
		else
			privacyView.setImageResource(R.drawable.ic_diary_privacy_private);
	}

	/**
	 * Produces the image shown and saved for the diary. The source at inPath is compressed into a
	 * new JPEG under StoragePaths.PIC_DIR, named from the current date-time. That file is decoded,
	 * rotated by its EXIF data, cropped to a square, resized and saved back over itself. The new
	 * path stays in photoPath, which confirm stores on the record in edit mode.
	 */
	public Bitmap cropDiaryImage(String inPath) {
		LogUtil.logDebugMessage("cropDiaryImage:");
		Bitmap bitmap = null;
		CommonUtils commonUtils = new CommonUtils();
		ImageUtils imageUtils = new ImageUtils();
		photoPath = new StringBuilder(String.valueOf(StoragePaths.PIC_DIR))
				.append(commonUtils.getFileNameByDatetime()).append(".jpg")
				.toString();

		// 得到缩小比例
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photoPath, opts);

		int height = opts.outHeight;
		int width = opts.outWidth;
		int into = 1;

		while ((width / 2 >= 70) && (height / 2 >= 70)) {
			into *= 2;
			width /= 2;
			height /= 2;
		}

		BitmapFactory.Options opts2 = new BitmapFactory.Options();
		opts2.inSampleSize = into;
		opts2.inPreferredConfig = Bitmap.Config.ARGB_4444;

		imageUtils.compressImageTo(inPath, photoPath);
		bitmap = BitmapFactory.decodeFile(photoPath);

		Bitmap crop = imageUtils.rotateBitmapByExif(photoPath, bitmap);
		crop = imageUtils.cropToSquare(crop);
		crop = imageUtils.resizeTo640(crop);

		imageUtils.saveBitmapAsJpeg(crop, photoPath);

		return crop;
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 is RESULT_CANCELED, so cancelled pickers change nothing.
		if (resultCode == 0)
			return;
		switch (requestCode) {
		// Request 3 expects an "imagePath" extra; the record's photo path is replaced before the
		// image is reprocessed.
		case 3:
			if (data != null) {
				record.setPhotoPath(data.getExtras().getString("imagePath"));
				Bitmap bitmap = cropDiaryImage(record.getPhotoPath());
				photoView.setImageBitmap(bitmap);
			}
			break;
		case 5:
			// Request 5 comes from the DateTimeWheel started by tapping the date.
			dateText.setText(data.getStringExtra("datetime"));
			break;
		default:
			break;
		}
		// Request 1 is the album picker opened from the photo; only the first returned path is
		// used.
		switch (requestCode) {
		case 1:
		    if (data == null) {
		    	return;
		    }
		    String[] imageListPath = data.getStringArrayExtra("imageListPath");
			if (imageListPath!=null && imageListPath.length>0){
				Bitmap bitmap=cropDiaryImage(imageListPath[0]);
				photoView.setImageBitmap(bitmap);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.diary_selectpic_detail_delete) {
			// A record still being created is not deleted here: the activity returns RESULT_OK
			// with only its position and no content. Existing records go through the delete
			// dialog.
			if (extras.getBoolean("isCreate")) {
				Intent intent = new Intent();
				intent.putExtra("position", extras.getInt("position"));
				setResult(RESULT_OK, intent);
				finish();
			} else {
				DiaryUtils.showDeleteDialog(DiaryEditorPic.this, record.id);
			}
		} else if (id == R.id.diary_selectpic_detail_tv_photo) {
			// The album opens only in edit mode; otherwise photo taps do nothing.
			if (extras.getBoolean("isEdit")){
                Toast.makeText(context, "正在打开相册，请稍候", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(context, PictureFolderActivity.class);
                startActivityForResult(intent, 1);
            }
		} else if (id == R.id.diary_selectpic_detail_tv_date) {
			Intent intent = new Intent(context, DateTimeWheel.class);
			startActivityForResult(intent, 5);
		} else if (id == R.id.diary_selectpic_detail_confirm) {
			if (extras.getBoolean("isEdit")) {
				// Edit mode stores the date text as shown, sets type "1" and flag "1", and
				// finishes with RESULT_CANCELED after the update.
				record.setDiarydate(dateText.getText().toString());
				record.setDiarydetails(detailsEdit.getText().toString());
				if (photoPath != null && !photoPath.equals("")) {
					record.setPhotoPath(photoPath);
				}
				record.setType("1");
				record.setFlag("1");
				// isPublic is read from the record on create and flipped by each privacy tap.
				record.setIsPublic(isPublic ? "1" : "0");
				LogUtil.logDebugMessage("diary:" + record);
				DiaryUtils diaryUtils = new DiaryUtils();
				diaryUtils.updateDiaryRecord(context, record);
				setResult(RESULT_CANCELED);
				finish();
			} else {
				// Without "isEdit", nothing is saved here; text, date, position and the "1"/"0"
				// public flag go back to the caller.
				Intent intent = new Intent();
				intent.putExtra("content", detailsEdit.getText().toString());
				intent.putExtra("datetime", dateText.getText());
				intent.putExtra("position", extras.getInt("position"));
				intent.putExtra("isPublic", isPublic ? "1" : "0");
				LogUtil.logDebugMessage("diary:" + record);
				setResult(RESULT_OK, intent);
				finish();
			}
		} else if (id == R.id.diary_selectpic_detail_share) {
			
			// Sharing needs a network connection; otherwise only a toast is shown.
			boolean isConnected = networkUtil.isNetworkConnected(context);
			if(isConnected){
				ShareHelper.shareMessage(context, detailsEdit.getText().toString(),
						record.getPhotoPath(), "我的日记", "宝贝全计划","");				
			}else{
				new DeviceUtil().showToast(context,"没有网络，请连接网络后再试");
	 		}
		} else if (v == privacyView) {
			// The new setting is only saved to the record or returned to the caller when confirm
			// is pressed.
			isPublic = !isPublic;
			LogUtil.logDebugMessage("mIsPublic:" + isPublic);
			setIvDiaryPrivacy(isPublic);
		}
	}

}
