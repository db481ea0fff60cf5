package com.renlavex.newapi.base;

import com.tgb.lk.orm.annotation.Column;
import com.tgb.lk.orm.annotation.Id;
import com.tgb.lk.orm.annotation.Table;

import java.io.Serializable;

@Table(name = "testkeyword4")
public class TestKeyword4 implements Serializable {
	/**
	 * Same layout as TestKeyword3, with keyword2_id and desctext in place of testgame_keyword_id.
	 * It is the element type of TestGame.keyword2.
	 */
	@Id
	@Column(name = "id")
	private int id;
	
	@Column(name = "title", length = 20)
	private String title;
	
	@Column(name = "keyword2_id", length = 20)
	private String keyword2_id;
	
	/**
	 * Limited like the other text columns, with length = 20 as for title.
	 */
	@Column(name = "desctext", length = 20)
	private String desctext;
	
	/**
	 * Declared long, like TestKeyword3.testGameId, while id above is int.
	 */
	@Column(name = "testGameId", length = 20)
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
