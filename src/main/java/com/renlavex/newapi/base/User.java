/*
 * Models a user and keeps the signed-in user in the "USER" preferences file. spUser writes a
 * user's fields, the Context constructor reads them back with "" for any missing key, clearSPUser
 * removes the same keys, and isLogin checks only the stored email. The static request methods
 * build a user-action URL, fetch the reply and hand it to a parser. The two login calls use
 * InteractWithServer.getJsonObjWithCookie with the context; the others go through UrlValue.
 */
package com.renlavex.newapi.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlavex.newapi.ParseJson;
import com.renlavex.newapi.ParseJsonData;
import com.renlavex.newapi.UrlValue;
import com.renlavex.newapi.model.GetSpliceUrl;
import com.renlavex.newapi.model.InteractWithServer;

import java.util.List;

/**
 * 用户。登录后的用户信息保存在 "USER" SharedPreferences 中（键与 UserSession 相同）。
 */
public class User {

	private String uid;
	private String username;
	private String email;
	private String icon;
	private String gender;
	private String mobile;
	private String phone;
	private String home;
	private String location;
	private String city_id;
	private String province_id;
	private String channel;
	private String groupid;
	private String credit;
	private String checkin_credit;
	private String vip_end_at;
	private String bbs_level;

	public User() {
		super();
	}

