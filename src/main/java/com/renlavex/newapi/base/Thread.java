/*
 * Holds one forum thread's fields and the static calls that fetch, like, favourite, reply to and
 * create threads. Read-style calls go through UrlValue.getDataAccordingUrl with the "thread"
 * controller and an action name, then hand the raw reply to a ParseJson method. Replies and new
 * posts are built here instead: getThreadReply and getThreadPost call getDataReply and posting.
 * Those methods sign the arguments with GetSpliceUrl, encode them as a JSON-array string and send
 * them to a fixed forum API URL. They use ImageUploader when a file with content is given and
 * InteractWithServer otherwise, each with a Cookie made from the context.
 */
package com.renlavex.newapi.base;

import android.content.Context;
import android.util.Log;

import com.renlavex.common.diary.DiaryTag;
import com.renlavex.common.util.LogUtil;
import com.renlavex.common.webservice.ImageUploader;
import com.renlavex.newapi.ParseJson;
import com.renlavex.newapi.UrlValue;
import com.renlavex.newapi.model.GetSpliceUrl;
import com.renlavex.newapi.model.InteractWithServer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Text fields are kept as strings next to the babys, attachs and links lists; this class only
 * stores them and does not parse them.
 */
public class Thread {
    private String isvip;
    // 发帖时间
    private String postdate;
    private String locked;
    private String topped;
    // 主题
    private String subject;
    // 回复数
    private String replies;
    private String fid;
    // 点击数
    private String hits;
    private String channel;
    private String digest;
    // 内容
    private String content;
    private String home;
    /** 帖子标识 **/
    private String tid;
    // 用户组(等级)
    private String groupid;
    // 头像地址
    private String icon;
    /** 孩子信息 **/
    private List<Baby> babys;
    /** 晒单图片信息 **/
    private List<ThreadPic> attachs;
    private List<Links> links;
    private String like;
    private String uid;
    /** 用户邮箱 **/
    private String email;
    /** 用户名称 **/
    private String author;
    private String authorid;
    private String memberid;

    public List<ThreadPic> getAttachs() {
	return attachs;
    }

    public String getAuthor() {
	return author;
    }

    public String getAuthorid() {
	return authorid;
    }

    public List<Baby> getBabys() {
	return babys;
    }

    public String getChannel() {
	return channel;
    }

    public String getContent() {
	return content;
    }

    public String getDigest() {
	return digest;
    }

    public String getEmail() {
	return email;
    }

    public String getFid() {
	return fid;
    }

    public String getGroupid() {
	return groupid;
    }

    public String getHits() {
	return hits;
    }

    public String getHome() {
	return home;
    }

    public String getIcon() {
	return icon;
    }

    public String getIsvip() {
	return isvip;
    }

    public String getLike() {
	return like;
    }

    public List<Links> getLinks() {
	return links;
    }

    public String getLocked() {
	return locked;
    }

    public String getMemberid() {
	return memberid;
    }

    public String getPostdate() {
	return postdate;
    }

    public String getReplies() {
	return replies;
    }

    public String getSubject() {
	return subject;
    }

    public String getTid() {
	return tid;
    }

    public String getTopped() {
	return topped;
    }

    public String getUid() {
	return uid;
    }

    public void setAttachs(List<ThreadPic> attachs) {
	this.attachs = attachs;
    }

    public void setAuthor(String author) {
	this.author = author;
    }

    public void setAuthorid(String authorid) {
	this.authorid = authorid;
    }

    public void setBabys(List<Baby> babys) {
	this.babys = babys;
    }

    public void setChannel(String channel) {
	this.channel = channel;
    }

    public void setContent(String content) {
	this.content = content;
    }

    public void setDigest(String digest) {
	this.digest = digest;
    }

    public void setEmail(String email) {
	this.email = email;
    }

    public void setFid(String fid) {
	this.fid = fid;
    }

    public void setGroupid(String groupid) {
	this.groupid = groupid;
    }

    public void setHits(String hits) {
	this.hits = hits;
    }

    public void setHome(String home) {
	this.home = home;
    }

    public void setIcon(String icon) {
	this.icon = icon;
    }

    public void setIsvip(String isvip) {
	this.isvip = isvip;
    }

    public void setLike(String like) {
	this.like = like;
    }

    public void setLinks(List<Links> links) {
	this.links = links;
    }

    public void setLocked(String locked) {
	this.locked = locked;
    }

    public void setMemberid(String memberid) {
	this.memberid = memberid;
    }

    public void setPostdate(String postdate) {
	this.postdate = postdate;
    }

