/*
 * The cache key is appended to the recipe url as it stands. handleFood receives the raw reply
 * directly from run, on whatever thread runs this task.
 */
package com.renlavex.babyplan.activity.information;

import com.renlavex.common.webservice.ArticleApi;
import com.renlavex.common.webservice.WebService;

/**
 * Loads today's recipes for the baby's age in months (the screen's cache key) and hands them to
 * the screen, which keeps them for the day.
 */
public class ArticleLoadTask implements Runnable {

	private final Square1Activity activity;

	public ArticleLoadTask(Square1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handleFood(WebService.httpGetJson(ArticleApi.getTodayFoodUrl(activity.context) + activity.cacheKey));
	}
}
