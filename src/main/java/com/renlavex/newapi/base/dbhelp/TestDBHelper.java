/*
 * Opens test.db, which holds the tables for all five test entity classes. Every test DAO builds
 * its own instance of this helper against the same file.
 */
package com.renlavex.newapi.base.dbhelp;

import android.content.Context;

import com.renlavex.newapi.base.TestAnswer;
import com.renlavex.newapi.base.TestGame;
import com.renlavex.newapi.base.TestKeyword3;
import com.renlavex.newapi.base.TestKeyword4;
import com.renlavex.newapi.base.TestReport;
import com.tgb.lk.orm.helper.TableDBHelper;

public class TestDBHelper extends TableDBHelper {

    private static final String DBNAME = "test.db";

    /**
     * One version number covers all five tables, so a field change in any of them needs this
     * number raised.
     */
    private static final int DBVERSION = 6;
    private static final Class<?>[] clazz = { TestGame.class, TestReport.class,
	    TestKeyword3.class, TestKeyword4.class, TestAnswer.class };

    public TestDBHelper(Context context) {
	super(context, DBNAME, null, DBVERSION, clazz);
    }

}
