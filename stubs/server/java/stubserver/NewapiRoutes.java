// Part of the server stand-in (see StubServer): the requests of com.renlavex.newapi. The forum API
// (callback=module.action&params=['a','b',...]) answers {"errCode":"0","info":...} or
// {"errCode":"101","errMessage":...}, as ParseJson reads them; a login sets the cookie that names
// the user in later requests, for the domain that the app's hosts share (.example). The accounts
// (data/users.json) are also those of the oauth API (GstRoutes). The test API
// (controller=...&action=...) answers {"code":"0",...}.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewapiRoutes {

	private static final String COOKIE = "babyplan_sid";

	public static void register() {
		StubServer.route("callback=user.login", r -> {
			List<String> a = args(r);
			Map<String, Object> user = null;
			for (Map<String, Object> row : Store.list("users")) {
				boolean named = a.size() > 1 && (a.get(0).equals(Store.text(row.get("email")))
						|| a.get(0).equals(Store.text(row.get("username"))) || a.get(0).equals(Store.text(row.get("mobile"))));
				if (named && a.get(1).equals(Store.text(row.get("password")))) {
					user = row;
				}
			}
			if (user == null) {
				return error("用户名或密码错误");
			}
			r.setCookie = COOKIE + "=" + Store.text(user.get("uid"))
					+ "; Expires=Thu, 31-Dec-99 23:59:59 GMT; Path=/; Domain=.example";
			return ok(publicUser(user));
		});
		StubServer.route("callback=user.register", r -> {
			// 邮箱(或昵称), 密码, 昵称, 渠道, 平台, 头像
			List<String> a = args(r);
			if (a.size() < 3 || a.get(2).trim().isEmpty()) {
				return error("昵称不能为空");
			}
			if (!Store.where("users", "username", a.get(2)).isEmpty()) {
				return error("昵称已被使用");
			}
			Map<String, Object> user = new LinkedHashMap<String, Object>();
			user.put("uid", String.valueOf(1001 + Store.list("users").size()));
			user.put("username", a.get(2));
			user.put("email", a.get(0).contains("@") ? a.get(0) : "");
			user.put("password", a.get(1));
			user.put("channel", a.size() > 3 ? a.get(3) : "");
			user.put("icon", a.size() > 5 ? a.get(5) : "");
			user.put("credit", "0");
			Store.list("users").add(user);
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("uid", user.get("uid"));
			return ok(info);
		});
		StubServer.route("callback=user.updateuser", r -> {
			// uid, 昵称, 性别, 手机, 地区
			List<String> a = args(r);
			Map<String, Object> user = a.isEmpty() ? null : first(Store.where("users", "uid", a.get(0)));
			if (user == null) {
				return error("用户不存在");
			}
			String[] fields = { "uid", "username", "gender", "mobile", "home" };
			for (int i = 1; i < fields.length && i < a.size(); i++) {
				user.put(fields[i], a.get(i));
			}
			return ok("true");
		});
		StubServer.route("callback=user.getBabys", r -> {
			Map<String, Object> user = loggedIn(r);
			if (user == null) {
				return error("请先登录");
			}
			return ok(Store.where("babies", "uid", Store.text(user.get("uid"))));
		});
		StubServer.route("callback=user.delBaby", r -> {
			Map<String, Object> user = loggedIn(r);
			List<String> a = args(r);
			Map<String, Object> baby = a.isEmpty() ? null : first(Store.where("babies", "bid", a.get(0)));
			if (user == null || baby == null || !user.get("uid").equals(baby.get("uid"))) {
				return error("没有这个宝宝");
			}
			Store.list("babies").remove(baby);
			return ok("true");
		});
		StubServer.route("callback=baby.setCurrent", r -> {
			Map<String, Object> baby = first(Store.where("babies", "bid", r.param("baby_id", "")));
			if (baby == null) {
				return error("没有这个宝宝");
			}
			for (Map<String, Object> row : Store.where("babies", "uid", Store.text(baby.get("uid")))) {
				row.put("lock", row == baby ? "1" : "0");
			}
			return ok("true");
		});
		StubServer.route("callback=user.getComments", r -> {
			// uid, 起始位置, 个数
			List<String> a = args(r);
			List<Map<String, Object>> comments = Store.where("user_comments", "uid", a.isEmpty() ? "" : a.get(0));
			int start = a.size() > 1 ? Integer.parseInt(a.get(1)) : 0;
			int amount = a.size() > 2 ? Integer.parseInt(a.get(2)) : 20;
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("count", String.valueOf(comments.size()));
			info.put("comments", slice(comments, start, amount));
			return ok(info);
		});
		StubServer.route("users/comments", r -> {
			// no uid: the user's own replies, the user that the oauth token names
			Map<String, Object> me = GstRoutes.user(r);
			String uid = r.param("uid", me == null ? "" : Store.text(me.get("uid")));
			List<Map<String, Object>> comments = Store.where("user_comments", "uid", uid);
			int cursor = r.intParam("cursor", 0);
			List<Map<String, Object>> page = slice(comments, cursor, 20);
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("comments", page);
			answer.put("cursor", cursor + page.size());
			return answer;
		});
		StubServer.route("callback=forum.getTopThreads", r -> {
			List<String> a = args(r);
			return ok(threads(a.isEmpty() ? "" : a.get(0), true, "0"));
		});
		StubServer.route("callback=forum.getThreads", r -> {
			// 版块, 起始位置, 个数, 页, 分类
			List<String> a = args(r);
			String fid = a.isEmpty() ? "" : a.get(0);
			int cursor = a.size() > 1 ? Integer.parseInt(a.get(1)) : 0;
			int amount = a.size() > 2 ? Integer.parseInt(a.get(2)) : 20;
			String typeId = a.size() > 4 ? a.get(4) : "0";
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("threads", slice(threads(fid, false, typeId), cursor, amount));
			info.put("hasTopThreads", threads(fid, true, "0"));
			return ok(info);
		});
		StubServer.route("callback=thread.getUserThreads", r -> {
			// uid, 起始位置[, 个数]
			List<String> a = args(r);
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : Store.where("forum_threads", "memberid", a.isEmpty() ? "" : a.get(0))) {
				Map<String, Object> theme = new LinkedHashMap<String, Object>();
				for (String field : new String[] { "tid", "subject", "replies", "postdate" }) {
					theme.put(field, row.get(field));
				}
				// what the user's theme lists show: a picture mark, the forum's name, the new replies
				theme.put("isattachurl", "0".equals(Store.text(row.get("ifupload"))) ? "0" : "1");
				Map<String, Object> forum = first(Store.where("forums", "fid", Store.text(row.get("fid"))));
				theme.put("forumname", forum == null ? "" : forum.get("name"));
				theme.put("cnt", String.valueOf(ForumRoutes.newReplies(a.get(0), Store.text(row.get("tid")))));
				mine.add(theme);
			}
			int start = a.size() > 1 ? Integer.parseInt(a.get(1)) : 0;
			int amount = a.size() > 2 ? Integer.parseInt(a.get(2)) : 20;
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("count", String.valueOf(mine.size()));
			info.put("threads", slice(mine, start, amount));
			return ok(info);
		});
		StubServer.route("controller=test&action=GetTestAllByBid", r -> {
			// TestReport posts the form; NewReport asks with GET for the reports by age.
			if (r.method.equals("GET")) {
				return BabyplanDataRoutes.reportsByAge(r);
			}
			List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : Store.where("test_reports", "email", r.param("email", ""))) {
				if (r.param("baby_id", "").equals(Store.text(row.get("baby_id")))) {
					reports.add(row);
				}
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("code", "0");
			answer.put("folder", reports);
			return answer;
		});
	}

	/** The values of the params field, "['a','b']". */
	static List<String> args(Request r) {
		List<String> out = new ArrayList<String>();
		Matcher m = Pattern.compile("'([^']*)'").matcher(r.param("params", ""));
		while (m.find()) {
			out.add(m.group(1));
		}
		return out;
	}

	/** The user whose login cookie the request carries, or null. */
	static Map<String, Object> loggedIn(Request r) {
		String uid = r.cookies.get(COOKIE);
		return uid == null ? null : first(Store.where("users", "uid", uid));
	}

	private static Map<String, Object> publicUser(Map<String, Object> user) {
		Map<String, Object> info = new LinkedHashMap<String, Object>(user);
		info.remove("password");
		return info;
	}

	/** A forum's threads: the topped ones, or the others of one type ("0" for all). */
	private static List<Map<String, Object>> threads(String fid, boolean topped, String typeId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : Store.where("forum_threads", "fid", fid)) {
			boolean isTop = !"0".equals(Store.text(row.get("topped")));
			if (isTop == topped && (typeId.equals("0") || typeId.equals(Store.text(row.get("typeid"))))) {
				out.add(row);
			}
		}
		return out;
	}

	static <T> List<T> slice(List<T> rows, int from, int amount) {
		from = Math.max(0, from);
		return from >= rows.size() ? new ArrayList<T>() : new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + amount)));
	}

	static Map<String, Object> first(List<Map<String, Object>> rows) {
		return rows.isEmpty() ? null : rows.get(0);
	}

	static Map<String, Object> ok(Object info) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("errCode", "0");
		answer.put("info", info);
		return answer;
	}

	static Map<String, Object> error(String message) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("errCode", "101");
		answer.put("errMessage", message);
		return answer;
	}
}
