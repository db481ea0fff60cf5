/*
 * Data access for InformationId rows in recode_articalId.db, opened through
 * RecodeInformationIdDBHelper, plus a bulk delete.
 */
package com.renlavex.newapi.base.dao;

import android.content.Context;

import com.renlavex.newapi.base.InformationId;
import com.renlavex.newapi.base.dbhelp.RecodeInformationIdDBHelper;
import com.tgb.lk.orm.dao.impl.BaseDaoImpl;

import java.util.List;

public class RecodeInformationIdDaoImpl extends BaseDaoImpl<InformationId> {

	public RecodeInformationIdDaoImpl(Context context) {
		super(new RecodeInformationIdDBHelper(context));
		
	}
	
	/**
	 * Loads the rows returned by find() and deletes each by its id, issuing one delete per row and
	 * none when nothing is stored.
	 */
	public void deleteAll() {
		List<InformationId> mList = find();
		for (InformationId mInformationId : mList) {
			delete(mInformationId.getId());
		}
	}

}
