/*
 * Lets the user record a short clip with the system camera app, shows a play or add thumbnail for
 * it, and uploads the file for the course id passed in the starting intent. onCreate wires the
 * buttons and sets videoPath to empty. startRecording launches capture with request code 0, and
 * onActivityResult turns the returned content Uri into a file path and calls refreshPreviewState,
 * which enables the upload button only when that path is an existing file. Tapping upload checks
 * for wifi and asks for confirmation when there is none; uploadVideo then posts the file from a
 * worker thread and reports back through uploadHandler on the main thread.
 */
package com.renlavex.babyplan.activity.test;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renlavex.babyplan.R;
import com.renlavex.common.webservice.FileUploader;
import com.renlavex.gst.common.activity.Topic2Activity;
import com.renlavex.gst.common.http.UrlBuilder;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class TestVideoPreviewActivity extends Topic2Activity implements
		View.OnClickListener {
	private Context context;
	private Button uploadButton;// 上传视频
	private Button recorderButton;// 再录
	private RelativeLayout previewParent;// 视频的父布局
	private ImageView previewImage;// 视频的缩略图
	
	// 视频路径
	private String videoPath;
	/**
	 * Read from the starting intent's extras in onCreate and sent as the course_id form field on
	 * upload; it stays null when the intent has no extras.
	 */
	private String courseId; //视频对应的课程
	// 上传视频中的一些状态
	private final int messageSuccess = 0;
	private final int messageFailure = 1;
	private final int messageNone = 0;

	// 定义handler来进行使用
	Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the main thread because the Handler was created there, so only here may the
			// worker's result touch the UI. A success closes the activity with finish, while a
			// failure leaves it open so the user can try again.
			switch (msg.what) {
			case messageSuccess:// 成功消息
				Toast.makeText(context, "上传成功！感谢你的拍摄，系统将会通知你审核结果",
						Toast.LENGTH_SHORT).show();
				//上传完就关闭
				finish();
				break;
			case messageFailure:// 失败消息
				Toast.makeText(context, "视频上传失败，请检查网络状况", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Set by refreshPreviewState; together with a non-empty videoPath it decides whether tapping
	 * the thumbnail plays the clip or starts a new recording.
	 */
	private boolean hasVideo=false;
	private void showNetworkWarningDialog() {
		// Shown instead of uploading directly when isWifiConnected is false; only the confirm
		// button goes on to uploadVideo, and cancel just dismisses the dialog.
		final AlertDialog.Builder localBuilder = new AlertDialog.Builder(
				this.context);
		localBuilder.setMessage("您目前处于非wifi环境下，可能耗费一定流量，是否确认上传？");
		localBuilder.setTitle("网络状态");
		localBuilder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						uploadVideo();
					}
				});
		localBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface paramAnonymousDialogInterface,
							int paramAnonymousInt) {
						paramAnonymousDialogInterface.dismiss();
						
					}
				});
		localBuilder.create().show();
	}

	/**
	 * 判断wifi是否打开
	 */
	private static boolean isWifiConnected(Context context) {
		// No active network counts as not wifi, so with no connection at all the user still sees
		// the data-usage dialog rather than an error.
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取活动的网络information
		NetworkInfo manager = conn.getActiveNetworkInfo();
		if (manager == null || manager.getType() != ConnectivityManager.TYPE_WIFI) {
			return false;
		} else {
			return true;
		}
	}

	/** 上传视频 **/
	private void uploadVideo() {
		Toast.makeText(this.context, "视频正在上传", Toast.LENGTH_SHORT).show();
		// The upload is blocking network I/O, so it runs off the main thread; the result travels
		// back as a Message so that the Toast and finish run on the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("course_id", courseId));
				UrlBuilder urlBuilder = new UrlBuilder();
				
				String url = "";
				String result = "";
				url = urlBuilder.buildUrl(context, "Course/upload_media");
				result = FileUploader.uploadFile(url, list, new File(videoPath));

				Message msg = uploadHandler.obtainMessage();
				// Any non-empty response counts as success and its content is not inspected; null
				// or empty means failure.
				if (result != null && !result.equals("")) {
					msg.what = messageSuccess;
				} else {
					msg.what = messageFailure;
				}
				uploadHandler.sendMessage(msg);
			}
		}).start();
	}

	/** 开始录制 **/
	private void startRecording() {

		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// If no installed app can handle video capture, the tap does nothing.
		if (intent.resolveActivity(getPackageManager()) != null) {

			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 4);
			// EXTRA_DURATION_LIMIT is in seconds, so the capture app stops at 30 s; request code 0
			// is the one onActivityResult checks.
			intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
			startActivityForResult(intent, 0);
		}
	}
    /**刷新当前的状态*/
	private void refreshPreviewState(){
	  // An empty path names no file, so after a failed Uri lookup the screen falls back to the add
	  // state with upload disabled.
	  File f=new File(videoPath);
	  if (f.isFile()) {
		hasVideo=true;
		previewImage.setImageResource(R.drawable.ic_video_play);
		uploadButton.setBackgroundResource(R.drawable.sel_corner_15_prink);
		// The click listener is attached only in this branch, so the upload button does nothing
		// until a real file exists.
		uploadButton.setOnClickListener(this);
	} else {
		hasVideo=false;
		previewImage.setVisibility(View.VISIBLE);
		previewImage.setImageResource(R.drawable.ic_video_add);
		uploadButton.setBackgroundResource(R.drawable.corner_box_gray2);
		uploadButton.setOnClickListener(null);
	}
	  
	}
	/**
	 * 通过Uri()获取视频在手机上的的真实路径
	 */
	public String getPathFromUri(Uri uri) {
		// Stays null when the query returns no rows; only the DATA column is read, although the
		// projection asks for two.
		String path = null;
		String[] projection = new String[] { MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.MINI_THUMB_MAGIC };
		Cursor cursor = getContentResolver().query(uri, projection, null, null,
				null);
		if (cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			path = cursor.getString(column_index);
		}
		cursor.close();
		return path;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// getPathFromUri may return null, which is turned into an empty string so that the
			// later equals check and new File keep working.
			videoPath = this.getPathFromUri(data.getData());
			if (videoPath == null) {
				videoPath = "";
			}
			previewParent.setVisibility(View.VISIBLE);
			refreshPreviewState();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.play_upload) {

			if (!isWifiConnected(this.context)) {
				// 没有wifi网络的情况下提示用户
				showNetworkWarningDialog();
			} else {
				uploadVideo();
			}

		} else if (v.getId() == R.id.previre_add) {
			// With a recorded file the thumbnail opens an external player; otherwise it starts a
			// new recording. A missing player surfaces as an exception from startActivity, which
			// is caught below.
			if (!videoPath.equals("") && hasVideo) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(videoPath), "video/mp4");
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "无法打开视频播放器，请检查是否安装视频播放器", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				// 开始录制视频
				startRecording();
			}

		} else if (v.getId() == R.id.play_recorder) {
			// 再录
			startRecording();

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_video_preview);
		context = this;
		

		previewParent = (RelativeLayout) findViewById(R.id.preview_video_parent);
		uploadButton = (Button) findViewById(R.id.play_upload);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		recorderButton = (Button) findViewById(R.id.play_recorder);
		recorderButton.setOnClickListener(this);
		previewImage = (ImageView) findViewById(R.id.previre_add);
		previewImage.setOnClickListener(this);

		setTopView();
		tvTitle.setText("训练视频");
		// 获取前一个activity传来的对象
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();
			previewParent.setVisibility(View.VISIBLE);
			courseId = bundle.getString("course_id");
		}
		// Must be non-null before any click, since onClick calls videoPath.equals.
		videoPath = "";
	}
}
