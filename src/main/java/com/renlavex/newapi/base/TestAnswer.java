package com.renlavex.newapi.base;

import com.tgb.lk.a.a.a_2;
import com.tgb.lk.a.a.b_2;
import com.tgb.lk.a.a.c_2;

/**
 * Row type for the "testanswer" table; id is the b_2 field, which the four-argument constructor
 * leaves at zero.
 */
@c_2(a = "testanswer")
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

	@b_2
	@a_2(a = "id")
	private int id;

	@a_2(a = "questions")
	private String questions;

	@a_2(a = "answer")
	private String answer;

	@a_2(a = "month")
	private String month;

	/**
	 * Tracks whether the answer has been uploaded yet; the constructor sets it directly.
	 */
	@a_2(a = "isUpload")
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

	@Override
	public String toString() {
		return "TestAnswer [id=" + id + ", questions=" + questions
				+ ", answer=" + answer + ", month=" + month + ", isUpload="
				+ isUpload + "]";
	}

}
