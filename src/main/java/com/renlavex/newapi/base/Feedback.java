/*
 * Holds one test-feedback record. testFeedback requests the test controller's GetResutlByEmail
 * action for a baby, an age and a keyword, and ParseJson.parseFeedback turns the response into
 * these objects. Unlike the other models here, the request goes through InteractWithServer
 * together with the cookie stored in preferences.
 */
package com.renlavex.newapi.base;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.newapi.ParseJson;
import com.renlavex.newapi.model.InteractWithServer;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试反馈Model
 * 
 */
public class Feedback {

	private String bage;
	private String keyword;
	private String answer;
	private String isshow;
	private String content;
	private String title;
	private String discrimination;
	private String difficulty;

	/**
	 * The keyword argument is sent as the keyword_id parameter. All three values are appended
	 * unencoded.
	 */
	public List<Feedback> testFeedback(Context context, String bid,
			String age, String keyword) {
		AppConfig appConfig = new AppConfig();
		String url = appConfig.getApiBaseUrl(context) + "bodoo2.60.php?"
				+ "controller=test&action=GetResutlByEmail&bid=" + bid
				+ "&age=" + age + "&keyword_id=" + keyword;
		// A new Cookie is loaded from the "cookie" preferences on every call, so a cookie saved
		// after this call is not seen by it.
		String result = new InteractWithServer().getJsonObj(url,
				new Cookie(context));
		List<Feedback> feedback = new ArrayList<Feedback>();
		// The empty list created first is replaced, so the caller gets exactly what parseFeedback
		// returns.
		feedback = ParseJson.parseFeedback(result);
		return feedback;
	}

	public String getBage() {
		return bage;
	}

	public void setBage(String bage) {
		this.bage = bage;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getIsshow() {
		return isshow;
	}

	public void setIsshow(String isshow) {
		this.isshow = isshow;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDiscrimination() {
		return discrimination;
	}

	public void setDiscrimination(String discrimination) {
		this.discrimination = discrimination;
	}

	public String getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}

}
