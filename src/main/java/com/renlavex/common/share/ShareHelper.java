/*
 * Wraps the QQ and WeChat SDK calls that the share screens make. buildHeaders hands out a Tencent
 * object only while its session is valid. That object is passed back into publishStatus,
 * unusedShare and fallbackPublish, which each fill a Bundle and go through request, so every QQ
 * post ends as a JSONObject, failures included. The WeChat methods build a WXMediaMessage, shrink
 * any picture to a thumbnail and go through send, which picks the chat or the moments. The class
 * keeps no state of its own, so its methods may be called in any order.
 */
package com.renlavex.common.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.CommonUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's glue to the QQ (Tencent) and WeChat SDKs: the QQ session that the share screens need,
 * posts to Tencent Weibo and Qzone, and messages to a WeChat chat or the moments.
 */
public class ShareHelper {

	/** The QQ app id that the QQ login screen signs in with. */
	static final String QQ_APP_ID = "QQ_APP_ID";

	/** The Tencent object of the QQ session, or null when nobody is signed in to QQ. */
	public Tencent buildHeaders(Context context) {
		// The same app id and application context are used in clearToken, so sign-in and logout
		// address one QQ app.
		Tencent tencent = Tencent.createInstance(QQ_APP_ID, context.getApplicationContext());
		// Callers must check for null before posting. A null passed on to the post methods still
		// ends in request's catch and comes back as a failure object.
		return tencent.isSessionValid() ? tencent : null;
	}

	/** Drops the sign-in of a platform (AppConfig.qqPlatformName ends the QQ session). */
	public void clearToken(Context context, String platform) {
		// Any other platform name, null included, leaves every session untouched, since equals is
		// called on the constant.
		if (AppConfig.qqPlatformName.equals(platform)) {
			Tencent.createInstance(QQ_APP_ID, context.getApplicationContext()).logout(context);
		}
	}

	/** Posts a status to Tencent Weibo, with a picture when pic is not null. */
	public JSONObject publishStatus(Tencent tencent, Context context, String text, byte[] pic) {
		Bundle params = new Bundle();
		params.putString("content", text);
		// Without a picture, the text-only endpoint is used; with one, the bytes go under "pic" to
		// the picture endpoint.
		if (pic == null) {
			return request(tencent, "t/add_t", params);
		}
		params.putByteArray("pic", pic);
		return request(tencent, "t/add_pic_t", params);
	}

	/** Shares a link to Qzone: its title, the text, a picture address and the site it comes from. */
	public JSONObject unusedShare(Context context, Tencent tencent, String shareUrl, String title, String text, String picUrl,
			String headTitle) {
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("url", shareUrl);
		params.putString("summary", text);
		params.putString("images", picUrl);
		params.putString("site", headTitle);
		return request(tencent, "share/add_share", params);
	}

	/** Uploads a picture with its title and text to the user's Qzone album. */
	public JSONObject fallbackPublish(Context context, Tencent tencent, String title, String text, byte[] picture) {
		Bundle params = new Bundle();
		params.putByteArray("picture", picture);
		params.putString("title", title);
		params.putString("photodesc", text);
		return request(tencent, "photo/upload_pic", params);
	}

	/**
	 * The QQ Open API's answer; when the call fails, an object with no "ret" and the reason in
	 * "msg", which the share screens count as a failed share.
	 */
	private JSONObject request(Tencent tencent, String graphPath, Bundle params) {
		try {
			// Every QQ call is sent as POST from here, and the answer is handed back unchanged.
			return tencent.request(graphPath, params, "POST");
		} catch (Exception e) {
			// Any exception, including the NullPointerException of a null Tencent, becomes an
			// object holding only "msg". String.valueOf turns a null message into the text "null"
			// instead of failing.
			JSONObject failed = new JSONObject();
			// put declares JSONException, so it is caught here, and the object is returned with or
			// without the message.
			try {
				failed.put("msg", String.valueOf(e.getMessage()));
			} catch (JSONException ignored) {
			}
			return failed;
		}
	}

	/** Sends a web page to a WeChat chat, or to the moments when isFriend; true when WeChat took it. */
	public boolean shareWebpageToWeChat(IWXAPI api, String title, String content, String postUrl, Bitmap thumb,
			boolean isFriend) {
		WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(postUrl));
		message.title = title;
		message.description = content;
		// A null thumb is allowed and simply leaves thumbData unset.
		if (thumb != null) {
			message.thumbData = thumbnail(thumb);
		}
		return send(api, message, isFriend);
	}

	/** Sends a picture to a WeChat chat, or to the moments when isFriend; true when WeChat took it. */
	public boolean shareImageToWeChat(IWXAPI api, Bitmap bitmap, boolean isFriend) {
		// A null picture returns false before anything reaches WeChat, the same answer as a
		// refused send.
		if (bitmap == null) {
			return false;
		}
		WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
		message.thumbData = thumbnail(bitmap);
		return send(api, message, isFriend);
	}

	/** WeChat takes a thumbnail of a few kilobytes only. */
	private byte[] thumbnail(Bitmap bitmap) {
		// Scales to fit within 150 x 150 without enlarging, then JPEG-encodes at quality 90. For
		// example, a 600 x 300 picture becomes a 150 x 75 thumbnail.
		return new CommonUtils().bitmapToBytes(new CommonUtils().resizeBitmap(bitmap, 150, 150));
	}

	private boolean send(IWXAPI api, WXMediaMessage message, boolean isFriend) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction label is the current time in milliseconds, so sends at least a
		// millisecond apart get distinct labels.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = message;
		// isFriend selects the timeline (moments) scene; false sends to a single chat.
		req.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return api.sendReq(req);
	}
}
