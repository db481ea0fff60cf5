/*
 * Runs a share screen that shows a title, an image and editable text, then sends them to the
 * target named by the "shareType" extra. onCreate reads the launching intent's extras into fields,
 * fills the views from them, and then passes the intent to the WeChat API, which calls back onReq
 * or onResp. For "qqzone" and "qqwb", the share button sends to QQ through ShareHelper on an
 * AsyncTask. For "qqwx" and "qqwxring", it hands the prepared text to SendMsgToWxActivity. Every
 * share path and every WeChat response ends with finish().
 */
package com.renlavex.babycommon.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babycommon.R;
import com.renlavex.common.activity.QQLoginActivity;
import com.renlavex.common.image.ImageLoader2;
import com.renlavex.common.share.ShareHelper;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.StorageUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

public class WXFinishActivity extends Activity implements IWXAPIEventHandler, View.OnClickListener, TextWatcher {

	/**
	 * Request code for starting QQLoginActivity when ShareHelper cannot build a Tencent session.
	 */
	protected static final int LOGIN_QQ = 10001;
	private TextView topTitleView;
	private TextView titleView ;
	private TextView limitView ;
	private Button cancelButton ;
	private Button shareButton ;
	private ImageView addPicView ;
	private EditText editText ;
	
	private String topTitle;
	private String title;
	private String defaultText = "";
	private String imageFilePath;
	private String picUrl;
	private String shareText;
	private String content;
	private String headTitle;
	private String shareUrl;
	private String shareType;
	private Spanned spannedContent;
	private Context context;
	private ShareHelper shareHelper;
	private Tencent tencent;
	private ImageLoader2 imageLoader ;
	private IWXAPI wxApi;

	private void handleShowMessage(ShowMessageFromWX.Req req) {

	}

	private void handleLaunchFromWx() {

	}

	/**
	 * Text to send: the edit box, or the prepared content when the box is empty, cut to at most 70
	 * characters. shareText is never null afterwards, because a null content falls back to
	 * defaultText.
	 */
	private void getEditString() {
		shareText = editText.getText().toString();
		if (shareText == null || shareText.equals("")) {
			shareText = content != null ? content : defaultText;
		}
		if (shareText.length() > 70) {
			shareText = shareText.substring(0, 70);
		}
	}

	@Override
	public void onReq(BaseReq req) {
		System.out.println("++++++ :8");
		switch (req.getType()) {
		case 3: // get message from WeChat
			handleLaunchFromWx();
			break;
		case 4: // show message from WeChat
			handleShowMessage((ShowMessageFromWX.Req) req);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println("++++++ :9");
		String result;
		// Each WeChat response code picks its own toast text, and any code not listed falls to the
		// default. The activity then finishes whatever the outcome.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "发送成功";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "发送取消";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "发送被拒绝";
			break;
		default:
			result = "发送返回";
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_detail);
		// wxApi is created here and is needed by initViews (handleIntent), by onNewIntent and by
		// the WeChat branches of onClick.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		wxApi.registerApp("YOUR_WX_APP_ID");
		context = this ;
		imageLoader = new ImageLoader2(context) ;
		// The extras must be read before initViews, because initViews reads topTitle, title,
		// picUrl, imageFilePath and content from these fields.
		readIntentExtras();
		initViews();
	}

	private void readIntentExtras() {
		shareHelper = new ShareHelper();
		Intent intent = getIntent();
		// getExtras() is dereferenced with no check, so the launching intent must carry extras.
		// shareType must also be present, because onClick calls shareType.equals.
		topTitle = intent.getExtras().getString("top_title");
		title = intent.getExtras().getString("title");
		imageFilePath = intent.getExtras().getString("imageFilepath");
		picUrl = intent.getExtras().getString("picurl");
		content = intent.getExtras().getString("content");
		headTitle = intent.getExtras().getString("headTitle");
		shareUrl = intent.getExtras().getString("shareUrl");
		shareType = intent.getStringExtra("shareType") ;
	}

