package com.renlavex.newapi.base;

import com.tgb.lk.a.a.a_2;
import com.tgb.lk.a.a.b_2;
import com.tgb.lk.a.a.c_2;

import java.io.Serializable;

@c_2(a = "testkeyword4")
public class TestKeyword4 implements Serializable {
	/**
	 * Same layout as TestKeyword3, with keyword2_id and desctext in place of testgame_keyword_id.
	 * It is the element type of TestGame.keyword2.
	 */
	@b_2
	@a_2(a = "id")
	private int id;
	
	@a_2(a = "title", c = 20)
	private String title;
	
	@a_2(a = "keyword2_id", c = 20)
	private String keyword2_id;
	
	/**
	 * Limited like the other text columns, with c = 20 as for title.
	 */
	@a_2(a = "desctext", c = 20)
	private String desctext;
	
	/**
	 * Declared long, like TestKeyword3.testGameId, while id above is int.
	 */
	@a_2(a = "testGameId", c = 20)
	private long testGameId;

	/**
	 * @return the desctext
	 */
	public String getDesctext() {
		return desctext;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the keyword2_id
	 */
	public String getKeyword2_id() {
		return keyword2_id;
	}

	/**
	 * @return the testGameId
	 */
	public long getTestGameId() {
		return testGameId;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param desctext the desctext to set
	 */
	public void setDesctext(String desctext) {
		this.desctext = desctext;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param keyword2_id the keyword2_id to set
	 */
	public void setKeyword2_id(String keyword2_id) {
		this.keyword2_id = keyword2_id;
	}

	/**
	 * @param testGameId the testGameId to set
	 */
	public void setTestGameId(long testGameId) {
		this.testGameId = testGameId;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "TestKeyword4 [id=" + id + ", title=" + title + ", keyword2_id="
				+ keyword2_id + ", desctext=" + desctext + ", testGameId="
				+ testGameId + "]";
	}
	

}
