/*
 * Submits a diary note to the server and reports the outcome to a caller's Handler as a numeric
 * message code. With no image, the note form is posted at once. With an image, a Qiniu upload
 * token is fetched first, the file is uploaded, and then the form is posted from a new thread,
 * with the uploaded key added. The result text is parsed for its "result" field and a credits
 * value, and mapped to 1001/1002 without the image flag or 1005/1006 with it. On success without
 * the flag, the credits go in the message's obj.
 */
package com.renlavex.babydiary.diary;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renlavex.common.diary.DiaryUploadParams;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.webservice.WebService;
import com.renlavex.gst.common.http.UrlBuilder;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaryNoteUploader {

    /**
     * Passing false means success is reported as 1001 carrying credits, and failure as 1002.
     */
    public static final void submitNote(final Context context, final DiaryUploadParams uploadParams, final Handler handler) {
        submitNoteWithImage(context, uploadParams, handler, false);
    }

    public static final void submitNoteWithImage(final Context context, final DiaryUploadParams uploadParams, final Handler handler, final boolean imageAttached) {
        new ArrayList<NameValuePair>();
        // The list from getParams is kept so that the image path can append the "qiniukey" pair to
        // it after the upload.
        final ArrayList<NameValuePair> paramList = uploadParams.getParams();
        try {
            if (uploadParams.imageFile == null) {
                // The post runs on the calling thread, and the handler gets the result as soon as
                // it returns.
                String webResult = WebService.postForm(buildCreateNoteUrl(context), uploadParams.getParams());
                notifyNoteResult(handler, imageAttached, webResult, parseResultField(webResult), parseCredits(webResult));
            } else {
                uploadImageThenNote(context, uploadParams.imageFile, uploadParams.extra, paramList, handler, imageAttached);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void uploadImageThenNote(final Context context, File imageFile, String extraData, final ArrayList<NameValuePair> paramList, final Handler handler, final boolean imageAttached) {
        long ts = System.currentTimeMillis();
        // Given extra "42" and a timestamp of 1234, the upload key becomes "42-1234.jpg".
        String name = extraData + "-" + ts;
        name += ".jpg";
        // The token request is a blocking call that returns before the upload starts. If the
        // response cannot be parsed, null is passed on as the token.
        String qiniuToken = fetchQiniuToken(context);

        new UploadManager().put(imageFile, name, qiniuToken, new UpCompletionHandler() {

            @Override
            public void complete(final String key, final ResponseInfo response, JSONObject obj) {
                // 在后台线程提交日记
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String webResult;
                        if (response.isOK()) {
                            paramList.add(new BasicNameValuePair("qiniukey", key));
                            webResult = WebService.postForm(buildCreateNoteUrl(context), paramList);
                        } else {
                            // This text is not JSON, so parseResultField returns null for it and a
                            // failure code is sent.
                            webResult = "Qiniu upload error:" + response.error;
                        }
                        String result = parseResultField(webResult);
                        notifyCreditResult(handler, imageAttached, webResult, result);
                    }
                }).start();
            }
        }, null);
    }

    /**
     * 发送写日记结果提示消息
     */
    private static synchronized void notifyCreditResult(final android.os.Handler handler, boolean imageAttached, String webResult, String result) {
        // Codes sent: 1001 for success without the image flag (with credits as obj), 1005 for
        // success with it, 1002 and 1006 for the matching failures. A result counts as success
        // only when it equals "okay".
        Message msg = handler.obtainMessage();
        if (webResult != null && result != null && result.equals("okay")) {
            if (!imageAttached) {
                msg.what = 1001;
                // Credits are taken from the raw response text, not from parseCredits. A missing
                // or non-numeric "credits" value gives 0 credits.
                handler.sendMessage(handler.obtainMessage(1001, Integer.valueOf(extractCredits(webResult))));
                return;
            } else
                msg.what = 1005;
        } else {
            if (!imageAttached)
                msg.what = 1002;
            else
                msg.what = 1006;
        }
        handler.sendMessage(msg);
    }


    /**
     * This uses the same code mapping as notifyCreditResult, but the credits come from the
     * parseCredits value passed in.
     */
    private static synchronized void notifyNoteResult(final android.os.Handler handler, boolean imageAttached, String webResult, String result, int credit) {
        Message msg = handler.obtainMessage();
        if (webResult != null && result != null && result.equals("okay")) {
            if (!imageAttached) {
                msg.what = 1001;
                handler.sendMessage(handler.obtainMessage(1001, Integer.valueOf(credit)));
                return;
            } else
                msg.what = 1005;
        } else {
            if (!imageAttached)
                msg.what = 1002;
            else
                msg.what = 1006;
        }
        handler.sendMessage(msg);
    }

    /**
     * 获取QiniuToken
     */
    private static final String fetchQiniuToken(final Context context) {
        // Locking on the context means concurrent token fetches for the same context run one at a
        // time.
        synchronized (context) {
            String action = "notes/qiniu_token";
            String result = new UrlBuilder().get(context, action, (String) null);
            String qiniuToken = null;
            try {
                // A response without "qiniu_token" yields an empty string, not null.
                qiniuToken = new JSONObject(result).optString("qiniu_token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return qiniuToken;
        }
    }

    /**
     * 返回结果字段解析
     */
    private static String parseResultField(String webString) {
        String strResult = null;
        if (WebService.isCodeOk(webString)) {
            try {
                JSONObject json = new JSONObject(webString);
                // getString throws when "result" is missing, so that case also returns null.
                strResult = json.getString("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return strResult;
    }

    /**
     * 返回积分值解析
     */
    private static int parseCredits(String webString) {
        int credits = 0;
        if (WebService.isCodeOk(webString)) {
            try {
                JSONObject json = new JSONObject(webString);
                // optInt gives 0 when "credits" is absent or not a number.
                credits = json.optInt("credits");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return credits;
    }

    /**
     * 创建日记URL拼接
     */
    private static String buildCreateNoteUrl(final Context context) {
        String bodooUrl = new AppConfig().getBodooUrl(context);
        // The query text is appended with no separator, so the base URL must already end where a
        // parameter can follow.
        return bodooUrl + "controller=user&action=DoCreateNote";
    }


    /**
     * 截取返回结果中的JSON并解析积分值
     */
    private static int extractCredits(final String webResult) {
        int credit = 0;
        if (webResult != null && !webResult.equals("") && webResult.length() > 0) {
            try {
                String formatString = webResult;
                if (webResult.length() > 1) {
                    // Text outside the outermost braces is dropped. For example,
                    // "ok{\"credits\":\"5\"}" is cut to the JSON object and gives 5.
                    formatString = webResult.substring(webResult.indexOf("{"), webResult.lastIndexOf("}") + 1);
                }
                JSONObject json = new JSONObject(formatString);
                credit = Integer.parseInt(json.optString("credits"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return credit;
    }

}
