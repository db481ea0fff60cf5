/*
 * Reads TestKeyword4 rows from test.db, filtered by testGameId in the same way as the TestKeyword3
 * lookup.
 */
package com.renlavex.newapi.base.dao;

import android.content.Context;

import com.renlavex.newapi.base.TestKeyword4;
import com.renlavex.newapi.base.dbhelp.TestDBHelper;
import com.tgb.lk.orm.dao.impl.BaseDaoImpl;

import java.util.List;

public class TestKeyword4DaoImpl extends BaseDaoImpl<TestKeyword4>{

    TestKeyword4DaoImpl mDao;
	public TestKeyword4DaoImpl(Context context) {
		super(new TestDBHelper(context));
		
	}
	
	public List<TestKeyword4> findByTestGameId(String id){
		// The table name is written TestKeyword4 here; SQLite matches table names without regard
		// to case.
		return rawQuery("select * from TestKeyword4 where testGameId = ?", new String[] { id });
		
	}

}
