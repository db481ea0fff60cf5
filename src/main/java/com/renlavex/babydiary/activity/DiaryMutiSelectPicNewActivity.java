/*
 * Shows a list of new diary entries built from picture paths passed in the "pictureListPath"
 * intent extra, then uploads every entry when the user taps save. onCreate calls initData,
 * initViews and startImport in that order; the import crops each picture on a worker thread and
 * fills diaryList, then loadHandler builds the adapter on the main thread. Tapping a row opens
 * DiaryWriteMultiActivity for that index, and onActivityResult writes the edits back into the same
 * map. Saving starts one upload thread per entry, and saveHandler counts their reports before
 * deciding the outcome.
 */
package com.renlavex.babydiary.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babydiary.R;
import com.renlavex.babydiary.diary.DiaryNoteUploader;
import com.renlavex.babydiary.diary.DiaryRecord;
import com.renlavex.babydiary.diary.DiaryUtils;
import com.renlavex.common.diary.DiaryUploadParams;
import com.renlavex.common.diary.ImageItem;
import com.renlavex.common.image.ImageLoader2;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.ImageUtils;
import com.renlavex.common.util.LogUtil;
import com.renlavex.common.util.PhotoUtil;
import com.renlavex.common.util.TextUtil;
import com.renlavex.gst.common.activity.Topic2Activity;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiaryMutiSelectPicNewActivity extends Topic2Activity implements View.OnClickListener {
	private ListView listView;
	private PicGridAdapter adapter;

	private Context context;

	CommonUtils dateUtil;
	ImageUtils picProcessor;

	/**
	 * One map per picture, keyed "datetime", "pic", "width", "height", "ishd", "praise", and later
	 * "content" and "isPublic". List index is the row position used by the adapter, the editor
	 * result and the upload loop.
	 */
	private List<Map<String, String>> diaryList = new ArrayList<Map<String, String>>();

	String[] picPaths;
	ProgressDialog importDialog;

	/**
	 * Overwritten by every call to saveCroppedPhoto, so it only ever holds the last processed
	 * picture.
	 */
	ImageItem picInfo;
	private boolean isVip;
	private BaseCommon baseCommon;
	/**
	 * Crop bounds chosen in initData from VIP status; loadPictures reads them, so initData must
	 * run before startImport.
	 */
	private int targetWidth;
	private int targetHeight;

	private ProgressDialog saveDialog;

	ImageLoader2 imageLoader;
	/**
	 * Reset by each save tap and advanced only by saveHandler on the main thread.
	 */
	int savedCount = 0;
	int failedCount = 0;

	final int MSG_LOAD_DONE = 0;
	final int MSG_PROGRESS = 1;
	/**
	 * Created on the main thread, so messages posted from the import thread are handled there,
	 * where touching the list and dialog is allowed.
	 */
	Handler loadHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_DONE:
				// The adapter is created only after loading ends, so rows are never bound while
				// the worker thread is still filling the list.
				adapter = new PicGridAdapter(DiaryMutiSelectPicNewActivity.this);
				listView.setAdapter(adapter);
				if (importDialog.isShowing()) {
					importDialog.dismiss();
				}
				break;
			case MSG_PROGRESS:
				// One step per picture, matching the dialog maximum set to the path count.
				importDialog.incrementProgressBy(1);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Prepares the helpers and crop size that loadPictures and onClick depend on.
	 */
	private void initData() {

		context = this;
		picInfo = new ImageItem();
		baseCommon = new BaseCommon();
		isVip = baseCommon.JudgeIsVip(context);
		if (isVip) {
			targetWidth = PhotoUtil.largeMaxWidth;
			targetHeight = PhotoUtil.largeMaxHeight;
		} else {
			targetWidth = PhotoUtil.smallMaxWidth;
			targetHeight = PhotoUtil.smallMaxHeight;
		}
		dateUtil = new CommonUtils();
		picProcessor = new ImageUtils();
		imageLoader = new ImageLoader2(context);
		
	}

	private void initViews() {
		setTopView();
		listView = (ListView) findViewById(R.id.diary_selectpic_list);
		tvTitle.setText("新建多篇日记");
		btnRight.setText("保存");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(this);
		btnRight.setEnabled(true);
	}
	
	private void showSaveProgress(){
		saveDialog = new BaseCommon().showProgress(saveDialog, context, "保存中...");
	}
	
	private void dismissSaveProgress(){
		saveDialog = new BaseCommon().dismissProgress(context, saveDialog);
	}

	/***
	 * 读取图片信息
	 * 
	 * @param pathArray
	 *            图片路径
	 * */
	public List<Map<String, String>> loadPictures(String[] pathArray) {

		// Local list that shadows the field; the caller stores the result in the field.
		List<Map<String, String>> diaryList = new ArrayList<Map<String, String>>();

		for (int i = 0; i < pathArray.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			try {
				// A null path still adds an empty map below, so the list keeps one entry per input
				// path.
				if (pathArray[i] != null) {
					String datetime = new DiaryUtils().readExifDateTime(pathArray[i]);
					// EXIF time is preferred; when it is absent the current date and time are used
					// instead.
					if (datetime == null) {
						datetime = dateUtil.getDateAndTime();
					}
					map.put("datetime", datetime);
					// Writes a cropped copy no larger than the target bounds, and the entry points
					// at that copy rather than the source file.
					picInfo = picProcessor.saveCroppedPhoto(pathArray[i], this, targetWidth, targetHeight);
					map.put("pic", picInfo.path);
					map.put("width", picInfo.width + "");
					map.put("height", picInfo.height + "");
					if (isVip) {
						map.put("ishd", "1");
					} else {
						map.put("ishd", "0");
					}
					map.put("praise", "0");
				}
			} catch (Error e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			diaryList.add(map);
			// Sent for every path, including failed ones, so the progress bar always reaches its
			// maximum.
			loadHandler.sendMessage(loadHandler.obtainMessage(MSG_PROGRESS));
		}

		return diaryList;
	}

	public void startImport() {
		picPaths = getIntent().getExtras().getStringArray("pictureListPath");

		// Without paths there is nothing to import, so the screen closes at once.
		if (picPaths == null) {
			Toast.makeText(context, "图片数量为空，请选择图片后重试", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		importDialog = new ProgressDialog(context);
		importDialog.setTitle("图片导入");
		importDialog.setMessage("正在处理并导入图片，请稍后");
		importDialog.setCancelable(false);
		importDialog.setCanceledOnTouchOutside(false);
		importDialog.setMax(picPaths.length);
		importDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		importDialog.show();

		// Cropping is slow file work, so it runs off the main thread while the non-cancelable
		// dialog blocks input.
		new Thread(new Runnable() {
			@Override
			public void run() {
				diaryList = loadPictures(picPaths);
				if (diaryList == null) {
					Toast.makeText(context, "获取图片失败，请检查是否插入SDCARD（内存卡）。", Toast.LENGTH_LONG).show();
				} else {
					loadHandler.sendMessage(loadHandler.obtainMessage(MSG_LOAD_DONE));
				}
			}
		}).start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the editor opened from a row.
		switch (requestCode) {
		case 0:
			// A null result leaves the entry unchanged.
			if (data != null) {
				String content = data.getExtras().getString("content");
				String datetime = data.getExtras().getString("datetime");
				String isPublic = data.getExtras().getString("isPublic");
				String path = data.getExtras().getString("pic");
				int position = data.getExtras().getInt("position");

				diaryList.get(position).put("content", content);
				diaryList.get(position).put("datetime", datetime);
				diaryList.get(position).put("isPublic", isPublic);
				diaryList.get(position).put("pic", path);
				// Size and quality are replaced only when the editor reports a new picture;
				// otherwise the imported values stay.
				if (data.getExtras().getBoolean("picchange")) {
					diaryList.get(position).put("width", String.valueOf(data.getExtras().getInt("width")));
					diaryList.get(position).put("height", String.valueOf(data.getExtras().getInt("height")));
					diaryList.get(position).put("ishd", isVip ? "1" : "0");
				}
				diaryList.get(position).put("praise", "0");
				// The list reads diaryList directly, so notifying the adapter redraws rows from
				// the updated map.
				listView.requestLayout();
				adapter.notifyDataSetChanged();
			}
			break;
		case 2:
			diaryList.remove(data.getExtras().getInt("position"));
			adapter.notifyDataSetInvalidated();
			break;
		default:
			break;
		}
		switch (resultCode) {
		case 2:
			diaryList.remove(data.getExtras().getInt("position"));
			adapter.notifyDataSetInvalidated();
			break;
		default:
			break;
		}
	}
	
	// 1001: one diary uploaded, 1002: upload failed
	Handler saveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// Other message codes are ignored and do not count toward completion.
			switch (msg.what) {
			case 1001:
				savedCount++;
				break;
			case 1002:
				failedCount++;
				break;
			default:
				return;
			}
			// Nothing is decided until every entry has reported; savedCount counts only
			// successes and failedCount only failures.
			if (savedCount + failedCount < diaryList.size()) {
				return;
			}
			dismissSaveProgress();
			if (failedCount == 0) {
				Toast.makeText(context, "日记发布成功", Toast.LENGTH_LONG).show();
				AppConfig.sinaBound = true;
				finish();
			} else if(savedCount > 0){
				// If some entries succeeded, the message gives counts, e.g. 5 entries with
				// 3 saved reads 3 published and 2 failed, and the screen still closes.
				Toast.makeText(context, "日记" + savedCount + "篇发布成功，" + failedCount + "篇发布失败", Toast.LENGTH_LONG).show();
				AppConfig.sinaBound = true;
				finish();
			}else{
				// Only when every entry failed is the button re-enabled, letting the user retry
				// the whole batch.
				Toast.makeText(context, "日记发布失败，请再发一遍", Toast.LENGTH_LONG).show();
				btnRight.setEnabled(true);
			}
		}
		
	};

	@Override
	public void onClick(View view) {
		// The button stays disabled from the first tap until results arrive, which blocks a second
		// submission of the same entries.
		if (!btnRight.isEnabled()) {
			return;
		}
		if (view == btnRight) {
			if (diaryList == null) {
				return;
			}
			btnRight.setEnabled(false);
			savedCount = 0;
			failedCount = 0;
			final int size = diaryList.size();
			LogUtil.logDebugMessage("diarySize:" + size);
			// With a single entry no save dialog is shown.
			if(size > 1){
				showSaveProgress();
			}
			for (int i = 0; i < size; i++) {

				final DiaryUploadParams params = new DiaryUploadParams();

				String content = "";
				// Missing or empty content is sent as an empty string after encoding.
				if (diaryList.get(i).get("content") != null && !diaryList.get(i).get("content").equals("")) {
					content = diaryList.get(i).get("content");
				}
				params.content = TextUtil.encodeContent(content);

				String datetime = "";
				if (diaryList.get(i).get("datetime") != null && !diaryList.get(i).get("datetime").equals("")) {
					datetime = diaryList.get(i).get("datetime");
				} else {
					datetime = dateUtil.getDateAndTime();
				}
				try {
					// The time becomes seconds since the epoch, e.g. a parsed instant of 1,000,500
					// ms gives "1000". parse reads from the start of the string, so trailing text
					// such as seconds does not raise a ParseException; unparseable text falls back
					// to the current time.
					Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(datetime);
					params.noteTime1970 = date.getTime() / 1000 + "";
				} catch (ParseException e) {
					Date date = new Date();
					params.noteTime1970 = date.getTime() / 1000 + "";
					e.printStackTrace();
				}

				if (diaryList.get(i).get("pic") != null && !diaryList.get(i).get("pic").equals("")) {
					params.imageFile = new File(diaryList.get(i).get("pic"));
				}

				params.source = "1";
				params.type = "1";
				// A missing flag defaults to public, matching the checked privacy button shown by
				// the adapter.
				params.isPublic = diaryList.get(i).get("isPublic") == null || diaryList.get(i).get("isPublic").equals("1") ? "1" : "0";
				params.babyId = Integer.toString(new Baby(context).getBid());
				// Any value other than null or "0" is sent as high quality.
				params.ishd = diaryList.get(i).get("ishd") == null || diaryList.get(i).get("ishd").equals("0") ? "0" : "1";
				// These come from this entry's own "width" and "height".
				params.imgWidth = diaryList.get(i).get("width");
				params.imgHeight = diaryList.get(i).get("height");
				params.email = new User(context).getEmail();
				params.babyId = new Baby(context).getBid() + "";
				params.diaryOnlyId = new DiaryUtils().generateDiaryId(context);
				params.latitude = "0";
				params.longitude = "0";
				params.location = "";
				params.address = "";

				// The device ANDROID_ID is sent in the extra field.
				params.extra = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

				// Each entry uploads on its own thread; submitNote reports back through
				// saveHandler, so results may arrive in any order.
				new Thread(new Runnable() {
					@Override
					public void run() {
						DiaryNoteUploader.submitNote(context, params, saveHandler);
					}
				}).start();

				// A value of -1 means no start time is stored and the day event is skipped;
				// otherwise the elapsed day count plus one is reported.
				long sd = DateUtil2.getStartTime(context);
				if (sd != -1) {
					MobclickAgent.onEvent(context, "diaryAtOneDay", DateUtil2.toDayCount(new Date().getTime() - sd) + 1 + "");
				}
				MobclickAgent.onEvent(context, "diaryType", "1");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_list_selectpic);
		initData();
		initViews();
		startImport();
	}

	/**
	 * Reads the activity's diaryList live, so changes made by onActivityResult show after a
	 * notify.
	 */
	class PicGridAdapter extends BaseAdapter {

		private final LayoutInflater inflater;
		private final Activity activity;

		public PicGridAdapter(Activity activity) {
			inflater = LayoutInflater.from(activity);
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return diaryList.size();
		}

		@Override
		public Object getItem(int position) {
			return diaryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row gets its views looked up once and stored as the tag,
			// and a reused row takes its holder back from the tag.
			PicItemHolder picItemHolder = null;
			if (convertView == null) {
				picItemHolder = new PicItemHolder(convertView);
				convertView = inflater.inflate(R.layout.diary_write_multi_item, null);
				picItemHolder.picView = (ImageView) convertView.findViewById(R.id.picture);
				picItemHolder.dateView = (TextView) convertView.findViewById(R.id.date);
				picItemHolder.contentView = (TextView) convertView.findViewById(R.id.et_content);
				picItemHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.diary_list_selectpic);
				picItemHolder.privacyBox = (RadioButton) convertView.findViewById(R.id.radiobutton_privacy);

				convertView.setTag(picItemHolder);

			} else {
				picItemHolder = (PicItemHolder) convertView.getTag();
			}

			ImageView picView = picItemHolder.getPicView();
			String path = diaryList.get(position).get("pic");
			// The picture path is stored as the image view's tag before the loader is asked to
			// fill it.
			picView.setTag(path);
			imageLoader.displayImage(path, picView, -1, true, context);

			if (diaryList.get(position).get("content") != null) {
				String diaryContent = diaryList.get(position).get("content").toString();
				SpannableString spannableString = TextUtil.toSpannable(context, diaryContent);
				picItemHolder.contentView.setText(spannableString);
			} else {
				picItemHolder.contentView.setText("");
			}

			picItemHolder.dateView.setText(diaryList.get(position).get("datetime"));

			if (diaryList.get(position).get("isPublic") == null || diaryList.get(position).get("isPublic").equals("1")) {
				picItemHolder.privacyBox.setChecked(true);
			} else {
				picItemHolder.privacyBox.setChecked(false);
			}

			// The listener is set again on every bind, so a recycled row opens the entry at its
			// current position rather than an earlier one.
			picItemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.setClass(activity, DiaryWriteMultiActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					DiaryRecord diaryRecord = new DiaryRecord();

					diaryRecord.setDiarydetails(diaryList.get(position).get("content"));
					diaryRecord.setPhotoPath(diaryList.get(position).get("pic"));
					diaryRecord.setDiarydate(diaryList.get(position).get("datetime"));
					diaryRecord.setIsPublic(diaryList.get(position).get("isPublic"));

					intent.putExtra("isCreate", true);
					intent.putExtra("data", diaryRecord);
					intent.putExtra("position", position);

					// The position goes out as an extra and comes back in the result, which is how
					// onActivityResult finds the map to update.
					activity.startActivityForResult(intent, 0);

				}
			});

			return convertView;
		}

		class PicItemHolder {
			View itemView;
			public ImageView picView;
			public TextView dateView;
			public TextView contentView;
			public LinearLayout itemLayout;
			public RadioButton privacyBox;

			PicItemHolder(View view) {
				itemView = view;
			}

			/**
			 * Returns the picView assigned in getView; the lookup through itemView runs only when
			 * picView is unset.
			 */
			public ImageView getPicView() {
				if (picView == null) {
					picView = (ImageView) itemView.findViewById(R.id.diary_listphoto_iv_photo);
				}
				return picView;
			}

		}
	}
}
