/*
 * Opens recode_articalId.db at version 1, with InformationId as its only mapped table class.
 */
package com.renlavex.newapi.base.dbhelp;

import android.content.Context;

import com.renlavex.newapi.base.InformationId;
import com.tgb.lk.orm.helper.TableDBHelper;

public class RecodeInformationIdDBHelper extends TableDBHelper {
	
	private static final String DBNAME = "recode_articalId.db";

	private static final int DBVERSION = 1;
	private static final Class<?>[] clazz = { InformationId.class };

	public RecodeInformationIdDBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION, clazz);
	}

}