	private void initViews() {
		topTitleView = (TextView) findViewById(R.id.tv_toptitle) ;
		titleView = (TextView) findViewById(R.id.tv_title) ;
		limitView = (TextView) findViewById(R.id.tv_text_limit) ;
		cancelButton = (Button) findViewById(R.id.btn_cancel) ;
		shareButton = (Button) findViewById(R.id.btn_share) ;
		addPicView = (ImageView) findViewById(R.id.iv_add_pic) ;
		editText = (EditText) findViewById(R.id.et_edit) ;
		editText.addTextChangedListener(this);
		
		cancelButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		
		topTitleView.setText(topTitle) ;
		// Long titles are cut to 20 characters plus "...". For example, a 25-character title is
		// shown as 23 characters.
		if(title != null && !title.equals("") && title.length() > 20){
			title = title.substring(0,20) + "..." ;
		}
		titleView.setText(title) ;
		if(picUrl != null && !picUrl.equals("")){
			imageLoader.displayImage(picUrl , addPicView , 4 , context);
		}
		// When both a URL and a file path are given, the file-path call runs second into the same
		// ImageView.
		if(imageFilePath != null && !imageFilePath.equals("")){
			imageLoader.displayImage(imageFilePath, addPicView, 4, context);
		}
		// The HTML content is turned into plain text before it goes into the edit box. "&nbsp;" is
		// replaced first, so those spaces stay plain spaces; the result is cut to 70 characters.
		if (content != null && !content.equals("")) {
			content = content.replace("&nbsp;", " ") ;
			spannedContent = Html.fromHtml(content);
			content = "" + spannedContent;
			if (content.length() > 70) {
				content = content.substring(0, 70) ;
			}
			editText.setText(content) ;
		}
		// If WeChat launched this activity, its request or response is dispatched here to onReq or
		// onResp.
		wxApi.handleIntent(getIntent(), this);
	}
	
	/**
	 * 取消发布
	 */
	public void cancel(){
		finish() ;
	}
	public void exitDelayed(){
		// After 1000 ms, ExitRunnable ends the whole process with System.exit, not just this
		// activity.
		new Handler().postDelayed(new ExitRunnable() , 1000l) ;
	}
	class ExitRunnable implements Runnable{

		@Override
		public void run() {
			System.exit(0) ;
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The edit box is capped at 140 characters, and limitView shows how many are left. For
		// example, 100 characters shows 40. Pasting 150 characters cuts the text to 140 and shows
		// 0, and setText fires this method again with exactly 140.
		String msg = editText.getText().toString();
		int len = msg.length();
		int surplusNum;

		if (len <= 140) {
			surplusNum = 140 - len;
		} else {
			surplusNum = 0;
			msg = msg.substring(0, 140).toString();
			editText.setText(msg);
		}
		limitView.setText(String.valueOf(surplusNum));
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_cancel){
			cancel() ;
		}else if (v.getId() == R.id.btn_share) {
			// The target is chosen by exact match on shareType. A value matching none of the four
			// cases does nothing on share.
			if(shareType.equals("qqzone")){
				tencent = shareHelper.buildHeaders(context);
				if (tencent != null) {
					// qqzone sends an image only when both picUrl and imageFilePath are non-empty;
					// otherwise it sends text.
					if (picUrl != null && !picUrl.equals("") && imageFilePath != null && !imageFilePath.equals("")) {
						shareImageToQq();
					}else {
						shareTextToQq() ;
					}
				} else {
					// Without a Tencent session, the user is sent to QQ login with isLogin false,
					// and no share happens on this click.
					Intent intent = new Intent();
					intent.putExtra("isLogin", false);
					intent.setClass(context, QQLoginActivity.class);
					startActivityForResult(intent, LOGIN_QQ);
				}
			}else if(shareType.equals("qqwb")){
				tencent = shareHelper.buildHeaders(context);
				if (tencent != null) {
					// && binds tighter than ||, so text is sent whenever picUrl is non-empty or
					// there is no file path. An image is sent only when picUrl is empty and
					// imageFilePath is set.
					if (picUrl != null && !picUrl.equals("") || imageFilePath == null || imageFilePath.equals("")) {
						shareTextToQq();
					}else {
						shareImageToQq() ;
					}
				} else {
					Intent intent = new Intent();
					intent.putExtra("isLogin", false);
					intent.setClass(context, QQLoginActivity.class);
					startActivityForResult(intent, LOGIN_QQ);
				}
			}else if(shareType.equals("qqwx")){
				// Both WeChat targets need an available SD card and an installed WeChat app, and
				// each failure shows a toast. If wxApi is null, the click does nothing.
				if (!StorageUtil.isSdCardAvailable()) {
					Toast.makeText(context, "没有SDCARD,不能分享", Toast.LENGTH_SHORT).show();
				} else {
					if (wxApi != null) {
						if (!wxApi.isWXAppInstalled()) {
							Toast.makeText(context, "你还没有安装微信", Toast.LENGTH_SHORT).show();
						} else {
							shareToWeixin(false);
						}
					}
				}
			}else if(shareType.equals("qqwxring")){
				if (!StorageUtil.isSdCardAvailable()) {
					Toast.makeText(context, "没有SDCARD,不能分享", Toast.LENGTH_SHORT).show();
				} else {
					if (wxApi != null) {
						if (!wxApi.isWXAppInstalled()) {
							Toast.makeText(context, "你还没有安装微信", Toast.LENGTH_SHORT).show();
						} else {
							shareToWeixin(true);
						}
					}
				}
			}
		}
	}

