package com.renlavex.newapi.base;

import com.tgb.lk.orm.annotation.Column;
import com.tgb.lk.orm.annotation.Id;
import com.tgb.lk.orm.annotation.Table;

import java.io.Serializable;

/**
 * Persisted under the name "testkeyword3". It is also the element type of TestGame.keyword, so it
 * is both parsed from JSON and stored.
 */
@Table(name = "testkeyword3")
public class TestKeyword3 implements Serializable{
	
	@Id
	@Column(name = "id")
	private int id;
	
	@Column(name = "testgame_keyword_id", length = 20)
	private String testgame_keyword_id;
	
	@Column(name = "title", length = 20)
	private String title;
	
	/**
	 * Declared long while the key field above is int. Values written here must fit the stored
	 * column as declared.
	 */
	@Column(name = "testGameId", length = 20)
	private long testGameId;

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the testgame_keyword_id
	 */
	public String getTestgame_keyword_id() {
		return testgame_keyword_id;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the testGameId
	 */
	public long getTestGameId() {
		return testGameId;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param testgame_keyword_id the testgame_keyword_id to set
	 */
	public void setTestgame_keyword_id(String testgame_keyword_id) {
		this.testgame_keyword_id = testgame_keyword_id;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param testGameId the testGameId to set
	 */
	public void setTestGameId(long testGameId) {
		this.testGameId = testGameId;
	}

	@Override
	public String toString() {
		return "TestKeyword3 [id=" + id + ", testgame_keyword_id="
				+ testgame_keyword_id + ", title=" + title + ", testGameId="
				+ testGameId + "]";
	}
	
}
