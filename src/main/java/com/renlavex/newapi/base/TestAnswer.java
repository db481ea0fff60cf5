/*
 * Holds one stored answer: its question text, the answer, a month string and an upload flag. Each
 * field carries a Column name equal to its own name, so renaming a field here does not change the
 * stored column.
 */
package com.renlavex.newapi.base;

import com.tgb.lk.orm.annotation.Column;
import com.tgb.lk.orm.annotation.Id;
import com.tgb.lk.orm.annotation.Table;

/**
 * Row type for the "testanswer" table; id is the Id field, which the four-argument constructor
 * leaves at zero.
 */
@Table(name = "testanswer")
public class TestAnswer {
	public TestAnswer() {
		super();
	}

	public TestAnswer(String questions, String answer, String month,
			boolean isUpload) {
		super();
		this.questions = questions;
		this.answer = answer;
		this.month = month;
		this.isUpload = isUpload;
	}

	@Id
	@Column(name = "id")
	private int id;

	@Column(name = "questions")
	private String questions;

	@Column(name = "answer")
	private String answer;

	@Column(name = "month")
	private String month;

	/**
	 * Stored in the column "isUpload". Its accessors are getIsUpload and setIsUpload rather than
	 * the JavaBean is-prefixed form.
	 */
	@Column(name = "isUpload")
	private boolean isUpload;

	public String getAnswer() {
		return answer;
	}

	public int getId() {
		return id;
	}

	public boolean getIsUpload() {
		return isUpload;
	}

	public String getMonth() {
		return month;
	}

	public String getQuestions() {
		return questions;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public void setQuestions(String questions) {
		this.questions = questions;
	}

	/**
	 * Prints all five fields in declaration order. An answer built with the four-argument
	 * constructor and false shows "TestAnswer [id=0, questions=..., answer=..., month=...,
	 * isUpload=false]".
	 */
	@Override
	public String toString() {
		return "TestAnswer [id=" + id + ", questions=" + questions
				+ ", answer=" + answer + ", month=" + month + ", isUpload="
				+ isUpload + "]";
	}

}
