// Part of the server stand-in (see StubServer): the requests of com.renlavex.common.webservice
// (ArticleApi): favorites, deleting diary notes, messages, article comments, password reset.
// Answers are {"code":"0"} or {"code":"1","msg":...}, as WebService.getErrorMessage reads them.
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommonRoutes {

	public static void register() {
		StubServer.route("controller=pay&action=AddFavoritesByPay", r -> {
			String email = r.param("email", "");
			String id = r.param("artical_id", "");
			if (email.isEmpty() || id.isEmpty()) {
				return error("请先登录");
			}
			if (favorite(email, id) == null) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("email", email);
				row.put("artical_id", id);
				Store.list("favorites").add(row);
			}
			return ok();
		});
		StubServer.route("controller=pay&action=DelFavoritesByPay", r -> {
			Map<String, Object> row = favorite(r.param("email", ""), r.param("artical_id", ""));
			if (row == null) {
				return error("没有收藏");
			}
			Store.list("favorites").remove(row);
			return ok();
		});
		StubServer.route("controller=pay&action=GetFavoritesByPay", r -> {
			String email = r.param("email", "");
			if (email.isEmpty()) {
				return error("请先登录");
			}
			List<Map<String, Object>> favorites = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : Store.where("favorites", "email", email)) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("artical_id", row.get("artical_id"));
				favorites.add(item);
			}
			Map<String, Object> answer = ok();
			answer.put("favorites", favorites);
			return answer;
		});
		StubServer.route("controller=user&action=doDelNote", r -> {
			List<String> ids = values(r, "note_id[]");
			if (ids.isEmpty()) {
				return error("没有要删除的日记");
			}
			String email = r.param("email", "");
			List<Map<String, Object>> notes = Store.list("notes");
			for (String id : ids) {
				for (Map<String, Object> note : Store.where("notes", "note_id", id)) {
					Object owner = note.get("email");
					if (owner != null && !email.equals(Store.text(owner))) {
						return error("不能删除别人的日记");
					}
					notes.remove(note);
				}
			}
			return ok();
		});
		StubServer.route("controller=artical&action=postmessage", r -> {
			String content = r.param("content", "");
			String to = r.param("post_email", "");
			if (content.trim().isEmpty() || to.isEmpty()) {
				return error("消息内容不能为空");
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("email", r.param("email", ""));
			row.put("post_email", to);
			row.put("content", content);
			row.put("created_at", String.valueOf(System.currentTimeMillis() / 1000));
			Store.add("messages", row);
			return ok();
		});
		StubServer.route("controller=artical&action=doCommentByArticalId", r -> {
			String comment = r.param("comment", "");
			String article = r.param("artical_id", "");
			if (comment.trim().isEmpty() || article.isEmpty()) {
				return error("评论内容不能为空");
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("artical_id", article);
			row.put("email", r.param("email", ""));
			row.put("content", comment);
			if (r.param("atemail") != null) {
				row.put("atemail", r.param("atemail"));
			}
			row.put("postdate", String.valueOf(System.currentTimeMillis() / 1000));
			Store.add("article_comments", row);
			return ok();
		});
		StubServer.route("controller=user&action=doLastPwd", r -> {
			String email = r.param("email", "");
			if (Store.where("users", "email", email).isEmpty()) {
				return error("该邮箱未注册");
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("email", email);
			Store.add("password_resets", row);
			return ok();
		});
	}

	private static Map<String, Object> favorite(String email, String id) {
		for (Map<String, Object> row : Store.where("favorites", "email", email)) {
			if (id.equals(Store.text(row.get("artical_id")))) {
				return row;
			}
		}
		return null;
	}

	/** Every value of a field that the form repeats ("note_id[]"), which Request.params keeps once. */
	private static List<String> values(Request r, String name) {
		List<String> out = new ArrayList<String>();
		for (String pair : new String(r.body, StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
				out.add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return out;
	}

	static Map<String, Object> ok() {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("code", "0");
		return answer;
	}

	static Map<String, Object> error(String msg) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("code", "1");
		answer.put("msg", msg);
		return answer;
	}
}
