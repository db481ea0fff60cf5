package com.renlavex.common.etc;

import android.content.Context;

/** The same as com.renlavex.common.config.AppVersionInfo, under the name that TestSubjectActivity uses. */
public class AppVersionInfo extends com.renlavex.common.config.AppVersionInfo {

	public AppVersionInfo(Context context) {
		super(context);
	}
}
