/*
 * Keeps the signed-in user's profile and babies in instance fields, the USER SharedPreferences
 * file and the local baby table behind BabyDaoImpl. restoreSession reads the stored email and
 * password and fetches fresh lists through User.getCheckUserInfo and Baby.getBabysInfo. It then
 * calls cacheUserAndBabies and then saveLoginPrefs with the same lists. logout clears the stored
 * keys and calls CommonUtils.clearAllDaos. Only the first user in a list is used.
 */
package com.renlavex.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;
import com.renlavex.newapi.base.dao.BabyDaoImpl;

import java.util.List;

public class UserSession {

	String uid;
	String username;
	String email;
	String avatarUrl;
	String gender;
	String password;
	String mobile;
	int babyId;
	String babyNickname;
	String babyAvatar;
	String babySex;
	String birthday;
	String cityId;
	String provinceId;
	String home;
	String channel;
	String groupId;
	String babyCount;

	/**
	 * Nothing is cleared when no EMAIL is stored, so the success toast appears only after a real
	 * sign-out.
	 */
	public static void logout(Context context) {

		CommonUtils commonUtils = new CommonUtils();
		SharedPreferences userPreferences = context.getSharedPreferences(
				"USER", Context.MODE_PRIVATE);
		String email = userPreferences.getString("EMAIL", null);
		if (email != null) {
			SharedPreferences.Editor editor = userPreferences.edit();
			editor.putString("STRING_USERNAME", null);
			editor.putString("EMAIL", null);
			editor.putString("PASSWORD", null);
			editor.putString("AVATAR_URL", null);
			editor.putString("", null);
			editor.putString("MOBILE", null);
			editor.putString("S_KEY1", null);
			editor.putString("S_KEY2", null);
			editor.putString("CITY_ID", null);
			editor.putString("PROVINCE_ID", null);
			editor.putString("HOME", null);
			editor.putString("STR_CHANNEL", null);
			editor.putString("STR_GROUPID", null);
			// BABY_ID is written as "-1", while the other keys get null.
			editor.putString("BABY_ID", "-1");
			editor.putString("B_NICENAME", null);
			editor.putString("B_AVATAR_URL", null);
			editor.putString("", null);
			editor.putString("BIRTHDAY", null);
			editor.putString("BABYCOUNT", null);
			editor.putString("notifyReadAge", null);

			// Preferences are committed before CommonUtils.clearAllDaos runs.
			editor.commit();
			commonUtils.clearAllDaos(context);
			Toast.makeText(context, "用户登出成功", Toast.LENGTH_LONG).show();
		}
	}

	/*
	 * 获取用户宝宝信息，并缓存入数据库；
	 */
	public void cacheUserAndBabies(List<User> users, List<Baby> babies,
			Context context) {
		// A null or empty user list leaves every field untouched, babyCount included.
		if (users != null && !users.isEmpty()) {
			uid = users.get(0).getUid();
			username = users.get(0).getUsername();
			email = users.get(0).getEmail();
			avatarUrl = users.get(0).getIcon();
			gender = users.get(0).getGender();
			mobile = users.get(0).getMobile();
			cityId = users.get(0).getCity_id();
			provinceId = users.get(0).getProvince_id();
			home = users.get(0).getHome();
			channel = users.get(0).getChannel();
			groupId = users.get(0).getGroupid();
			if (babies != null && babies.size() > 0) {
				babyId = babies.get(0).getBid();
				babyNickname = babies.get(0).getB_nicename();
				babyAvatar = babies.get(0).getIcon();
				babySex = babies.get(0).getB_sex();
				birthday = babies.get(0).getBirthday();
				// A birthday longer than 10 characters is cut to its date part, e.g. 2020-03-05
				// 08:00:00 becomes 2020-03-05.
				if (birthday != null)
					birthday = (birthday.length() > 10) ? birthday.substring(0,
							10) : birthday;
				babyCount = String.valueOf(babies.size());

				BabyDaoImpl babyDaoImpl = new BabyDaoImpl(context);
				// The local baby table is emptied and then refilled from the list, so it mirrors
				// the babies passed in.
				babyDaoImpl.deleteAll();
				LogUtil.logDebugMessage("babyDaoImpl.find().size():"
						+ babyDaoImpl.find().size());
				for (Baby baby : babies) {
					LogUtil.logDebugMessage("baby:" + baby);
					babyDaoImpl.insert(baby);
				}
			} else {
				babyCount = "0";
			}
		}
	}

