// Part of the server stand-in (see StubServer): the help desk that the screens of
// com.valvavia.cyvelix reach through com.cyvelix.api.UrlBuilder (helpdesk.service.example/apiv2/).
// The help centre's categories, forums and articles come from the sample data in
// helpdesk_categories.json and helpdesk_posts.json; tickets with their fields and comments from
// helpdesk_requests.json, and they keep what is sent. Signing in by email makes a help desk
// account with a token ("jwttoken") that the ticket requests carry; a ticket belongs to the
// email that sent it. Answers are in the shapes that ModelParser and the screens read: a refusal
// is {"error":1,"message":...}, except that an upload's answer always has "error".
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class HelpdeskRoutes {

	private static final int PAGE_SIZE = 10;

	@SuppressWarnings("unchecked")
	public static void register() {
		StubServer.route("apiv2/users/login", r -> {
			String email = r.param("email", "");
			if (email.isEmpty()) {
				return error("请填写邮箱");
			}
			List<Map<String, Object>> found = Store.where("helpdesk_users", "email", email);
			Map<String, Object> user;
			if (found.isEmpty()) {
				user = new LinkedHashMap<String, Object>();
				user.put("email", email);
				user.put("name", r.param("name", email));
				user = Store.add("helpdesk_users", user);
			} else {
				user = found.get(0);
			}
			user.put("jwttoken", UUID.randomUUID().toString());
			return Map.of("user", user);
		});
		StubServer.route("apiv2/categories", r -> Map.of("categories", titles(Store.list("helpdesk_categories"))));
		StubServer.route("apiv2/forums", r -> {
			String category = r.param("category_id", "");
			List<Map<String, Object>> forums = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : Store.list("helpdesk_categories")) {
				if (category.isEmpty() || category.equals(Store.text(row.get("id")))) {
					forums.addAll((List<Map<String, Object>>) row.get("forums"));
				}
			}
			return Map.of("forums", titles(forums));
		});
		StubServer.route("apiv2/posts", r -> {
			String forum = r.param("forum_id", "");
			return Map.of("posts", titles(forum.isEmpty() ? Store.list("helpdesk_posts") : Store.where("helpdesk_posts", "forum_id", forum)));
		});
		StubServer.route("apiv2/posts/search", r -> {
			String query = r.param("query", "");
			List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : Store.list("helpdesk_posts")) {
				if (!query.isEmpty() && (Store.text(row.get("title")).contains(query) || Store.text(row.get("content")).contains(query))) {
					posts.add(row);
				}
			}
			return Map.of("posts", titles(posts));
		});
		StubServer.route("apiv2/posts/view", r -> {
			List<Map<String, Object>> found = Store.where("helpdesk_posts", "id", r.param("post_id"));
			return found.isEmpty() ? error("文档不存在") : Map.of("post", found.get(0));
		});
		// The article as a web page, for a link in another article.
		StubServer.route("apiv2/posts/page", r -> {
			r.contentType = "text/html; charset=utf-8";
			List<Map<String, Object>> found = Store.where("helpdesk_posts", "id", r.param("post_id"));
			return found.isEmpty() ? new StubServer.Status(404, "文档不存在")
					: "<html><body><h3>" + found.get(0).get("title") + "</h3>" + found.get(0).get("content") + "</body></html>";
		});
		// Each file part of the multipart post is kept, under a new token, until a ticket names it.
		StubServer.route("apiv2/attachments/upload", r -> {
			if (user(r) == null) {
				return upload(1, "请先登录", null);
			}
			List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> file : files(r.body)) {
				file.put("token", UUID.randomUUID().toString());
				file.put("content_url", "http://" + r.host + "/apiv2/attachments/file?token=" + file.get("token"));
				Store.list("helpdesk_uploads").add(file);
				Map<String, Object> data = new LinkedHashMap<String, Object>(file);
				data.remove("bytes");
				datas.add(data);
			}
			return datas.isEmpty() ? upload(1, "没有文件", null) : upload(0, null, datas);
		});
		StubServer.route("apiv2/attachments/file", r -> {
			List<Map<String, Object>> found = Store.where("helpdesk_uploads", "token", r.param("token"));
			if (found.isEmpty()) {
				return new StubServer.Status(404, "no such file");
			}
			r.contentType = "application/octet-stream";
			return found.get(0).get("bytes");
		});
		StubServer.route("apiv2/requests/create", r -> {
			Map<String, Object> user = user(r);
			if (user == null) {
				return error("请先登录");
			}
			String content = r.param("content", "").trim();
			if (content.isEmpty()) {
				return error("请填写反馈内容");
			}
			List<Object> attachments = new ArrayList<Object>();
			for (String token : new Gson().fromJson(r.param("uploads", "[]"), String[].class)) {
				for (Map<String, Object> file : Store.where("helpdesk_uploads", "token", token)) {
					Map<String, Object> attachment = new LinkedHashMap<String, Object>(file);
					attachment.remove("bytes");
					attachments.add(attachment);
				}
			}
			String now = now();
			Map<String, Object> ticket = new LinkedHashMap<String, Object>();
			ticket.put("email", user.get("email"));
			ticket.put("title", r.param("title", ""));
			ticket.put("description", content);
			ticket.put("status", "待处理");
			ticket.put("created_at", now);
			ticket.put("updated_at", now);
			ticket.put("fields", fields(r.param("custom_fields", "")));
			List<Object> comments = new ArrayList<Object>();
			comments.add(comment(user, content, now, attachments));
			ticket.put("comments", comments);
			Store.add("helpdesk_requests", ticket);
			return Map.of("request", summary(ticket));
		});
		// Newest first, ten a page; "next_page" only while more pages follow.
		StubServer.route("apiv2/requests", r -> {
			Map<String, Object> user = user(r);
			if (user == null) {
				return error("请先登录");
			}
			List<Map<String, Object>> tickets = Store.where("helpdesk_requests", "email", Store.text(user.get("email")));
			Collections.reverse(tickets);
			int page = Math.max(1, r.intParam("page", 1));
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> ticket : Store.page(tickets, page, PAGE_SIZE)) {
				rows.add(summary(ticket));
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("requests", rows);
			if (page * PAGE_SIZE < tickets.size()) {
				answer.put("next_page", page + 1);
			}
			return answer;
		});
		StubServer.route("apiv2/requests/comments", r -> {
			Map<String, Object> ticket = ticket(r, "request_id");
			if (ticket == null) {
				return error("工单不存在");
			}
			List<Object> comments = new ArrayList<Object>();
			for (Map<String, Object> comment : (List<Map<String, Object>>) ticket.get("comments")) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(comment);
				row.put("request", summary(ticket));
				comments.add(row);
			}
			return Map.of("comments", comments);
		});
		StubServer.route("apiv2/requests/reply", r -> {
			Map<String, Object> ticket = ticket(r, "request_id");
			if (ticket == null) {
				return error("工单不存在");
			}
			String content = r.param("content", "").trim();
			if (content.isEmpty()) {
				return error("请填写回复内容");
			}
			Map<String, Object> comment = comment(user(r), content, now(), new ArrayList<Object>());
			((List<Object>) ticket.get("comments")).add(comment);
			ticket.put("updated_at", comment.get("created_at"));
			return Map.of("comment", comment);
		});
		StubServer.route("apiv2/ticket_fields", r -> {
			Map<String, Object> ticket = ticket(r, "ticket_id");
			return ticket == null ? error("工单不存在") : Map.of("ticket_field", ticket.get("fields"));
		});
	}

	/** The signed-in help desk user that the request's token names, or null. */
	private static Map<String, Object> user(Request r) {
		return NewapiRoutes.first(Store.where("helpdesk_users", "jwttoken", r.param("jwttoken", "")));
	}

	/** The ticket that the field names, when it is the signed-in user's; else null. */
	private static Map<String, Object> ticket(Request r, String field) {
		Map<String, Object> user = user(r);
		for (Map<String, Object> ticket : Store.where("helpdesk_requests", "id", r.param(field))) {
			if (user != null && Store.text(user.get("email")).equals(Store.text(ticket.get("email")))) {
				return ticket;
			}
		}
		return null;
	}

	private static List<Object> titles(List<Map<String, Object>> rows) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> row : rows) {
			out.add(Map.of("id", Store.text(row.get("id")), "title", row.get("title")));
		}
		return out;
	}

	private static Map<String, Object> summary(Map<String, Object> ticket) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "id", "title", "description", "status", "created_at", "updated_at" }) {
			out.put(key, Store.text(ticket.get(key)));
		}
		return out;
	}

	private static Map<String, Object> comment(Map<String, Object> user, String content, String time, List<Object> attachments) {
		Map<String, Object> comment = new LinkedHashMap<String, Object>();
		comment.put("author_name", user.get("name"));
		comment.put("content", content);
		comment.put("created_at", time);
		comment.put("attachments", attachments);
		return comment;
	}

	/** The ticket's fields from the app's custom fields, when they are a JSON list of names and values. */
	private static List<Map<String, Object>> fields(String custom) {
		try {
			List<Map<String, Object>> fields = new Gson().fromJson(custom, new TypeToken<List<Map<String, Object>>>() { }.getType());
			return fields == null ? new ArrayList<Map<String, Object>>() : fields;
		} catch (RuntimeException e) {
			return new ArrayList<Map<String, Object>>();
		}
	}

	/** The file parts of a multipart body, each as its file name and bytes. */
	static List<Map<String, Object>> files(byte[] body) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
		int lineEnd = text.indexOf("\r\n");
		if (lineEnd < 0) {
			return files;
		}
		for (String part : text.split(Pattern.quote(text.substring(0, lineEnd)))) {
			int headEnd = part.indexOf("\r\n\r\n");
			int name = part.indexOf("filename=\"");
			if (headEnd < 0 || name < 0 || name > headEnd) {
				continue;
			}
			String fileName = part.substring(name + 10, part.indexOf('"', name + 10));
			String data = part.substring(headEnd + 4);
			data = data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data;
			Map<String, Object> file = new LinkedHashMap<String, Object>();
			file.put("name", new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			file.put("bytes", data.getBytes(StandardCharsets.ISO_8859_1));
			files.add(file);
		}
		return files;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static Map<String, Object> upload(int error, String message, List<Map<String, Object>> datas) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("error", error);
		if (message != null) {
			answer.put("message", message);
		}
		if (datas != null) {
			answer.put("datas", datas);
		}
		return answer;
	}

	private static Map<String, Object> error(String message) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("error", 1);
		answer.put("message", message);
		return answer;
	}
}
