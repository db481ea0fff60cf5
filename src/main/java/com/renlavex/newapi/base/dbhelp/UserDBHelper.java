/*
 * Opens user.db at version 2 with Baby as its only mapped class, and BabyDaoImpl uses it.
 */
package com.renlavex.newapi.base.dbhelp;

import android.content.Context;

import com.renlavex.newapi.base.Baby;
import com.tgb.lk.orm.helper.TableDBHelper;

public class UserDBHelper extends TableDBHelper {

    private static final String DBNAME = "user.db";

    private static final int DBVERSION = 2; // 修改表字段时此处更新版本号
    private static final Class<?>[] clazz = { Baby.class };

    public UserDBHelper(Context context) {
	super(context, DBNAME, null, DBVERSION, clazz);
    }
}