	/**
	 * 从 SharedPreferences 读取当前登录的用户
	 */
	public User(Context context) {
		super();
		SharedPreferences sp = getSharedPreferences(context);
		this.uid = sp.getString("STR_UID", "");
		this.username = sp.getString("STRING_USERNAME", "");
		this.email = sp.getString("EMAIL", "");
		this.icon = sp.getString("AVATAR_URL", "");
		this.gender = sp.getString("GENDER", "");
		this.mobile = sp.getString("MOBILE", "");
		// Only MOBILE is stored, so phone and mobile read back the same value.
		this.phone = this.mobile;
		this.home = sp.getString("HOME", "");
		// location is read from its own lower-case key, which spUser fills from home.
		this.location = sp.getString("location", "");
		this.city_id = sp.getString("CITY_ID", "");
		this.province_id = sp.getString("PROVINCE_ID", "");
		this.channel = sp.getString("STR_CHANNEL", "");
		this.groupid = sp.getString("STR_GROUPID", "");
		this.credit = sp.getString("CREDIT", "");
		this.checkin_credit = sp.getString("CHECKIN_CREDIT", "");
		this.vip_end_at = sp.getString("VIP_END_AT", "");
	}

	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences("USER", Context.MODE_PRIVATE);
	}

	/**
	 * 是否已登录：登录时保存的邮箱不为空
	 */
	public static boolean isLogin(Context context) {
		// Uses a null default, so both a user who never signed in and an empty saved email count
		// as signed out. The uid is not checked.
		String email = getSharedPreferences(context).getString("EMAIL", null);
		return email != null && email.length() > 0;
	}

	/**
	 * Builds a new User from the file on every call; nothing is cached.
	 */
	public static User getSPUser(Context context) {
		return new User(context);
	}

	/**
	 * 把用户信息存入 SharedPreferences，空的字段保留原值
	 */
	public void spUser(Context context, User user) {
		// Values come from the user argument, not from this instance, so any instance can save any
		// user.
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		put(editor, "STR_UID", user.uid);
		put(editor, "STRING_USERNAME", user.username);
		put(editor, "EMAIL", user.email);
		put(editor, "AVATAR_URL", user.icon);
		put(editor, "GENDER", user.gender);
		// phone wins over mobile when it is not null. With phone "123" and mobile "456", "123" is
		// stored.
		put(editor, "MOBILE", user.phone != null ? user.phone : user.mobile);
		put(editor, "HOME", user.home);
		put(editor, "location", user.home);
		put(editor, "CITY_ID", user.city_id);
		put(editor, "PROVINCE_ID", user.province_id);
		put(editor, "STR_CHANNEL", user.channel);
		put(editor, "STR_GROUPID", user.groupid);
		put(editor, "CREDIT", user.credit);
		put(editor, "CHECKIN_CREDIT", user.checkin_credit);
		put(editor, "VIP_END_AT", user.vip_end_at);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	private static void put(SharedPreferences.Editor editor, String key, String value) {
		// Skipping nulls keeps the stored value. A user parsed without an email leaves the saved
		// email, and with it the login state, unchanged.
		if (value != null) {
			editor.putString(key, value);
		}
	}

	/**
	 * 清除 spUser 保存的用户信息
	 */
	public static void clearSPUser(Context context) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		// These are the same fifteen keys spUser writes, so any other keys in the USER file
		// survive.
		for (String key : new String[] { "STR_UID", "STRING_USERNAME", "EMAIL",
				"AVATAR_URL", "GENDER", "MOBILE", "HOME", "location", "CITY_ID",
				"PROVINCE_ID", "STR_CHANNEL", "STR_GROUPID", "CREDIT",
				"CHECKIN_CREDIT", "VIP_END_AT" }) {
			editor.remove(key);
		}
		editor.commit();
	}

	/**
	 * 登录，返回数组[0]为错误信息，[1]为用户列表；服务器返回的 cookie 保存下来供以后的请求使用
	 */
	public static Object[] loginInfo(Context context, String userName, String password) {
		String url = GetSpliceUrl.getURL(context, "user", "login", userName, password);
		String result = new InteractWithServer().getJsonObjWithCookie(url, context);
		// The URL is built the same way as in getCheckUserInfo. Only the parser differs:
		// parseLoginData gives the two-element array.
		return ParseJsonData.parseLoginData(result);
	}

	/**
	 * 用保存的账号重新登录，取得用户信息
	 */
	public static List<User> getCheckUserInfo(Context context, String email, String password) {
		String url = GetSpliceUrl.getURL(context, "user", "login", email, password);
		String result = new InteractWithServer().getJsonObjWithCookie(url, context);
		return ParseJson.parseUserInfo(result);
	}

	/**
	 * 注册，成功返回uid，否则返回错误信息
	 */
	public static String getUserRegister(Context context, Object... list) {
		String result = UrlValue.getDataAccordingUrl(context, "user", "register", list);
		return ParseJson.parseUserRegister(result);
	}

	/**
	 * 修改用户资料，成功返回null，否则返回错误信息
	 */
	public static String updataUserInfo(Context context, Object... list) {
		String result = UrlValue.getDataAccordingUrl(context, "user", "updateuser", list);
		return ParseJson.parseErrMsg(result);
	}

	/**
	 * 上传用户头像的地址
	 */
	public static String getUploadUserAvatar(Context context) {
		// The uid comes from the stored user. Before login it is "", and that empty value goes
		// into the URL.
		return UrlValue.getAvatorUpload(context, "user", "uploadicon", new User(context).getUid());
	}

	/**
	 * 用户的回复，从第start条起取20条
	 */
	public static List<UserComments> getUserComments(Context context, int start, String uid) {
		// Page size is fixed at 20. start is an item offset, so the second page is start 20.
		String result = UrlValue.getDataAccordingUrl(context, "user", "getComments", uid, start, 20);
		return ParseJson.parseUserComments(result);
	}

	@Override
	public String toString() {
		// Leaves out phone, location, ids, credits and VIP end, so only the basic profile shows in
		// logs.
		return "User [uid=" + uid + ", username=" + username + ", email=" + email
				+ ", icon=" + icon + ", gender=" + gender + ", mobile=" + mobile
				+ ", home=" + home + "]";
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHome() {
		return home;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public String getLocation() {
		return location;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getChannel() {
		return channel;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getCredit() {
		return credit;
	}

	public String getCheckin_credit() {
		return checkin_credit;
	}

	public String getVip_end_at() {
		return vip_end_at;
	}

	public String getBbs_level() {
		return bbs_level;
	}
}
