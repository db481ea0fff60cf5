/*
 * Holds one game entry's string fields and offers a static helper that turns a raw response into a
 * list of entries. gameValue passes its input through Json.getJSONObj and hands the result to
 * ParseJson.getGame. The list that helper returns is what callers get, with no extra checks here.
 */
package com.renlavex.babyplan.add.base;

import com.renlavex.babyplan.models.Json;
import com.renlavex.babyplan.models.ParseJson;

import java.util.ArrayList;
import java.util.List;

public class Game {
	private String artical_id;
	private String bage;
	private String content;
	private String content2;
	private String eage;
	private String game_information_id;
	private String level;
	private String pic_url;
	private String title;
	private String topics_category_id;

	/**
	 * The result is exactly what ParseJson.getGame returns for the string that Json.getJSONObj
	 * produced. Nothing here handles a null or empty result, so whatever those calls give back,
	 * including null, reaches the caller unchanged.
	 */
	public static List<Game> gameValue(String json) {
		String result = Json.getJSONObj(json);
		List<Game> datalist = new ArrayList<Game>();
		List<Game> lGame = null;
		lGame = ParseJson.getGame(result);
		return lGame;
	}

	public String getArtical_id() {
		return artical_id;
	}

	public String getBage() {
		return bage;
	}

	public String getContent() {
		return content;
	}

	public String getContent2() {
		return content2;
	}

	public String getEage() {
		return eage;
	}

	public String getGame_information_id() {
		return game_information_id;
	}

	public String getLevel() {
		return level;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getTitle() {
		return title;
	}

	public String getTopics_category_id() {
		return topics_category_id;
	}

	public void setArtical_id(String artical_id) {
		this.artical_id = artical_id;
	}

	public void setBage(String bage) {
		this.bage = bage;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContent2(String content2) {
		this.content2 = content2;
	}

	public void setEage(String eage) {
		this.eage = eage;
	}

	public void setGame_information_id(String game_information_id) {
		this.game_information_id = game_information_id;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTopics_category_id(String topics_category_id) {
		this.topics_category_id = topics_category_id;
	}

}