    public void setReplies(String replies) {
	this.replies = replies;
    }

    public void setSubject(String subject) {
	this.subject = subject;
    }

    public void setTid(String tid) {
	this.tid = tid;
    }

    public void setTopped(String topped) {
	this.topped = topped;
    }

    public void setUid(String uid) {
	this.uid = uid;
    }

    /**
     * Log tag for the android.util.Log output of posting and getDataReply.
     */
    private static final String TAG = "Thread";

    /**
     * Escapes a value for a JSON string literal, backslashes first and then quotes, so the
     * backslash added before a quote is not doubled; e.g. a"b\ becomes a\"b\\. A null input
     * returns null, which the string concatenation in the callers writes as the text null.
     */
    private static String jsonEscape(String s) {
	if (s == null) {
	    return null;
	}
	return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * 取晒单主题内容
     * 
     * @param context
     * @return
     */
    public static Object[] getThreadContent(Context context, String articalId) {
	String result = UrlValue.getDataAccordingUrl(context, "thread", "get",
		new Object[] { articalId, "html" });
	System.out.println("articalId :" + articalId);
	System.out.println("result :" + result);
	LogUtil.logDebugMessage("getThreadContent result :" + result);
	// If the request returns null, the caller gets a two-element array of nulls rather than null;
	// otherwise the array comes from parseThreadContents.
	Object[] object = new Object[2];
	if (result != null) {
	    object = ParseJson.parseThreadContents(result);
	}
	return object;
    }

    /**
     * 取晒单评论内容
     * 
     * @param context
     * @return
     */
    public static String getReadComments(Context context, String used) {
	// used is the single request argument; the raw result goes to parseThird_partyRegister without
	// a null check, so that method decides what a null result yields.
	String result = UrlValue.getDataAccordingUrl(context, "thread",
		"readComments", new Object[] { used });
	return ParseJson.parseThird_partyRegister(result);
    }

    /**
     * 取晒单喜欢
     * 
     * @param context
     * @return
     */
    public static int getThreadLike(Context context, Object... objects) {
	// objects are forwarded unchanged as the request arguments for the like action; the int
	// returned is whatever parseLike reads from the reply.
	String result = UrlValue.getDataAccordingUrl(context, "thread", "like",
		objects);
	LogUtil.logDebugMessage("getThreadLike result :" + result);
	int info = ParseJson.parseLike(result);
	LogUtil.logDebugMessage("like :" + info);
	return info;
    }

    /**
     * 收藏晒单
     * 
     * @param context
     * @return
     */
    public static String[] getThreadFav(Context context, Object... objects) {
	// Differs from getThreadUnFav only in the action name, favor versus unfavor; both parse the
	// reply with parseDelThread.
	String result = UrlValue.getDataAccordingUrl(context, "thread", "favor",
		objects);
	LogUtil.logDebugMessage("getThreadFav result :" + result);
	String[] info = ParseJson.parseDelThread(result);
	LogUtil.logDebugMessage("info :" + info);
	return info;
    }

    /**
     * 取消收藏晒单
     * 
     * @param context
     * @return
     */
    public static String[] getThreadUnFav(Context context, Object... objects) {
	String result = UrlValue.getDataAccordingUrl(context, "thread",
		"unfavor", objects);
	LogUtil.logDebugMessage("getThreadUnFav result :" + result);
	String[] info = ParseJson.parseDelThread(result);
	LogUtil.logDebugMessage("info :" + info);
	return info;
    }

    /**
     * 主题回复 (the fifth parameter is not sent)
     * 
     * @return
     */
    public static DiaryTag getThreadReply(Context context, File file,
	    int start, int end, String firstParam, String secondParam,
	    String thirdParam, String fourthParam, String fifthParam) {
	// Sends the text arguments through getDataReply under the thread/postReply pair;
	// getCommonMessage turns the reply into the returned DiaryTag.
	String result = getDataReply(context, file, start, end, "thread",
		"postReply", firstParam, secondParam, thirdParam, fourthParam,
		fifthParam);
	LogUtil.logDebugMessage("getThreadReply result :" + result);
	DiaryTag diaryTag = new DiaryTag();
	diaryTag = ParseJson.getCommonMessage(result);
	return diaryTag;
    }

    /**
     * 主题新建
     * 
     * @param context
     * @return
     */
    public static DiaryTag getThreadPost(Context context, File file,
	    String firstParam, String secondParam, String thirdParam,
	    String fourthParam, String fifthParam) {
	// All five text arguments reach posting, which places them around fixed values; the reply is
	// parsed with getPostCommonMessage, not the getCommonMessage used for replies.
	String result = posting(context, file, "thread", "post", firstParam,
		secondParam, thirdParam, fourthParam, fifthParam);
	LogUtil.logDebugMessage("getThreadPost result :" + result);
	DiaryTag diaryTag = new DiaryTag();
	diaryTag = ParseJson.getPostCommonMessage(result);
	return diaryTag;
    }

    /**
     * arg needs at least five entries, or indexing throws ArrayIndexOutOfBoundsException. The sign
     * is computed over the same sequence that goes into params: three args, an empty string, 1, 1,
     * 0, 0, 0, then the last two args. getSign gets these fixed values as ints, and the form sends
     * them as strings.
     */
    private static String posting(Context context, File file,
	    String controller, String action, String... arg) {
	String sign = GetSpliceUrl.getSign(context, controller, action,
		arg[0], arg[1], arg[2], "", 1, 1, 0, 0, 0, arg[3], arg[4]);
	String url = "http://api.forum.example/mclientapi_babyproject260.php";
	Log.d(TAG, "url :" + url);
	// e.g. args a,b,c,d,e give params ["a","b","c","","1","1","0","0","0","d","e"].
	String[] surl = new String[] { arg[0], arg[1], arg[2], "", "1", "1",
		"0", "0", "0", arg[3], arg[4] };
	String params = "";
	// Hand-built JSON array, e.g. a,b → ["a","b"]. Quotes and backslashes in values are escaped;
	// this loop also needs at least two entries.
	for (int i = 0; i < surl.length; i++) {
	    if (i == 0) {
		params += "[\"" + jsonEscape(surl[i]) + "\",";
	    } else if (i == surl.length - 1) {
		params += "\"" + jsonEscape(surl[i]) + "\"]";
	    } else {
		params += "\"" + jsonEscape(surl[i]) + "\",";
	    }
	}
	String result;
	ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
	// The form fields go in the order callback, params, sign; the callback names the same
	// thread.post pair that the sign was computed for.
	nvps.add(new BasicNameValuePair("callback", "thread.post"));
	nvps.add(new BasicNameValuePair("params", params));
	nvps.add(new BasicNameValuePair("sign", sign));
	LogUtil.logDebugMessage("file :" + file);
	// A file that does not exist has length 0, so it is sent as a plain request; only a non-null
	// file with content goes through ImageUploader.
	if (file != null && !file.equals("") && file.length() != 0) {
	    result = ImageUploader.uploadFile(url, nvps, file, new Cookie(
		    context));
	} else {
	    result = new InteractWithServer().getJsonObj(url, nvps, new Cookie(context));
	}
	Log.d(TAG, "result :" + result);
	return result;
    }

    /**
     * Reply counterpart of posting: needs at least four args, signs exactly arg[0..3] and sends
     * them with callback thread.postReply.
     */
    private static String getDataReply(Context context, File file,
	    int start, int end, String controller, String action, String... arg) {
	String sign = GetSpliceUrl.getSign(context, controller, action,
		arg[0], arg[1], arg[2], arg[3]);
	ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
	nvps.add(new BasicNameValuePair("callback", "thread.postReply"));
	String[] surl = new String[] { arg[0], arg[1], arg[2], arg[3] };
	String params = "";
	// Same JSON-array build as in posting, here always with four entries; e.g. a,b,c,d gives
	// ["a","b","c","d"].
	for (int i = 0; i < surl.length; i++) {
	    if (i == 0) {
		params += "[\"" + jsonEscape(surl[i]) + "\",";
	    } else if (i == surl.length - 1) {
		params += "\"" + jsonEscape(surl[i]) + "\"]";
	    } else {
		params += "\"" + jsonEscape(surl[i]) + "\",";
	    }
	}
	nvps.add(new BasicNameValuePair("params", params));
	nvps.add(new BasicNameValuePair("sign", sign));
	String url = "http://api.forum.example/mclientapi_babyproject260.php";
	HashMap<String, Object> params1 = new HashMap<String, Object>();
	params1.put("icon", file);
	String result;
	// Same choice as in posting: ImageUploader only for a non-null file with non-zero length,
	// otherwise a plain request via InteractWithServer.
	if (file != null && !file.equals("") && file.length() != 0) {
	    result = ImageUploader.uploadFile(url, nvps, file, new Cookie(
		    context));
	} else {
	    result = new InteractWithServer().getJsonObj(url, nvps, new Cookie(context));
	}
	Log.d(TAG, "result :" + result);
	return result;
    }

}
