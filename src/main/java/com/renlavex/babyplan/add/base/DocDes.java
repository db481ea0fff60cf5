/*
 * Describes expert doctors and builds a fixed list of four from string resources. desData fills
 * name, job title, sections and specialty from the numbered resources doc_*_1 to doc_*_4, and sets
 * the portrait to the plain key expert_N.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.babyplan.R;

import java.util.ArrayList;
import java.util.List;

public class DocDes {

	private String docExpertPortrait;
	private String docGoodAt;
	private String docJobTitle;
	private String docName;
	private String docSections;

	/**
	 * Reads only resources and keeps no state, so any instance can serve as a factory. The list is
	 * built fresh on every call, in resource order 1 to 4. Adding an expert means adding a block
	 * here along with its four string resources.
	 */
	public List<DocDes> desData(Context mContext) {
		List<DocDes> list = new ArrayList<DocDes>();

		DocDes d = new DocDes();
		d.setDocName(mContext.getString(R.string.doc_name_1));
		d.setDocJobTitle(mContext.getString(R.string.doc_job_title_1));
		d.setDocSections(mContext.getString(R.string.doc_sections_1));
		d.setDocGoodAt(mContext.getString(R.string.doc_good_at_1));
		// The portrait is stored as a plain string rather than a resource id, and it is not
		// checked here against any resource.
		d.setDocExpertPortrait("expert_1");
		list.add(d);
		
		d = new DocDes();
		d.setDocName(mContext.getString(R.string.doc_name_2));
		d.setDocJobTitle(mContext.getString(R.string.doc_job_title_2));
		d.setDocSections(mContext.getString(R.string.doc_sections_2));
		d.setDocGoodAt(mContext.getString(R.string.doc_good_at_2));
		d.setDocExpertPortrait("expert_2");
		list.add(d);
		
		d = new DocDes();
		d.setDocName(mContext.getString(R.string.doc_name_3));
		d.setDocJobTitle(mContext.getString(R.string.doc_job_title_3));
		d.setDocSections(mContext.getString(R.string.doc_sections_3));
		d.setDocGoodAt(mContext.getString(R.string.doc_good_at_3));
		d.setDocExpertPortrait("expert_3");
		list.add(d);
		
		d = new DocDes();
		d.setDocName(mContext.getString(R.string.doc_name_4));
		d.setDocJobTitle(mContext.getString(R.string.doc_job_title_4));
		d.setDocSections(mContext.getString(R.string.doc_sections_4));
		d.setDocGoodAt(mContext.getString(R.string.doc_good_at_4));
		d.setDocExpertPortrait("expert_4");
		list.add(d);
		
		return list;
	}

	public String getDocExpertPortrait() {
		return docExpertPortrait;
	}

	public String getDocGoodAt() {
		return docGoodAt;
	}

	public String getDocJobTitle() {
		return docJobTitle;
	}

	public String getDocName() {
		return docName;
	}

	public String getDocSections() {
		return docSections;
	}

	public void setDocExpertPortrait(String docExpertPortrait) {
		this.docExpertPortrait = docExpertPortrait;
	}

	public void setDocGoodAt(String docGoodAt) {
		this.docGoodAt = docGoodAt;
	}

	public void setDocJobTitle(String docJobTitle) {
		this.docJobTitle = docJobTitle;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public void setDocSections(String docSections) {
		this.docSections = docSections;
	}

}
