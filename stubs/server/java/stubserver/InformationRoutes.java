// Part of the server stand-in (see StubServer): the article requests of the home, news and
// square screens (com.renlavex.babyplan.activity.information): an article with its readings, its
// comments (the replies posted to it, as to a forum thread), the user's favourites of it (kept as
// thread favourites), the news list for the baby's age, and the square's announcements
// (data/announcements.json). The articles are those of data/articles.json, with the videos, goods
// and outside links of data/article_extras.json.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InformationRoutes {

	static final int COMMENTS_PAGE = 20;
	static final int ARTICLES_PAGE = 20;
	/** The readings sent under an article: five, within the ten the screen has room for. */
	static final int READINGS = 5;

	public static void register() {
		// article/show?article_id=: {favorite_total, in_favorite, post_total, article: [...], readings: [...]}
		StubServer.route("article/show", r -> {
			Map<String, Object> row = article(r.param("article_id", ""));
			if (row == null) {
				return NewapiRoutes.error("文章不存在");
			}
			String tid = Store.text(row.get("tid"));
			Map<String, Object> user = GstRoutes.user(r);
			Map<String, Object> extra = extra(tid);
			Map<String, Object> article = new LinkedHashMap<String, Object>();
			article.put("id", tid);
			article.put("title", row.get("title"));
			article.put("content", row.get("content"));
			article.put("pictures", pictures(row));
			List<Map<String, Object>> videos = new ArrayList<Map<String, Object>>();
			if (!text(extra, "youku_id").isEmpty()) {
				Map<String, Object> video = new LinkedHashMap<String, Object>();
				video.put("youku_id", extra.get("youku_id"));
				video.put("url", "");
				videos.add(video);
			}
			article.put("videos", videos);
			article.put("goods_ids", extra.containsKey("goods_ids") ? extra.get("goods_ids") : new ArrayList<Object>());
			List<Map<String, Object>> readings = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> other : Store.where("articles", "category_id", Store.text(row.get("category_id")))) {
				if (other != row && readings.size() < READINGS) {
					Map<String, Object> reading = new LinkedHashMap<String, Object>();
					reading.put("article_id", other.get("tid"));
					reading.put("title", other.get("title"));
					reading.put("pictures", pictures(other));
					readings.add(reading);
				}
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("favorite_total", Store.where("thread_favors", "tid", tid).size());
			answer.put("in_favorite", user != null && ForumRoutes.favored(user, tid) != null ? 1 : 0);
			answer.put("post_total", Store.where("user_comments", "tid", tid).size());
			answer.put("article", Collections.singletonList(article));
			answer.put("readings", readings);
			return answer;
		});
		// The page to read beyond the article, when it has one.
		StubServer.route("article/outside_link", r -> {
			Map<String, Object> link = new LinkedHashMap<String, Object>();
			Map<String, Object> extra = extra(r.param("article_id", ""));
			for (String key : new String[] { "title", "link", "image", "link_describe" }) {
				link.put(key, text(extra, key));
			}
			return link;
		});
		// article_id, sort_type (DESC newest first), cursor (comments already shown)
		StubServer.route("article/get_comments", r -> {
			String tid = r.param("article_id", "");
			if (article(tid) == null) {
				return NewapiRoutes.error("文章不存在");
			}
			List<Map<String, Object>> rows = Store.where("user_comments", "tid", tid);
			rows.sort(Comparator.comparingInt(row -> ForumRoutes.number(row.get("pid"))));
			if (!"ASC".equalsIgnoreCase(r.param("sort_type", "DESC"))) {
				Collections.reverse(rows);
			}
			int cursor = Math.max(0, r.intParam("cursor", 0));
			List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : NewapiRoutes.slice(rows, cursor, COMMENTS_PAGE)) {
				Map<String, Object> comment = comment(row);
				List<Map<String, Object>> quotes = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> quoted : Store.where("user_comments", "pid", Store.text(row.get("replyfor")))) {
					quotes.add(comment(quoted));
				}
				comment.put("quotes", quotes);
				comments.add(comment);
			}
			int next = cursor + comments.size();
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("next_cursor", next);
			answer.put("previous_cursor", cursor);
			answer.put("next_cursor_str", String.valueOf(next));
			answer.put("previous_cursor_str", String.valueOf(cursor));
			answer.put("comments", comments);
			return answer;
		});
		StubServer.route("article/favorite", r -> favorite(r, true));
		StubServer.route("article/destroy_favorite", r -> favorite(r, false));
		// cursor (articles already listed); a guest sends the baby's birthday (unix seconds), a
		// user's current baby gives the age.
		StubServer.route("article/list", r -> {
			int months = months(r);
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : Store.list("articles")) {
				if (CommonRoutes.forAge(row, months)) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("article_id", row.get("tid"));
					item.put("title", row.get("title"));
					item.put("is_video", text(extra(Store.text(row.get("tid"))), "youku_id").isEmpty() ? "0" : "1");
					item.put("pictures", pictures(row));
					data.add(item);
				}
			}
			int cursor = Math.max(0, r.intParam("cursor", 0));
			List<Map<String, Object>> page = NewapiRoutes.slice(data, cursor, ARTICLES_PAGE);
			Map<String, Object> group = new LinkedHashMap<String, Object>();
			group.put("data", page);
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("cursor", String.valueOf(cursor + page.size()));
			answer.put("articles", page.isEmpty() ? new ArrayList<Object>() : Collections.singletonList(group));
			return answer;
		});
		StubServer.route("callback=forum.getAnnouncement", r -> NewapiRoutes.ok(Store.list("announcements")));
	}

	private static Map<String, Object> article(String tid) {
		return NewapiRoutes.first(Store.where("articles", "tid", tid));
	}

	private static Map<String, Object> extra(String tid) {
		Map<String, Object> extra = NewapiRoutes.first(Store.where("article_extras", "tid", tid));
		return extra != null ? extra : new LinkedHashMap<String, Object>();
	}

	/** A field as text, "" when the row has none. */
	private static String text(Map<String, Object> row, String key) {
		return row.containsKey(key) ? Store.text(row.get(key)) : "";
	}

	/** The article's first picture, in the sizes the app asks for. */
	private static Map<String, Object> pictures(Map<String, Object> row) {
		String url = "";
		Object attach = row.get("attach");
		for (Object o : attach instanceof List ? (List<?>) attach : new ArrayList<Object>()) {
			if (url.isEmpty() && "img".equals(((Map<?, ?>) o).get("type"))) {
				url = Store.text(((Map<?, ?>) o).get("attachurl"));
			}
		}
		Map<String, Object> pictures = new LinkedHashMap<String, Object>();
		pictures.put("small", url);
		pictures.put("middle", url);
		pictures.put("big", url);
		return pictures;
	}

	/** A reply to the article as the comment list shows it, with its writer. */
	private static Map<String, Object> comment(Map<String, Object> row) {
		Map<String, Object> writer = NewapiRoutes.first(Store.where("users", "uid", Store.text(row.get("uid"))));
		Map<String, Object> comment = new LinkedHashMap<String, Object>();
		comment.put("post_id", ForumRoutes.number(row.get("pid")));
		comment.put("content", row.get("content"));
		comment.put("created_at", ForumRoutes.minute(row.get("postdate")));
		comment.put("user_id", ForumRoutes.number(row.get("uid")));
		comment.put("username", writer != null ? writer.get("username") : row.get("author"));
		comment.put("avatar", writer != null ? text(writer, "icon") : "");
		// the writer's area id, as the comment rows look it up
		comment.put("city", writer != null ? text(writer, "home") : "");
		// the writer's babies, forum level and VIP, as the comment rows show them
		comment.put("baby_num", Store.where("babies", "uid", Store.text(row.get("uid"))).size());
		comment.put("gender", writer != null ? ForumRoutes.number(writer.get("gender")) : 0);
		Map<String, Object> level = writer != null ? NewapiRoutes.first(Store.where("forum_levels", "gid", text(writer, "groupid"))) : null;
		comment.put("level_tip", level != null ? level.get("grouptitle") : "");
		comment.put("is_vip", writer != null && GstRoutes.isVip(writer) ? 1 : 0);
		return comment;
	}

	/** Adds or takes back the user's favourite of the article; the article's count of them. */
	private static Object favorite(Request r, boolean add) {
		Map<String, Object> user = GstRoutes.user(r);
		if (user == null) {
			return GstRoutes.notLoggedIn();
		}
		String tid = r.param("article_id", "");
		if (article(tid) == null) {
			return GstRoutes.error("4", "文章不存在");
		}
		Map<String, Object> row = ForumRoutes.favored(user, tid);
		if (add && row == null) {
			row = new LinkedHashMap<String, Object>();
			row.put("uid", Store.text(user.get("uid")));
			row.put("tid", tid);
			Store.list("thread_favors").add(row);
		} else if (!add && row != null) {
			Store.list("thread_favors").remove(row);
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("favorite_total", Store.where("thread_favors", "tid", tid).size());
		return answer;
	}

	/** The baby's age in whole months: the user's current baby, else the birthday sent. */
	private static int months(Request r) {
		return Math.max(0, BabyplanDataRoutes.months(r, GstRoutes.user(r)));
	}
}
