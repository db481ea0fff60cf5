/*
 * Collects a feedback message and image attachments, uploads the attachments, then posts a
 * feedback ticket. Tapping submit with files starts an UploadThread that uploads each file in turn
 * and, on reaching the last file, posts message 3 to the main-thread handler, which calls
 * submitFeedback. With no files, submitFeedback runs directly. uploadedAttachments carries the
 * tokens of the current attempt into the POST, while uploadedByName keeps server results across
 * attempts so a file already uploaded can be reused. The handler also shows network and server
 * errors and turns the submit button on or off as the text field changes.
 */
package com.valvavia.cyvelix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cyvelix.api.SdkInitializer;
import com.cyvelix.api.UrlBuilder;
import com.cyvelix.model.Attachment;
import com.cyvelix.model.json.JsonHelper;
import com.cyvelix.model.json.ModelParser;
import com.cyvelix.util.CommonUtils;
import com.cyvelix.util.FileSizeUtils;
import com.cyvelix.util.ImageUtils;
import com.cyvelix.util.MultipartUploader;
import com.cyvelix.util.ResourceUtils;
import com.cyvelix.util.SdkPreferences;
import com.cyvelix.view.ActionSheetDialog;
import com.cyvelix.view.ActionSheetDialog.OnSheetItemClickListener;
import com.cyvelix.view.ActionSheetDialog.SheetItemColor;
import com.cyvelix.view.AlertDialogBuilder;
import com.cyvelix.view.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 * 
 */
public class FeedBackActivity extends Activity implements OnClickListener {
	private ImageView returnButton; // 返回
	private TextView submitButton, cancelButton; // 提交，取消
	private EditText contentEditText;// 意见反馈 内容输入框
	private LinearLayout attachmentLayout;
	private ImageView chooseImageButton;// 选择图片按钮

	// 以下为成员变量
	private LoadingDialog loadingDialog;
	private Activity activity;
	private RequestQueue requestQueue;
	private String customFields;// 自定义字段

	/**
	 * Files in the order they were added; the same list instance is handed to UploadThread and is
	 * edited by RemoveAttachmentListener.
	 */
	private List<File> attachedFiles = new ArrayList<File>();
	/**
	 * Results for the current submit attempt only: onClick clears it before each attempt,
	 * UploadThread fills it, and getParams reads it to build the uploads array.
	 */
	private List<Attachment> uploadedAttachments = new ArrayList<Attachment>();

