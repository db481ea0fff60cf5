/*
 * Shows diary images full screen in a three-screen RealViewSwitcher whose middle screen holds the
 * item at position and whose side screens hold its neighbours, wrapping at both ends of the list.
 * When is_user_diary is false the list is the MyDiary list under "data"; otherwise it is the
 * PublicDiary list under "data_diary", and the same flag chooses the list in every later lookup.
 * Each swipe updates position from the screen shown, reloads all three images and recentres the
 * switcher. The play button hands the MyDiary list to NewDiaryPlay. For a VIP with an SD card, the
 * save button opens a dialog whose choice runs on a worker thread, and results come back as toasts
 * through the handler.
 */
package com.renlavex.babydiary.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.renlavex.common.image.ImageLoader2;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.PhotoUtil;
import com.renlavex.common.util.TextUtil;
import com.renlavex.common.views.RealViewSwitcher;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.entity.MyDiary;
import com.renlavex.gst.common.entity.PublicDiary;
import com.renlavex.gst.common.util.BaseCommon;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 查看大图
 */

public class NewDisplayImage extends UmengActivity {

	Context context;
	RelativeLayout rootLayout;
	/**
	 * Index of the item on the middle screen; the neighbour helpers derive the other two indexes
	 * from it.
	 */
	int position;
	/**
	 * Size of whichever list the flag selects; every index helper wraps or clamps against it.
	 */
	private int itemCount;

	RealViewSwitcher viewSwitcher;
	ImageView beforeImage;
	ImageView currentImage;
	ImageView afterImage;
	ImageButton playButton;
	ImageButton saveButton;
	ArrayList<MyDiary> diaries;
	ArrayList<MyDiary> userDiaries;
	ArrayList<PublicDiary> publicDiaries;
	private ImageLoader2 imageLoader;
	private BaseCommon commonUtil;
	/**
	 * When true, publicDiaries is read and diaries stays unset.
	 */
	private boolean isUserDiary = false;
	private boolean isVip = false;

	@SuppressWarnings("unchecked")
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

		isUserDiary = getIntent().getExtras().getBoolean("is_user_diary");

		if (!isUserDiary) {
			userDiaries = (ArrayList<MyDiary>) getIntent()
					.getSerializableExtra("data");
			diaries = new ArrayList<MyDiary>();
			diaries = userDiaries;
			itemCount = diaries.size();
		} else {
			publicDiaries = new ArrayList<PublicDiary>();
			publicDiaries = (ArrayList<PublicDiary>) getIntent()
					.getSerializableExtra("data_diary");
			itemCount = publicDiaries.size();
		}

		Intent intent = getIntent();
		// Without a "position" extra the viewer opens at the first item.
		position = intent.getIntExtra("position", 0);
		loadAdjacentImages();
		commonUtil = new BaseCommon();
		// VIP status is read once here; the save button uses this cached value.
		isVip = commonUtil.JudgeIsVip(context);

