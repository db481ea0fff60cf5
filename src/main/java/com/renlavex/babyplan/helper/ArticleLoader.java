/*
 * Network first, cache as fallback. The GET runs on the calling thread, so callers must keep this
 * off the main thread.
 */
package com.renlavex.babyplan.helper;

import android.content.Context;

import com.renlavex.babyplan.models.Json;
import com.renlavex.common.util.ContentCache;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.gst.common.entity.InformationActivityArtical;
import com.renlavex.gst.common.util.ParseJson;

import java.util.List;

/**
 * A page of the square's articles. The first page is kept for the day in the "cache_news"
 * cache under the article type, and read from there when the server cannot be reached.
 */
public class ArticleLoader {

	static final String CACHE = "cache_news";

	/** Null or empty when neither the server nor the cache has the page. */
	public List<InformationActivityArtical> fetchArticles(Context context, String url, int page, int articleType) {
		ContentCache cache = new ContentCache();
		String type = String.valueOf(articleType);
		String json = Json.getJSONObj(url);
		List<InformationActivityArtical> articles = ParseJson.parseNews(json);
		// Only a non-empty first page replaces the saved copy, so a failed or empty answer never
		// overwrites cached articles.
		if (page == 1 && articles != null && !articles.isEmpty()) {
			cache.saveDayCache(context, CACHE, DateUtil2.getFormateCreatedDate3(), json, type);
		} else if (page == 1) {
			articles = ParseJson.parseNews(cache.getDayCache(context, CACHE, type));
		}
		return articles;
	}
}