	/**
	 * Writes user fields only when users is non-empty and baby fields only when babies is
	 * non-empty, then commits in every case; the stored password is the argument, not a user
	 * field.
	 */
	public void saveLoginPrefs(List<User> users, List<Baby> babies,
			String password, Context context) {

		SharedPreferences userPreferences = context.getSharedPreferences(
				"USER", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userPreferences.edit();
		if (users != null && users.size() > 0) {
			editor.putString("STRING_USERNAME", users.get(0).getUsername());
			editor.putString("EMAIL", users.get(0).getEmail());
			editor.putString("PASSWORD", password);
			editor.putString("AVATAR_URL", users.get(0).getIcon());
			editor.putString("", users.get(0).getGender());
			editor.putString("STR_UID", users.get(0).getUid());
			editor.putString("MOBILE", users.get(0).getMobile());
			editor.putString("HOME", users.get(0).getHome());
			editor.putString("STR_CHANNEL", users.get(0).getChannel());
			editor.putString("STR_GROUPID", users.get(0).getGroupid());
		}
		if (babies != null && babies.size() > 0) {
			boolean flag = false;
			int tempBabyIndex = 0;
			// The stored baby is the first one whose lock is "1"; e.g. locks null, "1", "1" select
			// index 1.
			for (int i = 0; i < babies.size(); i++) {
				String str = babies.get(i).getLock();
				if (str != null && str.equals("1")) {
					flag = true;
					tempBabyIndex = i;
					break;
				}
			}

			if (flag == false)
				tempBabyIndex = 0;

			// With no locked baby the first baby is used, and its id is also saved through
			// Baby.saveBabyId on a separate thread that does not wait for this commit.
			if (flag == false) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						Baby baby = new Baby();
						baby.saveBabyId(context, "" + babies.get(0).getBid());
					}
				}).start();
			}

			editor.putString("BABY_ID", Integer.toString(babies
					.get(tempBabyIndex).getBid()));
			editor.putString("B_NICENAME", babies.get(tempBabyIndex)
					.getB_nicename());
			editor.putString("B_AVATAR_URL", babies.get(tempBabyIndex)
					.getIcon());
			editor.putString("", babies.get(tempBabyIndex).getB_sex());

			String temp = babies.get(tempBabyIndex).getBirthday();
			if (temp != null)
				temp = (temp.length() > 10) ? temp.substring(0, 10) : temp;
			editor.putString("BIRTHDAY", temp);
			editor.putString("BABYCOUNT", babies.size() + "");
		}
		editor.commit();
	}

	/*
	 * 根据本地保存的登录信息重新获取并保存用户宝宝信息
	 */
	public void restoreSession(Context context) {
		// Missing credentials are passed on as empty strings rather than null.
		SharedPreferences userPreferences = context.getSharedPreferences(
				"USER", Context.MODE_PRIVATE);
		email = userPreferences.getString("EMAIL", "");
		password = userPreferences.getString("PASSWORD", "");
		List<User> users = User.getCheckUserInfo(context, email, password);
		List<Baby> babies = Baby.getBabysInfo(context);
		// cacheUserAndBabies runs before saveLoginPrefs, so the fields and baby table are
		// refreshed before the preferences.
		cacheUserAndBabies(users, babies, context);
		saveLoginPrefs(users, babies, password, context);

	}

}
