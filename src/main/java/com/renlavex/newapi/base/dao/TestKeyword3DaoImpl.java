/*
 * Reads TestKeyword3 rows from test.db, filtered by the game they belong to.
 */
package com.renlavex.newapi.base.dao;

import android.content.Context;

import com.renlavex.newapi.base.TestKeyword3;
import com.renlavex.newapi.base.dbhelp.TestDBHelper;
import com.tgb.lk.orm.dao.impl.BaseDaoImpl;

import java.util.List;

public class TestKeyword3DaoImpl  extends BaseDaoImpl<TestKeyword3> {

	public TestKeyword3DaoImpl(Context context) {
		super(new TestDBHelper(context));
	}
	
	
	
	public List<TestKeyword3> findByTestGameId(String id){
		// The id is passed as a bound parameter rather than spliced into the SQL text.
		return rawQuery("select * from testkeyword3 where testGameId = ?", new String[] { id });
		
	}

}
