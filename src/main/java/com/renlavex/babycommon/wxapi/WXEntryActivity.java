/*
 * Shows a share-editing screen and sends its content to Qzone, Tencent Weibo or WeChat, chosen by
 * the "shareType" extra. onCreate first creates and registers the WeChat API, then
 * readIntentExtras copies the extras into fields. bindViews fills the views: the title is capped
 * at 40 characters, the preview image is picked, and the content has its HTML stripped and is
 * capped at 70 characters. Every share path calls getEditString to rebuild the shared summary
 * field. The QQ paths need a Tencent session and otherwise open a login screen, while the WeChat
 * paths hand off to SendMsgToWxActivity. As the WeChat event handler, the activity also shows a
 * toast for each onResp and then closes.
 */
package com.renlavex.babycommon.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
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
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements TextWatcher, View.OnClickListener, IWXAPIEventHandler {

	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI		wxApi;
	private Tencent		tencent;
	private ShareHelper	qqHelper;
	private Context		context;
	/**
	 * Holds the HTML-parsed form of contentText, whose plain text then replaces contentText.
	 */
	private Spanned		spannedText;

	private ImageLoader2	imageLoader;

	private String				topTitle;
	/**
	 * summary is rebuilt from the edit box by getEditString before each share, so earlier suffixes
	 * do not carry over.
	 */
	private String				title, summary;
	private String				imagePath, picUrl;
	private String				contentText;
	private String				shareUrl;
	/**
	 * Read in onClick to pick the share channel. It is compared with equals there, so it has to be
	 * present.
	 */
	private String				shareType;

	private TextView			topTitleView;
	private TextView			titleView;
	private TextView			limitView;
	private Button				cancelButton;
	private Button				shareButton;
	private ImageView			picView;
	private EditText			editText;
	private Toast				toast;
	/**
	 * Used as the summary when both the edit box and contentText yield nothing.
	 */
	private String				emptyText	= "";

	private void handleShowMessageRequest(ShowMessageFromWX.Req showReq) {

	}

	private void handleGetMessageRequest() {

	}

	/**
	 * Reads everything except shareType through getExtras(), so the launching intent has to carry
	 * an extras bundle.
	 */
	private void readIntentExtras() {
		qqHelper = new ShareHelper();
		Intent shareIntent = getIntent();
		topTitle = shareIntent.getExtras().getString("top_title");
		title = shareIntent.getExtras().getString("title");
		imagePath = shareIntent.getExtras().getString("imageFilepath");
		picUrl = shareIntent.getExtras().getString("picurl");
		contentText = shareIntent.getExtras().getString("content");
		shareUrl = shareIntent.getExtras().getString("shareUrl");
		shareType = shareIntent.getStringExtra("shareType");
	}

	/**
	 * Has to run after context, imageLoader, wxApi and the extras fields are set, because it reads
	 * all of them.
	 */
	private void bindViews() {
		topTitleView = (TextView) findViewById(R.id.tv_toptitle);
		titleView = (TextView) findViewById(R.id.tv_title);
		limitView = (TextView) findViewById(R.id.tv_text_limit);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		shareButton = (Button) findViewById(R.id.btn_share);
		picView = (ImageView) findViewById(R.id.iv_add_pic);
		editText = (EditText) findViewById(R.id.et_edit);
		editText.addTextChangedListener(this);
		cancelButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		topTitleView.setText(topTitle);
		// Titles longer than 40 characters are cut. A 55-character title keeps its first 40.
		if (title != null && !title.equals("") && title.length() > 40) {
			title = title.substring(0, 40);
		}
		titleView.setText(title);
		// The preview prefers the remote picUrl, then the local imagePath, then the bundled
		// share_pic.
		if (picUrl != null && !picUrl.equals("")) {
			imageLoader.displayImage(picUrl, picView, 4, context);
		} else if (imagePath != null && !imagePath.equals("")) {
			imageLoader.displayImage(imagePath, picView, 4, context);
		} else {
			picView.setImageResource(R.drawable.share_pic);
		}
		if (contentText != null && !contentText.equals("")) {
			// "&nbsp;" is replaced before Html.fromHtml, and the rendered plain text is then
			// capped at 70 characters. For example, "<b>Hi</b>&nbsp;there" becomes "Hi there".
			contentText = contentText.replace("&nbsp;", " ");
			spannedText = Html.fromHtml(contentText);
			contentText = "" + spannedText;
			if (contentText.length() > 70) {
				contentText = contentText.substring(0, 70);
			}
			editText.setText(contentText);
		}
		// Passes the launching intent to the WeChat SDK so that onReq or onResp runs when WeChat
		// started this activity.
		wxApi.handleIntent(getIntent(), this);
	}

	/**
	 * Forwards the current fields to SendMsgToWxActivity, with the capped summary sent as
	 * "content". This screen then closes.
	 */
	private void shareToWeChat(boolean isFriend) {
		getEditString();
		Intent intent = new Intent();
		intent.putExtra("imgPath", imagePath);
		intent.putExtra("title", title);
		intent.putExtra("content", summary);
		intent.putExtra("isfriend", isFriend);
		intent.putExtra("postUrl", shareUrl);
		intent.putExtra("picurl", picUrl);
		intent.setClass(context, SendMsgToWxActivity.class);
		startActivity(intent);
		finish();
	}

	private void shareToQzone() {
		getEditString();
		// Copied into a final local before the worker thread starts, so the thread reads the value
		// taken at click time.
		final String baseSummary = summary;
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Runs on a plain thread. The suffix is appended to a local copy of the summary,
				// so repeated calls do not add to it again.
				String summary = baseSummary + "...来自于专业育儿软件 @示例应用 ";
				// When shareUrl is empty, the app's home URL from AppConfig is appended instead of
				// shareUrl.
				if (shareUrl == null || shareUrl.equals("")) {
					AppConfig cf = new AppConfig();
					summary = summary + cf.getHomeUrl(context);
				} else
					summary = summary + shareUrl;
				final Bundle params = new Bundle();
				params.putInt("req_type", 1);
				params.putString("title", title);
				params.putString("summary", summary);
				params.putString("targetUrl", shareUrl);
				// The list gets the local path first, if there is one, then picUrl or a fixed
				// default image URL. It ends up with one or two entries.
				ArrayList<String> imageUrls = new ArrayList<String>();
				if (imagePath != null && !imagePath.equals("")) {
					imageUrls.add(imagePath);
				}
				if (picUrl != null && !picUrl.equals("")) {
					imageUrls.add(picUrl);
				} else {
					imageUrls.add("http://edittest.share.example/Eventpage/html_index/html_idx/images/login_14.png");
				}
				params.putStringArrayList("imageUrl", imageUrls);
				// onComplete parses the response as JSON and treats "ret" equal to "0" as success,
				// which closes the activity. showToast goes through runOnUiThread, so it can be
				// called from this callback.
				tencent.shareToQzone(WXEntryActivity.this, params, new IUiListener() {
					@Override
					public void onCancel() {
					}

					@Override
					public void onComplete(Object arg0) {
						try {
							JSONObject json = new JSONObject(arg0.toString());
							String ret = json.optString("ret");
							if (ret.equals("0")) {
								showToast(WXEntryActivity.this, "分享成功 ");
								WXEntryActivity.this.finish();
							} else {
								showToast(WXEntryActivity.this, "分享失败 ");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(UiError arg0) {
					}

				});
			}
		}).start();
	}

	private void shareToTencentWeibo() {
		new AsyncTask<Object, Object, String>() {

			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... arg0) {
				return sendInBackground(arg0);
			}

			protected void onPostExecute(String result) {
				showShareResult(result);
			}

			protected String sendInBackground(Object... params) {
				getEditString();
				// Unlike the Qzone path, this appends the suffix to the summary field itself. The
				// getEditString call just above reassigns the field first, so the suffix is added
				// once per share.
				summary = summary + "...来自于专业育儿软件 @示例应用 ";
				if (shareUrl == null || shareUrl.equals(""))
					summary = summary + new AppConfig().getHomeUrl(context);
				else
					summary = summary + shareUrl;
				// code stays "" if publishing throws, and showShareResult treats that as failure.
				String code = "";
				CommonUtils utils = new CommonUtils();
				Bitmap bitmap = null;
				if (imagePath != null && !imagePath.equals("")) {
					try {
						BitmapFactory.Options optsDownSize = new BitmapFactory.Options();
						optsDownSize.inSampleSize = 1;
						bitmap = BitmapFactory.decodeFile(imagePath, optsDownSize);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					// With no local image, the bundled share_pic is posted instead.
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_pic);
				}
				Bitmap scaledBitmap = null;
				if (bitmap != null) {
					// Scales to 250 px wide and keeps the aspect ratio through integer math. For
					// example, 500x800 becomes 250x400. The original bitmap is recycled after
					// scaling unless scaling returned it unchanged.
					scaledBitmap = Bitmap.createScaledBitmap(bitmap, 250, 250 * bitmap.getHeight() / bitmap.getWidth(), true);
					if (scaledBitmap != bitmap)
						bitmap.recycle();
				}
				try {
					JSONObject jsonObject = qqHelper.publishStatus(tencent, context, summary, utils.bitmapToBytes(scaledBitmap));
					code = jsonObject.getString("ret");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return code;
			}

			protected void showShareResult(String result) {
				if (result != null && result.equals("0")) {
					Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(WXEntryActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
				// The activity closes after the toast, whether the post succeeded or failed.
				WXEntryActivity.this.finish();
			}
		}.execute();
	}

	/**
	 * Falls back to the prepared content when the edit box is empty, then caps the result at 70
	 * characters. If both are empty and contentText is null, summary becomes empty.
	 */
	private void getEditString() {
		summary = editText.getText().toString();
		if (summary == null || summary.equals(""))
			summary = contentText != null ? contentText : emptyText;
		if (summary.length() > 70)
			summary = summary.substring(0, 70);
	}

	/**
	 * Logs at debug level, because no type is passed, and then shows the toast.
	 */
	public void showToast(final Activity activity, final String msg) {
		logAndShowToast(activity, msg, null);
	}

	/**
	 * type "w" or "e" picks the log level, and any other value logs at debug. Any toast still
	 * showing is cancelled first, so only one is visible at a time.
	 */
	public void logAndShowToast(final Activity activity, final String msg, String type) {
		if ("w".equals(type)) {
			Log.w("sdkDemo", msg);
		} else if ("e".equals(type)) {
			Log.e("sdkDemo", msg);
		} else {
			Log.d("sdkDemo", msg);
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (null != toast) {
					toast.cancel();
					toast = null;
				}
				toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
				toast.show();
			}
		});

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel) {
			finish();
		} else if (v.getId() == R.id.btn_share) {
			// shareType selects the channel: "qqzone" and "qqwb" need a Tencent session, otherwise
			// QQ login is started with request LOGIN_QQ. "qqwx" sends to a WeChat chat, and
			// "qqwxring" sends to moments (isFriend true).
			if (shareType.equals("qqzone")) {
				// buildHeaders yields a Tencent session, or null, in which case QQLoginActivity is
				// started for a result instead of sharing.
				tencent = qqHelper.buildHeaders(context);
				if (tencent != null)
					shareToQzone();
				else {
					Intent intent = new Intent();
					intent.putExtra("isLogin", false);
					intent.setClass(context, QQLoginActivity.class);
					startActivityForResult(intent, WXFinishActivity.LOGIN_QQ);
				}
			} else if (shareType.equals("qqwb")) {
				tencent = qqHelper.buildHeaders(context);
				if (tencent != null)
					shareToTencentWeibo();
				else {
					Intent intent = new Intent();
					intent.putExtra("isLogin", false);
					intent.setClass(context, QQLoginActivity.class);
					startActivityForResult(intent, WXFinishActivity.LOGIN_QQ);
				}
			} else if (shareType.equals("qqwx")) {
				// Both WeChat paths need an SD card and an installed WeChat app. If wxApi is null,
				// the click does nothing.
				if (!StorageUtil.isSdCardAvailable())
					Toast.makeText(context, "没有SDCARD,不能分享", Toast.LENGTH_SHORT).show();
				else {
					if (wxApi != null) {
						boolean st = wxApi.isWXAppInstalled();
						if (st)
							shareToWeChat(false);
						else
							Toast.makeText(context, "你还没有安装微信", Toast.LENGTH_SHORT).show();
					}
				}
			} else if (shareType.equals("qqwxring")) {
				if (!StorageUtil.isSdCardAvailable())
					Toast.makeText(context, "没有SDCARD,不能分享", Toast.LENGTH_SHORT).show();
				else {
					if (wxApi != null) {
						boolean st = wxApi.isWXAppInstalled();
						if (st)
							shareToWeChat(true);
						else
							Toast.makeText(context, "你还没有安装微信", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_detail);

		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		// 将应用的appId注册到微信
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		// context and imageLoader are set before readIntentExtras and bindViews because bindViews
		// uses both. getEditString then runs last, after editText and contentText are filled.
		context = WXEntryActivity.this;
		imageLoader = new ImageLoader2(WXEntryActivity.this);
		readIntentExtras();
		bindViews();
		getEditString();
	}

	@Override
	protected void onDestroy() {
		// Sends the broadcast that asks for the floating window to be opened, the counterpart of
		// the close request sent in onResume.
		Intent intent1 = new Intent();
		intent1.setAction("babyplan.activity.mainactivty.isnew");
		intent1.putExtra("name", "打开悬浮框");
		context.sendBroadcast(intent1);
		finish();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes later getIntent calls return the new intent rather than the one the
		// activity was started with.
		setIntent(intent);

		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Only request types 3 and 4 are routed, and type 4 is cast to ShowMessageFromWX.Req
		// first. All other types are ignored.
		switch (req.getType()) {
		case 3:
			handleGetMessageRequest();
			break;
		case 4:
			handleShowMessageRequest((ShowMessageFromWX.Req) req);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// The error code is mapped first to a string resource id, and that id is then mapped to a
		// fixed message. Unlisted codes fall into errcode_unknown and show "发送返回". Every response
		// closes the activity.
		int result = 0;

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		String msg = "发送成功";
		switch (result) {
		case R.string.errcode_success:
			msg = "发送成功";
			break;

		case R.string.errcode_cancel:
			msg = "发送取消";
			break;
		case R.string.errcode_deny:
			msg = "发送被拒绝";
			break;
		case R.string.errcode_unknown:
			msg = "发送返回";
			break;
		}
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent1 = new Intent();
		intent1.setAction("babyplan.activity.mainactivty.isnew");
		intent1.putExtra("name", "关闭悬浮框");
		context.sendBroadcast(intent1);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The counter shows how many of 140 characters remain. For example, 100 characters shows
		// 40. For longer text, the box is cut to 140 characters and limit stays 0, and the setText
		// call runs this method again, which also shows 0.
		String text = editText.getText().toString();
		int len = text.length();
		int limit = 0;
		if (len <= 140) {
			limit = 140 - len;
		} else {
			String newStr = text.substring(0, 140).toString();
			editText.setText(newStr);
		}
		limitView.setText(String.valueOf(limit));
	}
}