	/**
	 * The trimmed text and the share data go to SendMsgToWxActivity, with isfriend true only for
	 * "qqwxring". This screen then closes.
	 */
	private void shareToWeixin(boolean isFrientCircle) {
		getEditString();
		Intent intent = new Intent();
		intent.putExtra("imgPath", imageFilePath);
		intent.putExtra("title", title);
		intent.putExtra("content", shareText);
		intent.putExtra("isfriend", isFrientCircle);
		intent.putExtra("postUrl", shareUrl);
		intent.putExtra("picurl", picUrl);
		intent.setClass(context, SendMsgToWxActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent() calls return the newest launch
		// rather than the first.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}
	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 只分享文本
	 */
	private void shareTextToQq() {
		// The network call runs in doInBackground, and the toast and finish run in onPostExecute
		// on the UI thread.
		new AsyncTask<Object, Object, String>() {
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected String doInBackground(Object... params) {
				return publishTextShare(params);
			}
			protected void onPostExecute(String result) {
				showShareResult(result);
			}

			protected String publishTextShare(Object... params) {
				// The suffix and home URL are appended after getEditString's 70-character cut, so
				// the text sent can be longer than 70 characters.
				getEditString();
				shareText += "...来自于专业育儿软件 @示例应用 " + new AppConfig().getHomeUrl(context);
				JSONObject response = shareHelper.unusedShare(context, tencent, shareUrl, title, shareText, picUrl, headTitle);
				// "-1" is kept when the response has no readable "ret", so a missing value counts
				// as a failure.
				String ret = "-1";
				try {
					ret = response.getString("ret");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return ret;
			}
			
			protected void showShareResult(String result) {
				// Only a "ret" of "0" counts as success. The activity finishes after either toast.
				if (result != null && result.equals("0")) { // 分享成功
					Toast.makeText(WXFinishActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(WXFinishActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
				finish();
			}

		}.execute();
	}
	
	/**
	 * 分享图片到QQ
	 */
	private void shareImageToQq() {
		new AsyncTask<Object, Object, String>() {
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return publishImageShare(params);
			}
			protected void onPostExecute(String result) {
				showShareResult(result);
			}

			// The full-size decode is scaled to 250 pixels wide while keeping the aspect ratio;
			// for example, 1000x800 becomes 250x200. A failed decode leaves null, which counts
			// as a failed share.
			protected String publishImageShare(Object... params) {
				// The bitmap is scaled in doInBackground before the upload, so that decoding and
				// scaling stay off the UI thread.
				CommonUtils common = new CommonUtils();
				Bitmap diaryImageBitmap = null;
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 1;
					diaryImageBitmap = BitmapFactory.decodeFile(imageFilePath, opts);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (diaryImageBitmap == null) {
					return "-1";
				}
				Bitmap newb = Bitmap.createScaledBitmap(diaryImageBitmap, 250, diaryImageBitmap.getHeight() * 250 / diaryImageBitmap.getWidth(), true);
				// The source bitmap is recycled as soon as a separate scaled copy exists, to free
				// its memory before the upload.
				if (newb != diaryImageBitmap) {
					diaryImageBitmap.recycle();
				}
				getEditString();
				// The title and trimmed text are sent together with the scaled bitmap converted to
				// bytes by CommonUtils.
				JSONObject response = shareHelper.fallbackPublish(context, tencent, title, shareText, common.bitmapToBytes(newb));
				String ret = "-1";
				try {
					ret = response.getString("ret");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return ret;
			}
			protected void showShareResult(String result) {
				// As in the text share, only "0" means success, and the screen closes after the
				// toast.
				if (result != null && result.equals("0")) { // 分享成功
					Toast.makeText(WXFinishActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(WXFinishActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
				finish();
			}
			
		}.execute();
	}
}
