/*
 * Runs a WeChat share with no screen of its own, using the extras it is started with. onCreate
 * calls readIntentAndShare, which copies the extras into fields and creates the WeChat API object.
 * It then starts one AsyncTask that decodes a bitmap off the UI thread and hands it to ShareHelper
 * as an image-only or a webpage share. The fields are written before the task starts and only read
 * by it afterwards. The activity finishes once the task reports back, whatever the outcome.
 */
package com.renlavex.babycommon.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;

import com.renlavex.babycommon.R;
import com.renlavex.common.share.ShareHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class SendMsgToWxActivity extends Activity {

	private IWXAPI wxApi;
	private boolean isFriend;
	private ShareHelper shareSender;
	private String title, imgPath, content, postUrl, picUrl;

	private void readIntentAndShare() {
		shareSender = new ShareHelper();
		Intent in = getIntent();
		isFriend = in.getExtras().getBoolean("isfriend");
		title = in.getExtras().getString("title");
		imgPath = in.getExtras().getString("imgPath");
		content = in.getExtras().getString("content");
		postUrl = in.getExtras().getString("postUrl");
		picUrl = in.getExtras().getString("picurl");
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		// Image-only sharing is chosen only when picUrl and imgPath are both non-empty and title
		// and content are both empty. For example, title "" and content "" with both paths set
		// goes to shareImage, while any non-empty title goes to shareWebpage.
		if (picUrl != null && !picUrl.equals("") && imgPath != null && !imgPath.equals("")) {
			if (title.equals("") && content.equals(""))
				shareImage();
			else
				shareWebpage();
		} else {
			shareWebpage();
		}
	}

	private void shareWebpage() {
		new AsyncTask<Object, Object, String>() {

			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... arg0) {
				return sendInBackground(arg0);
			}

			protected void onPostExecute(String result) {
				finishWithResult(result);
			}

			protected String sendInBackground(Object... params) {
				Bitmap bitmap = null;
				// An inSampleSize of 1 decodes the file at full size. If imgPath is empty, the
				// bundled share_pic is used instead. If decoding throws, bitmap stays null and is
				// still passed on.
				if (imgPath != null && !imgPath.equals("")) {
					try {
						BitmapFactory.Options optsDownSize = new BitmapFactory.Options();
						optsDownSize.inSampleSize = 1;

						bitmap = BitmapFactory.decodeFile(imgPath, optsDownSize);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_pic);
				}
				boolean status = shareSender.shareWebpageToWeChat(wxApi, title, content, postUrl, bitmap, isFriend);
				System.out.println("++++++ :2" + status);
				// The boolean outcome is turned into "0" on success or "-1" on failure, which
				// onPostExecute passes to finishWithResult.
				return status ? "0" : "-1";
			}

			protected void finishWithResult(String result) {
				boolean success = result.equals("0");
				// The activity closes on both success and failure.
				finish();
			}
		}.execute();
	}

	private void shareImage() {
		new AsyncTask<Object, Object, String>() {

			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... arg0) {
				return sendInBackground(arg0);
			}

			protected void onPostExecute(String result) {
				finishWithResult(result);
			}

			protected String sendInBackground(Object... params) {
				Bitmap bitmap = null;
				if (imgPath != null && !imgPath.equals("")) {
					try {
						BitmapFactory.Options optsDownSize = new BitmapFactory.Options();
						optsDownSize.inSampleSize = 1;
						bitmap = BitmapFactory.decodeFile(imgPath, optsDownSize);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_pic);
				}
				boolean status = shareSender.shareImageToWeChat(wxApi, bitmap, isFriend);
				System.out.println("++++++ :2" + status);
				return status ? "0" : "-1";
			}

			protected void finishWithResult(String result) {
				boolean success = result.equals("0");
				finish();
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The share starts straight from onCreate, and no layout is ever set.
		readIntentAndShare();
	}

}