		if (isUserDiary) {
			// The play button sends diaries, which is filled only in the other branch, so it is
			// hidden for the public list.
			playButton.setVisibility(View.GONE);
		}

		
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, NewDiaryPlay.class);
				intent.putExtra("data", diaries);
				startActivity(intent);
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!isVip) {
					Toast.makeText(context, "您还不是vip,请先购买", Toast.LENGTH_LONG)
							.show();
					new BaseCommon().gotoBuyVip(context, "diary");
				} else {
					if (!TextUtil.hasSdCard()) {
						Toast.makeText(context, "没有SD卡...", Toast.LENGTH_LONG)
								.show();
					} else {
						// Shows the managed dialog built by onCreateDialog for id 1.
						showDialog(1);
					}
				}
			}
		});
		// Tapping the image area closes the viewer.
		viewSwitcher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewSwitcher
				.setOnScreenSwitchListener(new RealViewSwitcher.OnScreenSwitchListener() {
					@Override
					public void onScreenSwitched(int screen) {
						System.out.println("screen :" + screen);
						// Screen 0 is the left neighbour, 1 the middle and 2 the right; position
						// moves to the image now shown.
						switch (screen) {
						case 0:
							position = getBeforePostion();
						case 1:
							position = getCurrentPostion();
							break;
						case 2:
							position = getAfterPostion();
							break;
						}

						// Reloading also puts the switcher back on screen 1, so the next swipe in
						// either direction has a neighbour to reveal.
						loadAdjacentImages();
					}
				});
	}

	/**
	 * Called on a worker thread; copies the current item's image with PhotoUtil and posts the
	 * returned string as message 0, so the toast is shown on the main thread.
	 */
	private void downloadImage() {

		String urlString = null;
		String newPic = null;
		if (isUserDiary) {
			urlString = publicDiaries.get(getCurrentPostion()).getImg_url();
		} else {
			urlString = diaries.get(getCurrentPostion()).getImg_url();
		}
		newPic = PhotoUtil.copyImageFile(urlString, context);
		Message handleMsg = handler.obtainMessage(0);
		handleMsg.obj = newPic;
		handler.sendMessage(handleMsg);

	}

	/**
	 * Only id 1 builds a dialog, a list of save choices; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			AlertDialog.Builder save = new AlertDialog.Builder(this);
			// 设置图标，用于显示在提示框标题的左边
			save.setIcon(R.drawable.diary_icon);
			// 设置提示框的标题，用于显示在提示框最上面的一栏
			save.setTitle("请选择保存方式");
			save.setItems(R.array.photo_save_select_item,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							String item = getResources().getStringArray(R.array.photo_save_select_item)[which];
							// Indexes follow R.array.photo_save_select_item: 1 saves the image
							// with its caption, 0 copies the image only, and 2 closes the dialog.
							if (which == 1) {
								Toast.makeText(context, "保存中...", Toast.LENGTH_LONG).show();
								// The download and bitmap work would block the main thread, so
								// each choice runs on a new thread.
								new Thread(new Runnable() {
									@Override
									public void run() {
										saveImageWithCaption("");
									}
								}).start();
							} else if (which == 0) {
								Toast.makeText(context, "保存中...", Toast.LENGTH_LONG).show();
								new Thread(new Runnable() {
									@Override
									public void run() {
										downloadImage();
									}
								}).start();
							}else if (which == 2) {
								dialog.cancel();
							}
						}
					});

			return save.create();
		default:
		}

		return null;
	}

	/**
	 * Loads the previous, current and next images into the three screens, adding the same resize
	 * query to each URL, and then recentres the switcher.
	 */
	private void loadAdjacentImages() {
		if (isUserDiary) {
			imageLoader.loadImage(publicDiaries.get(getBeforePostion())
					.getImg_url()
					+ "?imageView/2/w/600/q/85",
					beforeImage, -1, true, context);
			imageLoader.loadImage(publicDiaries.get(getCurrentPostion())
					.getImg_url()
					+ "?imageView/2/w/600/q/85",
					currentImage, -1, true, context);
			imageLoader.loadImage(publicDiaries.get(getAfterPostion())
					.getImg_url()
					+ "?imageView/2/w/600/q/85",
					afterImage, -1, true, context);

		} else {
			imageLoader.loadImage(diaries.get(getBeforePostion())
					.getImg_url()
					+ "?imageView/2/w/600/q/85",
					beforeImage, -1, true, context);
			imageLoader.loadImage(diaries.get(getCurrentPostion())
					.getImg_url()
					+ "?imageView/2/w/600/q/85",
					currentImage, -1, true, context);
			imageLoader.loadImage(diaries.get(getAfterPostion())
					.getImg_url()
					+ "?imageView/2/w/600/q/85",
					afterImage, -1, true, context);

		}

		viewSwitcher.setCurrentScreen(1);
	}

	/**
	 * Wraps backwards: with 5 items, position 0 gives 4.
	 */
	private int getBeforePostion() {
		if (position > 0) {
			return position - 1;
		} else {
			return itemCount - 1;
		}
	}

	/**
	 * Clamps a position equal to itemCount to the last index; any other value is returned as is.
	 */
	private int getCurrentPostion() {
		if (itemCount == position) {
			return position - 1;
		} else {
			return position;
		}
	}

	/**
	 * Wraps forwards: with 5 items, position 4 gives 0; with 1 item all three helpers return 0.
	 */
	private int getAfterPostion() {
		if (itemCount - 1 > position) {
			return position + 1;
		} else {
			return 0;
		}
	}



	/**
	 * Created on the main thread; message 0 carries a String that is shown as a long toast, the
	 * path worker threads use to report results.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String reuslt = (String) msg.obj;
				Toast.makeText(context, reuslt, Toast.LENGTH_LONG).show();
				break;
			case 1:
			case 4:
				List diaries = (List) msg.obj;
			}
		}

	};

	// 保存图片
	public void saveBitmap(Bitmap bmp, String title) {
		// Writes the bitmap as JPEG at quality 100 to AppConfig.picturePath under the given name,
		// creating the folder and replacing a file of the same name, then posts a success toast
		// through the handler.
		try {
			File appDir = new File(AppConfig.picturePath, title);
			File dir = new File(AppConfig.picturePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			if (appDir.exists()) {
				appDir.delete();
			}
			FileOutputStream fos = null;
			fos = new FileOutputStream(appDir);
			// Only JPEG data is written, matching the name ending in .jpg.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			if (fos != null) {
				fos.flush();
				fos.close();
			}
			Message handleMsg = handler.obtainMessage(0);
			handleMsg.obj = "图片保存成功:" + AppConfig.picturePath + title;
			handler.sendMessage(handleMsg);
		} catch (FileNotFoundException e1) {
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new bitmap with the current image on top and its text in black below on a white
	 * band, then saves it under a timestamp name.
	 */
	private void saveImageWithCaption(String info) {
		String content = null;
		if (isUserDiary) {
			if (publicDiaries.get(getCurrentPostion()).getContent() != null) {
				content = publicDiaries.get(getCurrentPostion()).getContent();
			} else {
				content = "";
			}
		} else {
			if (diaries.get(getCurrentPostion()).getContent() != null) {
				content = diaries.get(getCurrentPostion()).getContent();
			} else {
				content = "";
			}
		}
		if (!content.equals("")) {
			// Removes tokens such as "[s:5]" or "[s:123]" from the text before drawing it, so
			// "hi[s:5]" becomes "hi".
			content = content.replaceAll("\\[s:[0-9]{1,3}\\]", "");
		}
		String urlString = null;
		if (isUserDiary) {
			urlString = publicDiaries.get(getCurrentPostion()).getImg_url();
		} else {
			urlString = diaries.get(getCurrentPostion()).getImg_url();
		}
		// The name is the current time in whole seconds, so two saves in the same second share a
		// name and the second replaces the first.
		String fileName = new Date().getTime() / 1000 + ".jpg";

		if (urlString != null && !urlString.equals("")) {
			Bitmap backContent = new PhotoUtil().downloadBitmap(urlString);
			// A failed download posts a failure toast and saves nothing.
			if (backContent == null) {
				Message message = handler.obtainMessage(0);
				message.obj = "图片保存失败";
				handler.sendMessage(message);
				return;
			}
			int width = backContent.getWidth();
			int height = backContent.getHeight();
			System.out.println("宽" + width + "高" + height);
			int contentLeght = content.length();
			// step1 is the number of characters per line, width / 34, and step2 is the line count
			// rounded up; for width 600 that gives 17 characters, and 40 characters need 3 lines
			// and a 180 px band.
			int step1 = width/34;
			int step2 = contentLeght / step1;
			if(contentLeght%step1>0){
				step2 = step2 + 1;
			}
			int bottomPictureHeight = step2 * 60;
			// The canvas is the image height plus 60 px per line; empty text adds no band and
			// draws no lines.
			Bitmap tempBitmap = Bitmap.createBitmap(width, height + bottomPictureHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(tempBitmap);
			Paint paint = new Paint();
			paint.setDither(true);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(backContent, new Rect(0, 0, backContent.getWidth(), backContent.getHeight()), new Rect(0, 0,width, height), paint);

			Paint vPaint = new Paint();
			vPaint.setColor(Color.WHITE);
			vPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			vPaint.setStrokeWidth(10);
			// Fills the band below the image with white.
			canvas.drawRect(0, height, width, height + bottomPictureHeight, vPaint);

			Paint contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			contentPaint.setTextSize(32);
			contentPaint.setTypeface(Typeface.DEFAULT_BOLD);
			contentPaint.setColor(Color.BLACK);
			 // Line i draws characters i*step1 up to (i+1)*step1 at x = 20 and baseline
			 // height+23+i*60, and the last line runs to the end of the text; with 17 per line,
			 // the third line draws characters 34 to 39.
			 for(int i=0;i<step2;i++) {
				if(i < step2-1){
					canvas.drawText(content, i*step1, (i+1)*step1, 20,height+23+i*60, contentPaint);
				}else{
					canvas.drawText(content, i*step1, contentLeght, 20,height+23+i*60, contentPaint);
				}
			}
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			saveBitmap(tempBitmap, fileName);
			
		}

	}

}
