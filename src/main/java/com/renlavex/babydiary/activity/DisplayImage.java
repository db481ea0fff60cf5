/*
 * Shows a swipeable, wrapping gallery of diary pictures and lets VIP users save the current one,
 * either as a plain copy or with its diary text drawn beneath it. onCreate picks one of two
 * sources from the intent, keeps only entries with a non-empty image path, and sets count and
 * position. loadImages fills three views with the previous, current and next picture and recentres
 * the switcher, and each swipe moves position by one with wrap-around. Saving runs on a worker
 * thread and reports its result through handler as a Toast.
 */
package com.renlavex.babydiary.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renlavex.babydiary.R;
import com.renlavex.babydiary.diary.DiaryRecord;
import com.renlavex.common.image.ImageLoader2;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.TextUtil;
import com.renlavex.common.views.RealViewSwitcher;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.entity.PublicDiary;
import com.renlavex.gst.common.util.BaseCommon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DisplayImage extends UmengActivity {

	/**
	 * Filled only when isUserDiary is false, with the intent records whose photo path is
	 * non-empty.
	 */
	ArrayList<DiaryRecord> photoItems;
	/**
	 * Filled only when isUserDiary is true, with the intent diaries whose image URL is non-empty.
	 */
	ArrayList<PublicDiary> diaryItems;
	Context context;
	/*
	 * /////////////////////////////////////////////////////////////// 
	 * 操作界面变量定义区 /////////////////////////////////////////////////////////////
	 */
	ImageButton playButton;
	ImageButton saveButton;
	RealViewSwitcher viewSwitcher;
	ImageView beforeImage;
	ImageView currentImage;
	ImageView afterImage;
	RelativeLayout rootLayout;

	/*
	 * /////////////////////////////////////////////////////////////// 
	 * 内部变量定义区 /////////////////////////////////////////////////////////////
	 */
	private int count;
	private ImageLoader2 imageLoader;
	/**
	 * Read once from the is_user_diary extra; it decides which list every lookup reads and hides
	 * the play button when true.
	 */
	private boolean isUserDiary = false;
	private BaseCommon baseCommon;
	/**
	 * Read once in onCreate; only when it is true can the save button open the save dialog.
	 */
	private boolean isVip = false;

	/*
	 * /////////////////////////////////////////////////////////////// 
	 * 接口变量定义区 /////////////////////////////////////////////////////////////
	 */
	ArrayList<DiaryRecord> intentPhotos;
	ArrayList<PublicDiary> intentDiaries;
	/**
	 * Index of the picture in the middle view, taken from the position extra (default 0) and moved
	 * on each swipe.
	 */
	int position;

	/*
	 * ///////////////////////////////////////////////////////////////
	 * //////////////////// 方法定义区
	 * ////////////////////////////////////////////
	 * /////////////////////////////
	 */

	private void saveImage() {
		// Copies the current picture as it is: the loader resolves the path or URL to a file,
		// which is copied under AppConfig.picturePath with that file's name.
		String url = "";
		if (isUserDiary) {
			url = diaryItems.get(getCurrentPostion()).getImg_url();
		} else {
			url = photoItems.get(getCurrentPostion()).getPhotoPath();
		}
		File tempFile = imageLoader.downloadFile(url);
		String savePath = AppConfig.picturePath + tempFile.getName();
		// The test is a substring check on the whole path, so a name with no known extension gets
		// .jpg appended; for example abc becomes abc.jpg, while abc.png is kept.
		if (!savePath.contains(".jpg")
				&& !savePath.contains(".png")
				&& !savePath.contains(".jpeg")) {
			savePath = savePath + ".jpg";
		}

		try {
			File f = new File(savePath);
			File parentFile = f.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}

			// Copies in 8 KB chunks until read returns -1; an exception is only printed, so a
			// failed copy shows no message.
			OutputStream output = new FileOutputStream(savePath);
			InputStream input = new FileInputStream(tempFile);
			byte[] buffer = new byte[8192];
			int len = -1;
			while ((len = input.read(buffer, 0, buffer.length)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
			input.close();
			output.close();
			// This runs on a worker thread, so the result goes through handler, whose case 0 shows
			// the Toast.
			Message message = handler.obtainMessage(0);
			message.obj = "图片保存成功:" + savePath;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a new bitmap with the current picture on top and a white band below holding its diary
	 * text, then writes it through saveBitmap.
	 */
	private void drawTextAndSave(String title) {
		Bitmap bmpDraw;
		String text = "";
		if (isUserDiary) {
			if (diaryItems.get(getCurrentPostion()).getContent() != null) {
				text = diaryItems.get(getCurrentPostion()).getContent();
			}
		} else {
			if (photoItems.get(getCurrentPostion()).getDiarydetails() != null) {
				text = photoItems.get(getCurrentPostion()).getDiarydetails();
			}
		}
		if (!text.equals("")) {
			// Removes inline tokens of the form [s:N] with one to three digits, so good day[s:12]
			// becomes good day.
			text = text.replaceAll("\\[s:[0-9]{1,3}\\]", "");
		}
		String url;
		if (isUserDiary) {
			url = diaryItems.get(getCurrentPostion()).getImg_url();
		} else {
			url = photoItems.get(getCurrentPostion()).getPhotoPath();
		}
		// Web pictures (user diaries, and local records synced from the cloud) are fetched first.
		String path = imageLoader.downloadFile(url).getPath();
		String saveName = "";
		// The name is the current time in seconds, so a second save within the same second
		// replaces the earlier file in saveBitmap.
		long now = new Date().getTime() / 1000;
		saveName = now + ".jpg";
		if (path != null && !path.equals("")) {
			BitmapFactory.Options optionsEdit = new BitmapFactory.Options();
			optionsEdit.inSampleSize = 1;
			Bitmap bmp = BitmapFactory.decodeFile(path, optionsEdit);
			// If the file cannot be decoded, the save ends with a failure Toast and nothing is
			// written.
			if (bmp == null) {
				Message message = handler.obtainMessage(0);
				message.obj = "图片保存失败";
				handler.sendMessage(message);
				return;
			}
			int W = bmp.getWidth();
			int H = bmp.getHeight();
			System.out.println("宽" + W + "高" + H);
			int textSize = 20;

			// 绘制文字
			int M = text.length();
			// The text wraps at a fixed N characters per line, taking each character as textSize
			// pixels wide. For example W=400 gives N=20, and M=45 gives two full lines plus a
			// remainder, so line=3 and textH=3*40=120. Empty text gives line=0 and no band.
			int N = W / textSize;
			int line = M / N;
			if (M % N > 0) {
				line = line + 1;
			}
			int textH = line * (textSize + 20);

			// The output has the picture's width and its height plus the text band; the picture is
			// drawn unscaled into the top H rows.
			bmpDraw = Bitmap.createBitmap(W, H + textH, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmpDraw);
			Paint paint = new Paint();
			paint.setDither(true);
			paint.setFilterBitmap(true);
			Rect src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
			Rect dst = new Rect(0, 0, W, H);
			canvas.drawBitmap(bmp, src, dst, paint);

			Paint mPaint = new Paint();
			mPaint.setColor(Color.WHITE);
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			mPaint.setStrokeWidth(10);
			canvas.drawRect(0, H, W, H + textH, mPaint);

			paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);// 设置画笔
			paint.setTextSize(textSize);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setColor(Color.BLACK);
			for (int i = 0; i < line; i++) {
				if (i < line - 1) {
					canvas.drawText(text, i * N, (i + 1) * N, 20, H
							+ (textSize + 3) + i * (textSize + 20), paint);// 逐行绘制文字
				} else {
					canvas.drawText(text, i * N, M, 20, H + (textSize + 3) + i
							* (textSize + 20), paint);
				}
			}

			canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
			canvas.restore();
			saveBitmap(bmpDraw, saveName);
		}
	}

	/**
	 * Loads the previous, current and next pictures and snaps the switcher back to its middle
	 * page, so a swipe in either direction lands on a neighbour that is already loaded.
	 */
	private void loadImages() {
		if (isUserDiary) {
			imageLoader.displayImage(diaryItems.get(getBeforePostion())
					.getImg_url(), beforeImage, -1,
					true, context);
			imageLoader.displayImage(diaryItems.get(getCurrentPostion())
					.getImg_url(), currentImage, -1,
					true, context);
			imageLoader.displayImage(diaryItems.get(getAfterPostion())
					.getImg_url(), afterImage, -1,
					true, context);
		} else {
			imageLoader.displayImage(photoItems.get(getBeforePostion())
					.getPhotoPath(), beforeImage,
					-1, true, context);
			imageLoader.displayImage(photoItems.get(getCurrentPostion())
					.getPhotoPath(), currentImage,
					-1, true, context);
			imageLoader.displayImage(photoItems.get(getAfterPostion())
					.getPhotoPath(), afterImage,
					-1, true, context);
		}

		viewSwitcher.setCurrentScreen(1);
	}

	/**
	 * Next index with wrap-around: with count=5, position 3 gives 4 and position 4 gives 0.
	 */
	private int getAfterPostion() {
		int postion = 0;
		if (count - 1 > position) {
			postion = position + 1;
		} else {
			postion = 0;
		}
		return postion;
	}

	/**
	 * Previous index with wrap-around: with count=5, position 0 gives 4.
	 */
	private int getBeforePostion() {
		int postion = 0;
		if (position > 0) {
			postion = position - 1;
		} else {
			postion = count - 1;
		}
		return postion;
	}

	/**
	 * Returns position, except when it equals count, in which case it returns the last index.
	 */
	private int getCurrentPostion() {
		if (count == position) {
			return position - 1;
		} else {
			return position;
		}
	}

	/*
	 * /////////////////////////////////////////////////////////////// 
	 * 保存图片
	 * ///////////////////////////////////////////////////////////////
	 */
	public void saveBitmap(Bitmap bm, String fileName) {
		// Writes bm as a quality-100 JPEG to AppConfig.picturePath/fileName, creating the folder
		// and deleting any file with that name first, then sends the path to handler.
		try {
			File file = new File(AppConfig.picturePath, fileName);
			File dir = new File(AppConfig.picturePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			if (file.exists()) {
				file.delete();
			}

			FileOutputStream fileOutputStream = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

			if (fileOutputStream != null) {
				fileOutputStream.flush();
				fileOutputStream.close();
			}

			Message message = handler.obtainMessage(0);
			message.obj = "图片保存成功:" + AppConfig.picturePath + fileName;
			handler.sendMessage(message);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created with the activity on the main thread, so messages from the save threads are handled
	 * there; what=0 carries a String shown as a long Toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 显示Toast
			case 0:
				String mess = (String) msg.obj;
				Toast.makeText(DisplayImage.this, mess, Toast.LENGTH_LONG)
						.show();
				break;
			case 1:
				@SuppressWarnings("unused")
				List<File> newFiles = (List<File>) msg.obj;
				break;
			case 4:
				@SuppressWarnings("unused")
				List<File> locFiles = (List<File>) msg.obj;
				break;
			}
		}
	};

	/*
	 * /////////////////////////////////////////////////////////////// 父类回调
	 * ///////////////////////////////////////////////////////////////
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_display_image);
		context = this;
		imageLoader = new ImageLoader2(context);

		rootLayout = (RelativeLayout) findViewById(R.id.diary_display_image_layout);
		viewSwitcher = (RealViewSwitcher) findViewById(R.id.diary_display_image_switch);
		beforeImage = (ImageView) findViewById(R.id.diary_display_image_before);
		currentImage = (ImageView) findViewById(R.id.diary_display_image_current);
		afterImage = (ImageView) findViewById(R.id.diary_display_image_after);
		playButton = (ImageButton) findViewById(R.id.diary_bottom_play);
		saveButton = (ImageButton) findViewById(R.id.pic_save);

		// The extra picks the source: data holds DiaryRecord items, and data_diary holds
		// PublicDiary items.
		isUserDiary = getIntent().getExtras().getBoolean("is_user_diary");
		if (!isUserDiary) {

			intentPhotos = (ArrayList<DiaryRecord>) getIntent()
					.getSerializableExtra("data");
			photoItems = new ArrayList<DiaryRecord>();
			int photosSize = intentPhotos.size();
			// Entries with a null or empty path are dropped, and count is the size of the filtered
			// list.
			for (int i = 0; i < photosSize; i++) {
				DiaryRecord record = new DiaryRecord();
				if (intentPhotos.get(i).getPhotoPath() != null
						&& !intentPhotos.get(i).getPhotoPath().equals("")) {
					record = intentPhotos.get(i);
					photoItems.add(record);
				}
			}
			count = photoItems.size();
		} else {
			intentDiaries = (ArrayList<PublicDiary>) getIntent()
					.getSerializableExtra("data_diary");
			diaryItems = new ArrayList<PublicDiary>();
			if (intentDiaries != null) {
				int diaryItemsSize = intentDiaries.size();
				for (int i = 0; i < diaryItemsSize; i++) {
					PublicDiary record = new PublicDiary();
					if (intentDiaries.get(i).getImg_url() != null
							&& !intentDiaries.get(i).getImg_url().equals("")) {
						record = intentDiaries.get(i);
						diaryItems.add(record);
					}

				}
				count = diaryItems.size();
			}
		}

		position = getIntent().getIntExtra("position", 0);

		// This must come after count and the active list are set, since all three index helpers
		// read them.
		loadImages();

		baseCommon = new BaseCommon();
		isVip = baseCommon.JudgeIsVip(context);

		// 底部隐藏按钮
		if (isUserDiary) {
			playButton.setVisibility(View.GONE);
		}
		// 播放
		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, DiaryPlay.class));
			}
		});
		// 保存
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: a non-VIP user is sent to the purchase flow, then a missing
				// SD card stops the save, and only then is the save-mode dialog shown.
				if (!isVip) {
					Toast.makeText(context, "您还不是vip,请先购买", Toast.LENGTH_LONG)
							.show();
					BaseCommon bc = new BaseCommon();
					bc.gotoBuyVip(context, "diary");
				} else if (!TextUtil.hasSdCard()) {
					Toast.makeText(DisplayImage.this, "没有SD卡...",
							Toast.LENGTH_LONG).show();
				} else {
					showDialog(1);
				}
			}
		});

		// A tap on the gallery closes the viewer.
		viewSwitcher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		viewSwitcher.setOnScreenSwitchListener(new RealViewSwitcher.OnScreenSwitchListener() {

			@Override
			public void onScreenSwitched(int screen) {
				System.out.println("screen :" + screen);
				// Screens 0 and 2 are the side pages: landing there moves position one step back
				// or forward, and loadImages then recentres on screen 1 with fresh neighbours.
				switch (screen) {
				case 0:
					position = getBeforePostion();
					break;
				case 1:
					position = getCurrentPostion();
					break;
				case 2:
					position = getAfterPostion();
					break;
				default:
					break;
				}
				loadImages();
			}
		});

	}

	/**
	 * Builds the save-mode dialog for id 1; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.diary_icon);
			builder.setTitle("请选择保存方式");
			builder.setItems(R.array.photo_save_select_item,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String[] languages = getResources().getStringArray(
									R.array.photo_save_select_item);
							// Item 1 saves the picture with its text, item 0 saves the plain copy,
							// and item 2 cancels; both saves run on a new thread because they may
							// download and write files.
							if (which == 1) {
								Toast.makeText(DisplayImage.this, "保存中...",
										Toast.LENGTH_LONG).show();
								Thread createNoseThread = new Thread(
										new Runnable() {
											@Override
											public void run() {
												drawTextAndSave("");
											}
										});
								createNoseThread.start();
							} else if (which == 0) {
								Toast.makeText(DisplayImage.this, "保存中...",
										Toast.LENGTH_LONG).show();
								Thread createNoseThread = new Thread(
										new Runnable() {
											@Override
											public void run() {
												saveImage();
											}
										});
								createNoseThread.start();
							} else if (which == 2) {
								dialog.cancel();
							}
						}
					});
			dialog = builder.create();
			break;
		}
		return dialog;
	}

}