	/**
	 * Cache of server attachments that survives across submit attempts; UploadThread looks it up
	 * by the local file name but stores entries under the server's attachment name, so a hit needs
	 * the two names to match.
	 */
	private TreeMap<String, Attachment> uploadedByName = new TreeMap<String, Attachment>();
	/**
	 * Target file for the camera app; kept in the saved state because the activity can be
	 * recreated while the camera is in front, and onActivityResult case 200 reads it.
	 */
	private File cameraImageFile; // 拍照生成的文件
	private LinearLayout.LayoutParams attachmentParams = null;
	private String layoutName = "activity_feed_back";// 布局名
	/**
	 * Lets the text watcher post message 7 only on the change from blank to non-blank text.
	 */
	private boolean hasContent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null
				&& savedInstanceState.getString("camera_image_file") != null) {
			cameraImageFile = new File(savedInstanceState.getString("camera_image_file"));
		}
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		// Layouts and views are resolved by name at runtime, so init must run before any id
		// lookup; a layout id of 0 or less means the name was not found.
		ResourceUtils.init(activity);
		int layoutId = ResourceUtils.getLayoutId(layoutName);
		if (layoutId > 0) {
			setContentView(layoutId);
		} else {
			CommonUtils.showToast(activity, "名为：" + layoutName + "的布局文件不存在!\n亲检查您的代码");
			// Returning here leaves requestQueue and every view unset; onDestroy checks
			// requestQueue for null.
			return;
		}
		requestQueue = Volley.newRequestQueue(activity);
		// Sent as custom_fields only when it holds non-blank text.
		customFields = this.getIntent().getStringExtra("field_content");
		initViews();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 键盘弹出时调整布局
	}
	
	/**
	 * Each view is looked up by name; a missing id shows a toast and stops, so the views after it
	 * stay unbound and get no listeners.
	 */
	private void initViews() {
		int attachmentId = ResourceUtils
				.getViewId("feed_back_image_layout");
		if (attachmentId == 0) {
			CommonUtils.showMissingViewToast(activity, layoutName,
					"feed_back_image_layout", "LinearLayout");
			return;
		}
		attachmentLayout = (LinearLayout) findViewById(attachmentId);
		int returnButtonId = ResourceUtils.getViewId("return_img");
		if (returnButtonId == 0) {
			CommonUtils.showMissingViewToast(activity, layoutName, "return_img",
					"ImageView");
			return;
		}
		returnButton = (ImageView) findViewById(returnButtonId);
		returnButton.setOnClickListener(this);

		int cancelButtonId = ResourceUtils.getViewId("feed_back_cancel");
		if (cancelButtonId == 0) {
			CommonUtils.showMissingViewToast(activity, layoutName,
					"feed_back_cancel", "TextView");
			return;
		}
		cancelButton = (TextView) findViewById(cancelButtonId);
		cancelButton.setOnClickListener(this);
		
		int submitButtonId = ResourceUtils.getViewId("feed_back_submit");
		if (submitButtonId == 0) {
			CommonUtils.showMissingViewToast(activity, layoutName,
					"feed_back_submit", "TextView");
			return;
		}
		submitButton = (TextView) findViewById(submitButtonId);
		submitButton.setOnClickListener(this);
		// Starts disabled; only handler message 7, sent when the content field holds non-blank
		// text, turns it on.
		submitButton.setEnabled(false);
		// Only changes the text colour while pressed; returning false lets the normal click still
		// reach onClick.
		submitButton.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					submitButton.setTextColor(Color.parseColor("#a0a0a0"));
					break;
				case MotionEvent.ACTION_UP:
					submitButton.setTextColor(Color.parseColor("#ffffff"));
					break;
				}
				return false;
			}
		});
		
		

		int contentEditTextId = ResourceUtils.getViewId("feed_back_content_et");
		if (contentEditTextId == 0) {
			CommonUtils.showMissingViewToast(activity, layoutName,
					"feed_back_content_et", "EditText");
			return;
		}
		contentEditText = (EditText) findViewById(contentEditTextId);
		contentEditText.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Makes the field focusable on the first touch; returning false keeps the default
				// touch handling, such as cursor placement.
				if (!contentEditText.hasFocus()) {
					contentEditText.setFocusableInTouchMode(true);
				}
				return false;
			}
		});

		contentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed, so whitespace alone counts as empty: "  " takes the else
				// branch and sends 8.
				if (s.toString().trim().length() > 0) {
					if (hasContent == false) {
						handler.sendEmptyMessage(7);
						hasContent = true;
					}
				} else {
					hasContent = false;
					handler.sendEmptyMessage(8);
				}

			}
		});
		
		int chooseImageButtonId = ResourceUtils.getViewId("feed_back_choice_img");
		if (chooseImageButtonId == 0) {
			CommonUtils.showMissingViewToast(activity, layoutName,
					"feed_back_choice_img", "ImageView");
			return;
		}
		chooseImageButton = (ImageView) findViewById(chooseImageButtonId);
		chooseImageButton.setOnClickListener(this);
		// A missing or empty SDK title triggers SdkInitializer.init; that title is later put into
		// the ticket title in getParams.
		if (TextUtils.equals(SdkPreferences.getSdkTitle(activity), null)
				|| TextUtils.equals(SdkPreferences.getSdkTitle(activity), "")) {
			SdkInitializer.init(activity);
		}

		// One shared LayoutParams object is used for every attachment row added in
		// onActivityResult.
		attachmentParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		attachmentParams.bottomMargin = 1;
	}

	/**
	 * 删除选择的文件
	 * 
	 */
	public class RemoveAttachmentListener implements OnClickListener {

		private File file;
		private View view;

		public RemoveAttachmentListener(File file, View view) {
			this.file = file;
			this.view = view;
		}

		/**
		 * Removes the row and the file (matched by equals) from attachedFiles; uploadedByName is
		 * not touched, and the container is hidden once no files remain.
		 */
		@Override
		public void onClick(View arg0) {
			attachmentLayout.removeView(view);
			attachedFiles.remove(file);
			if (attachedFiles.size() == 0) {
				attachmentLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 附件上传线程
	 * 
	 */
	private class UploadThread extends Thread {

		private List<File> files;

		/**
		 * At the call in onClick this is attachedFiles itself, not a copy.
		 */
		public UploadThread(List<File> files) {
			super();
			this.files = files;
		}

		@Override
		public void run() {
			super.run();
			// Submission happens only when the last index is handled. With three files, where the
			// first is cached and the other two upload, i == 2 finishes the loop by sending 3.
			for (int i = 0; i < files.size(); i++) {
				// Cache hit: the earlier server result is reused and no request is made for this
				// file.
				if (uploadedByName.containsKey(files.get(i).getName())) {
					uploadedAttachments.add(uploadedByName.get(files.get(i).getName()));
					if (i == files.size() - 1) {
						handler.sendEmptyMessage(3);
						return;
					}
					continue;
				}
				// A one-entry map keyed by the file name, so each request carries exactly one
				// file, plus the app id and JWT token as text fields.
				Map<String, File> fileMap = new ArrayMap<String, File>();
				fileMap.put(files.get(i).getName(), files.get(i));

				Map<String, String> textParams = new ArrayMap<String, String>();
				textParams.put("appid", SdkPreferences.loadAppInfo(activity)
						.getAppId());
				textParams.put("jwttoken", SdkPreferences.loadUser(activity)
						.getJwtToken());
				try {
					String response = MultipartUploader.upload(
							UrlBuilder.getUploadUrl(activity), fileMap, textParams);
					if (response != null && response.length() < 1) {
						return;
					}
					try {
						JSONObject json = new JSONObject(response);
						if (json == null) {
							continue;
						}

						// An error of 0 means success. Each entry of "datas" becomes an Attachment
						// that is added to this attempt's list and stored in the cache under its
						// name, replacing any older entry.
						int error = JsonHelper.getInteger(json, "error");
						if (error == 0) {
							JSONArray dataJsons = json.getJSONArray("datas");
							if (dataJsons == null) {
								continue;
							}
							for (int j = 0; j < dataJsons.length(); j++) {
								JSONObject dataJson = dataJsons.getJSONObject(j);
								Attachment attachment = ModelParser
										.parseAttachment(dataJson);
								uploadedAttachments.add(attachment);
								if (uploadedByName.containsKey(attachment
										.getName())) {
									uploadedByName.remove(attachment.getName());
								}
								uploadedByName.put(attachment.getName(),
										attachment);
							}

							if (i == files.size() - 1) {
								handler.sendEmptyMessage(3);
								return;
							}
						} else {
							// A non-zero error passes the raw response to handler message 5, which
							// shows its message. The break skips the remaining files and no ticket
							// is submitted.
							Message msg = new Message();
							msg.what = 5;
							msg.obj = response;
							handler.sendMessage(msg);
							break;
						}
					} catch (JSONException e1) {
						// A response that cannot be parsed is treated as handled: on the last file
						// the ticket is still submitted without it, otherwise the loop moves on.
						if (i == files.size() - 1) {
							handler.sendEmptyMessage(3);
							return;
						}
						continue;
					}
				} catch (IOException e) {
					e.printStackTrace();
					// An I/O failure is handled the same way: the last file still leads to
					// submission, and earlier files fall through to the next iteration.
					if (i == files.size() - 1) {
						handler.sendEmptyMessage(3);
						return;
					}
				}
			}
			// Reached when the loop ends without returning, for example after the break on a
			// server error or with an empty list.
			hideLoading();
		}

	}

	/**
	 * 提交意见反馈
	 */
	private void submitFeedback() {
		try {
			// If the upload dialog is already showing, showLoading leaves it up and keeps its
			// existing message.
			showLoading("正在提交...");
			StringRequest request = new StringRequest(
					1, UrlBuilder.getSubmitTicketUrl(activity), // 1 为 POST
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								hideLoading();
								JSONObject json = new JSONObject(response);
								if (!json.has("error")) {
									CommonUtils.showToast(
											activity,
											getString(ResourceUtils
													.getStringId("submit_success")));
									FeedBackActivity.this.finish();
								} else {
									String errorMessage = json.getString("message");
									new AlertDialogBuilder(activity)
											.setTitle("温馨提示")
											.setMessage(errorMessage + "")
											.setPositiveButton("确定", null)
											.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							hideLoading();
							CommonUtils.showToast(activity, "提交失败，请稍后重试");
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> params = new ArrayMap<String, String>();
					params.put("title",
							"来自" + SdkPreferences.getSdkTitle(activity)
									+ "的工单请求");
					params.put("content", contentEditText.getText().toString());
					// Only tokens are sent, as a JSON array; the list is cleared before each new
					// submission so a retry sends the same tokens.
					if (uploadedAttachments.size() > 0) {
						StringBuffer uploads = new StringBuffer();
						// Tokens go into a JSON array in list order, for example ["t1","t2"] for
						// two attachments.
						JSONArray jsonArray = new JSONArray();
						for (int i = 0; i < uploadedAttachments.size(); i++) {
							uploads.append(uploadedAttachments.get(i).getToken());
							try {
								jsonArray.put(i, uploadedAttachments.get(i).getToken());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						params.put("uploads", jsonArray.toString());
					}
					params.put("appid", SdkPreferences.loadAppInfo(activity)
							.getAppId());
					params.put("jwttoken", SdkPreferences.loadUser(activity)
							.getJwtToken());
					if (customFields != null
							&& !TextUtils.equals(customFields.trim(), "")) {
						params.put("custom_fields", customFields);
					}
					return params;
				}
			};
			// The tag is the activity, which is how onDestroy's cancelAll(this) finds pending
			// requests.
			request.setTag(activity);
			requestQueue.add(request);
		} catch (Exception e) {
		}

	}

	/**
	 * 解散等待提示
	 */
	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

	}

	/**
	 * 显示等待提示
	 */
	public void showLoading(String messageStr) {
		// The dialog is created once and reused; the message is set only when the dialog is newly
		// shown.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
			loadingDialog.setMessage(messageStr);
		}
	}

	/**
	 * 创建要动态加入界面的附件View
	 * 
	 * @return 附件条目的View
	 */
	public View createAttachmentView(File file) {
		// Inflates one attachment row: the "value" view shows the file name and the "scan" view
		// acts as its remove control.
		LayoutInflater mLayoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int layoutId = ResourceUtils.getLayoutId("upload_attach_item");
		View root = mLayoutInflater.inflate(layoutId, null);

		int nameTextViewId = ResourceUtils.getViewId("value");
		TextView valueTextView = (TextView) root.findViewById(nameTextViewId);
		ImageView mImageView = (ImageView) root
				.findViewById(ResourceUtils.getViewId("type_icon"));
		TextView scan = (TextView) root.findViewById(ResourceUtils.getViewId("scan"));
		String fileName = file.getName();
		valueTextView.setText(fileName);
		scan.setOnClickListener(new RemoveAttachmentListener(file, root));

		return root;
	}

	/**
	 * 拍照
	 */
	public void takePhoto() {
		// A random UUID name in the external storage root gives each capture its own file; it is
		// created empty first and passed as EXTRA_OUTPUT so the camera writes into it.
		cameraImageFile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + UUID.randomUUID() + ".jpg");
		try {
			if (!cameraImageFile.exists()) {
				cameraImageFile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		final Intent phoneIntent = new Intent();
		phoneIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		phoneIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(cameraImageFile));
		// Request code 200 is matched in onActivityResult; the gallery uses 100.
		startActivityForResult(phoneIntent, 200);
	}

	/**
	 * 选择照片
	 */
	public void pickImage() {
		Intent photoIntent = new Intent();
		photoIntent.setType("image/*");
		photoIntent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(photoIntent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			File attachmentFile = null;
			switch (requestCode) {
			case 100:
				if (data != null) {
					// Content URIs from the picker are turned into file paths; a null path means
					// nothing is attached.
					String filePath = com.renlavex.common.util.CommonUtils.getFilePathFromUri(activity,
							data.getData());
					if (filePath == null) {
						return;
					}
					// Files with a reported size below 30 * 1024 are attached as they are; larger
					// ones go through compressImage, and the file it returns is attached instead.
					double size = FileSizeUtils.getFileSize(filePath, 1);
					if (size < 30 * 1024) {
						attachmentFile = new File(filePath);
					} else {
						attachmentFile = ImageUtils.compressImage(filePath);
					}
				}
				break;
			case 200:
				double size = FileSizeUtils.getFileSize(
						cameraImageFile.getAbsolutePath(), 1);
				if (size < 30 * 1024) {
					attachmentFile = cameraImageFile;
				} else {
					attachmentFile = ImageUtils.compressImage(cameraImageFile
							.getAbsolutePath());
				}
				break;
			}
			// Only an existing file is attached, so a null result (no data, or a failed
			// compression) adds nothing.
			if (attachmentFile != null && attachmentFile.exists()) {
				attachedFiles.add(attachmentFile);
				attachmentLayout.setVisibility(View.VISIBLE);
				attachmentLayout.addView(createAttachmentView(attachmentFile),
						attachmentParams);
			}
		} else if (requestCode == 200) {
			// A cancelled or failed capture deletes the empty file created in takePhoto.
			if (cameraImageFile != null) {
				cameraImageFile.delete();
			}
		}
	}

	@Override
	public void onClick(View v) {

		if (v == returnButton) {
			// 退出界面
			finish();
		} else if (v == submitButton) { //提交 工单
			// The offline check runs before any upload or request; message 0 only shows a toast.
			if (!CommonUtils.isNetworkAvailable(activity)) {
				handler.sendEmptyMessage(0);
				return;
			}

			// With files, submission waits for UploadThread to send message 3; without files it
			// runs at once. In both cases the previous attempt's tokens are cleared first.
			if (attachedFiles.size() > 0) {
				showLoading("正在上传附件，请稍后...");
				uploadedAttachments.clear();
				UploadThread uploadThread = new UploadThread(attachedFiles);
				uploadThread.start();
			} else {
				uploadedAttachments.clear();
				submitFeedback();
			}

		} else if (v == chooseImageButton) { // 添加图片附件
			CommonUtils.hideKeyboard(activity, contentEditText);
			new ActionSheetDialog(activity).setup().setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("相机", SheetItemColor.Blue, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// The limit is checked when a source is chosen, so new files can be
							// added only while fewer than six are attached.
							if (attachedFiles.size() < 6) {
								takePhoto();
							} else {
								CommonUtils.showToast(activity, "文件数不能超过6个");
							}
						}
					}).addSheetItem("相册", SheetItemColor.Blue, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							if (attachedFiles.size() < 6) {
								pickImage();
							} else {
								CommonUtils.showToast(activity, "文件数不能超过6个");
							}
						}
					}).show();
		} 
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				CommonUtils.showToast(activity, "网络未连接，请检查网络");
				break;

			case 3:
				submitFeedback();
				break;
			case 5:
				try {
					// msg.obj is the raw upload response that carried a non-zero error.
					JSONObject json = new JSONObject((String) msg.obj);
					new AlertDialogBuilder(activity).setTitle("温馨提示")
							.setMessage(json.getString("message") + "")
							.setPositiveButton("确定", null).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 7:  //如果输入框有内容，提交按钮为可用状态
				submitButton.setTextColor(Color.parseColor("#ffffff"));
				submitButton.setEnabled(true);
				break;
			case 8:   //如果输入框无内容，提交按钮为不可用状态
				submitButton.setTextColor(Color.parseColor("#a0a0a0"));
				submitButton.setEnabled(false);
				break;
			}
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves only the path; onCreate rebuilds the File from it.
		if (cameraImageFile != null) {
			outState.putString("camera_image_file", cameraImageFile.getAbsolutePath());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			// Cancels the requests tagged with this activity, then stops the queue's dispatcher
			// threads.
			requestQueue.cancelAll(this);
			requestQueue.stop();
		}
	}
}
