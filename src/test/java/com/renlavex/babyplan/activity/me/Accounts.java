package com.renlavex.babyplan.activity.me;

import android.content.Context;

import com.renlavex.common.util.UserSession;
import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;
import com.renlavex.newapi.base.dbhelp.AreasDBHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Logs 小树妈妈 (uid 1001) in as the app does: forum cookie, stored user and babies, oauth token;
 * the image loader and the areas database are set up as the app's start sets them up.
 */
public final class Accounts {

	private Accounts() {
	}

	@SuppressWarnings("unchecked")
	public static void logInMom(Context context) {
		File areas = context.getDatabasePath(AreasDBHelper.DBNAME);
		areas.getParentFile().mkdirs();
		try (InputStream in = context.getAssets().open("area.db"); FileOutputStream out = new FileOutputStream(areas)) {
			in.transferTo(out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		List<User> users = (List<User>) User.loginInfo(context, "mom@example.com", "secret1")[1];
		List<Baby> babies = Baby.getBabysInfo(context);
		UserSession session = new UserSession();
		session.cacheUserAndBabies(users, babies, context);
		session.saveLoginPrefs(users, babies, "secret1", context);
		new AccessToken().resetGetToken(context);
	}
}
