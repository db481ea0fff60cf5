// Part of the server stand-in (see StubServer): the rest of the forum API that com.renlavex.newapi
// calls (callback=module.action): the forums and their counts, hot threads, one thread, posting a
// thread or a reply, favourites, search, private messages and system notices, following other
// users, levels and prestige, avatars, and a baby's dynamics and ability scores (computed from the
// baby's test reports). Answers as in NewapiRoutes: {"errCode":"0","info":...} or errCode 101 with
// errMessage; the user who acts is the one whose login cookie comes with the request. Sample data
// in data/forums, forum_levels, forum_messages, forum_friends, thread_favors, search_words.
package stubserver;

import com.google.gson.Gson;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ForumRoutes {

	public static void register() {
		// Users
		StubServer.route("callback=user.getLevel", r -> {
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("group", Store.list("forum_levels"));
			return NewapiRoutes.ok(info);
		});
		StubServer.route("callback=user.getPrestige", r -> {
			// uid: prestige 2 a thread and 1 a reply, rank among all users
			String uid = arg(r, 0);
			int mine = prestige(uid);
			int rank = 1;
			for (Map<String, Object> user : Store.list("users")) {
				if (prestige(Store.text(user.get("uid"))) > mine) {
					rank++;
				}
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("rank", String.valueOf(rank));
			info.put("rvrc", String.valueOf(mine));
			info.put("userTotal", String.valueOf(Store.list("users").size()));
			return NewapiRoutes.ok(info);
		});
		StubServer.route("callback=user.isRegister", r -> {
			// third-party account, nickname: the uid of the account, registered on first use
			String openid = arg(r, 0);
			Map<String, Object> user = NewapiRoutes.first(Store.where("users", "openid", openid));
			if (user == null) {
				String name = arg(r, 1).trim();
				if (openid.isEmpty() || name.isEmpty()) {
					return NewapiRoutes.error("昵称不能为空");
				}
				if (!Store.where("users", "username", name).isEmpty()) {
					return NewapiRoutes.error("昵称已被使用");
				}
				user = new LinkedHashMap<String, Object>();
				user.put("uid", String.valueOf(1001 + Store.list("users").size()));
				user.put("username", name);
				user.put("openid", openid);
				user.put("icon", "");
				user.put("groupid", "1");
				user.put("credit", "0");
				Store.list("users").add(user);
			}
			return NewapiRoutes.ok(Store.text(user.get("uid")));
		});
		StubServer.route("callback=user.uploadicon", r -> {
			Map<String, Object> user = NewapiRoutes.first(Store.where("users", "uid", arg(r, 0)));
			if (user == null || !hasFile(r)) {
				return NewapiRoutes.error(user == null ? "用户不存在" : "没有图片");
			}
			user.put("icon", "http://img.photos.example/avatars/u" + user.get("uid") + ".jpg");
			return NewapiRoutes.ok(icon(user));
		});
		StubServer.route("callback=user.uploadbabyicon", r -> {
			Map<String, Object> baby = NewapiRoutes.first(Store.where("babies", "bid", arg(r, 0)));
			if (baby == null || !hasFile(r)) {
				return NewapiRoutes.error(baby == null ? "没有这个宝宝" : "没有图片");
			}
			baby.put("icon", "http://img.photos.example/babies/b" + Store.text(baby.get("bid")) + ".jpg");
			return NewapiRoutes.ok(icon(baby));
		});

		// Forums
		StubServer.route("callback=forum.getforums", r -> {
			List<Map<String, Object>> forums = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> top : Store.where("forums", "parent", "0")) {
				List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : Store.where("forums", "parent", Store.text(top.get("fid")))) {
					Map<String, Object> child = new LinkedHashMap<String, Object>(row);
					child.putAll(counts(Store.text(row.get("fid"))));
					children.add(child);
				}
				Map<String, Object> forum = new LinkedHashMap<String, Object>(top);
				forum.put("child", children);
				forums.add(forum);
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("forums", forums);
			return NewapiRoutes.ok(info);
		});
		// [fid]: the counts of one forum, else of all
		StubServer.route("callback=forum.getCount", r -> NewapiRoutes.ok(counts(arg(r, 0))));
		StubServer.route("callback=forum.getTopThreadInfosV3", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(Store.list("forum_threads"));
			rows.sort(Comparator.comparingInt(row -> -number(row.get("replies"))));
			List<Map<String, Object>> hot = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : NewapiRoutes.slice(rows, 0, 5)) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				for (String field : new String[] { "tid", "fid", "subject", "replies", "ifupload" }) {
					item.put(field, row.get(field));
				}
				Map<String, Object> forum = NewapiRoutes.first(Store.where("forums", "fid", Store.text(row.get("fid"))));
				item.put("name", forum == null ? "" : forum.get("name"));
				List<?> attachs = (List<?>) row.get("attachs");
				item.put("attachurl", attachs == null || attachs.isEmpty() ? "" : ((Map<?, ?>) attachs.get(0)).get("url"));
				hot.add(item);
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("threads", hot);
			return NewapiRoutes.ok(info);
		});

		// Threads
		StubServer.route("callback=thread.like", r -> {
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("like", String.valueOf(Store.where("thread_favors", "tid", arg(r, 0)).size()));
			return NewapiRoutes.ok(info);
		});
		StubServer.route("callback=thread.favor", r -> favor(r, true));
		StubServer.route("callback=thread.unfavor", r -> favor(r, false));
		StubServer.route("callback=thread.getcollection", r -> {
			// page (from 1), amount: the user's favourites, newest first
			Map<String, Object> user = NewapiRoutes.loggedIn(r);
			if (user == null) {
				return NewapiRoutes.error("请先登录");
			}
			List<Map<String, Object>> mine = Store.where("thread_favors", "uid", Store.text(user.get("uid")));
			Collections.reverse(mine);
			List<String> tids = new ArrayList<String>();
			List<Map<String, Object>> threads = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> favor : Store.page(mine, number(arg(r, 0)), Math.max(1, number(arg(r, 1))))) {
				String tid = Store.text(favor.get("tid"));
				Map<String, Object> row = thread(tid);
				if (row == null) {
					row = NewapiRoutes.first(Store.where("articles", "tid", tid));
				}
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("tid", tid);
				if (row != null) {
					item.put("subject", row.get("subject"));
					item.put("fid", row.get("fid"));
					item.put("replies", row.get("replies"));
					item.put("authorid", row.get("memberid"));
				}
				tids.add(tid);
				threads.add(item);
			}
			Map<String, Object> favors = new LinkedHashMap<String, Object>();
			favors.put("tids", tids);
			favors.put("threads", threads);
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("favors", favors);
			return NewapiRoutes.ok(info);
		});
		StubServer.route("callback=thread.post", r -> {
			// fid, subject, content (both url-encoded), "", 1, 1, 0, 0, 0, type, device
			Map<String, Object> user = NewapiRoutes.loggedIn(r);
			if (user == null) {
				return NewapiRoutes.error("请先登录");
			}
			List<String> a = args(r);
			String fid = arg(a, 0);
			if (Store.where("forums", "fid", fid).isEmpty() || "0".equals(fid)) {
				return NewapiRoutes.error("版块不存在");
			}
			String subject = decode(arg(a, 1)).trim();
			String content = decode(arg(a, 2)).trim();
			if (subject.isEmpty() || content.isEmpty()) {
				return NewapiRoutes.error("标题和内容不能为空");
			}
			int max = 0;
			for (Map<String, Object> row : Store.list("forum_threads")) {
				max = Math.max(max, number(row.get("tid")));
			}
			String now = String.valueOf(System.currentTimeMillis() / 1000);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("tid", String.valueOf(max + 1));
			row.put("fid", fid);
			row.put("typeid", arg(a, 9).isEmpty() ? "0" : arg(a, 9));
			row.put("subject", subject);
			row.put("content", content);
			row.put("author", user.get("username"));
			row.put("memberid", Store.text(user.get("uid")));
			row.put("icon", user.get("icon"));
			row.put("groupid", user.get("groupid"));
			row.put("channel", user.get("channel"));
			row.put("isvip", "0");
			row.put("replies", "0");
			row.put("hits", "0");
			row.put("lastpost", now);
			row.put("postdate", now);
			for (String flag : new String[] { "topped", "digest", "news", "locked" }) {
				row.put(flag, "0");
			}
			List<Map<String, Object>> attachs = new ArrayList<Map<String, Object>>();
			if (hasFile(r)) {
				Map<String, Object> pic = new LinkedHashMap<String, Object>();
				pic.put("url", "http://img.photos.example/threads/" + row.get("tid") + ".jpg");
				pic.put("miniurl", "http://img.photos.example/threads/" + row.get("tid") + "_s.jpg");
				attachs.add(pic);
			}
			row.put("attachs", attachs);
			row.put("ifupload", attachs.isEmpty() ? "0" : "1");
			Store.list("forum_threads").add(0, row);
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("tid", row.get("tid"));
			info.put("ifcheck", "1");
			info.put("credits", "发帖成功，积分+" + credit(user, 2));
			return NewapiRoutes.ok(info);
		});
		StubServer.route("callback=thread.postReply", r -> {
			// tid, "", content (url-encoded), pid replied to ("0" for none)
			Map<String, Object> user = NewapiRoutes.loggedIn(r);
			if (user == null) {
				return NewapiRoutes.error("请先登录");
			}
			List<String> a = args(r);
			// an article's comments are replies to it (InformationRoutes lists them)
			Map<String, Object> thread = thread(arg(a, 0)) != null ? thread(arg(a, 0))
					: NewapiRoutes.first(Store.where("articles", "tid", arg(a, 0)));
			if (thread == null) {
				return NewapiRoutes.error("帖子不存在");
			}
			if ("1".equals(Store.text(thread.get("locked")))) {
				return NewapiRoutes.error("帖子已锁定，不能回复");
			}
			String content = decode(arg(a, 2)).trim();
			if (content.isEmpty()) {
				return NewapiRoutes.error("回复内容不能为空");
			}
			String now = String.valueOf(System.currentTimeMillis() / 1000);
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			reply.put("pid", nextPid());
			reply.put("uid", Store.text(user.get("uid")));
			reply.put("tid", Store.text(thread.get("tid")));
			reply.put("fid", thread.get("fid"));
			reply.put("subject", thread.get("subject"));
			reply.put("title", thread.get("subject"));
			reply.put("author", user.get("username"));
			reply.put("content", content);
			reply.put("replyfor", arg(a, 3).isEmpty() ? "0" : arg(a, 3));
			reply.put("postdate", now);
			Store.list("user_comments").add(reply);
			thread.put("replies", String.valueOf(number(thread.get("replies")) + 1));
			thread.put("lastpost", now);
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("pid", reply.get("pid"));
			info.put("ifcheck", "1");
			info.put("credits", "回复成功，积分+" + credit(user, 1));
			return NewapiRoutes.ok(info);
		});
		StubServer.route("callback=thread.getcomments", r -> {
			// tid, pid after which the page starts ("0" first), amount, 0, order (0 oldest first)
			List<String> a = args(r);
			List<Map<String, Object>> rows = Store.where("user_comments", "tid", arg(a, 0));
			rows.sort(Comparator.comparingLong(row -> Long.parseLong(Store.text(row.get("postdate")))));
			if ("1".equals(arg(a, 4))) {
				Collections.reverse(rows);
			}
			int from = 0;
			for (int i = 0; i < rows.size(); i++) {
				if (Store.text(rows.get(i).get("pid")).equals(arg(a, 1))) {
					from = i + 1;
				}
			}
			List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : NewapiRoutes.slice(rows, from, Math.max(1, number(arg(a, 2))))) {
				Map<String, Object> comment = new LinkedHashMap<String, Object>(row);
				comment.putAll(person(Store.text(row.get("uid"))));
				comment.put("authorid", Store.text(row.get("uid")));
				comment.put("author", Store.text(comment.containsKey("username") ? comment.get("username") : row.get("author")));
				// a reply's pictures, as a thread's (the comment lists read them)
				comment.putIfAbsent("attachs", new ArrayList<Object>());
				comments.add(comment);
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("count", String.valueOf(rows.size()));
			info.put("comments", comments);
			return NewapiRoutes.ok(info);
		});
		StubServer.route("callback=thread.readComments", r -> {
			// tid: the replies to the user's thread are read
			for (Map<String, Object> reply : Store.where("user_comments", "tid", arg(r, 0))) {
				reply.put("read", "1");
			}
			return NewapiRoutes.ok("true");
		});

		// Search
		StubServer.route("callback=search.search", r -> {
			// keyword, "thread", 2, 0, page (from 1), amount
			List<String> a = args(r);
			String word = arg(a, 0).trim();
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : Store.list("forum_threads")) {
				if (!word.isEmpty() && (Store.text(row.get("subject")).contains(word)
						|| String.valueOf(row.get("content")).contains(word))) {
					Map<String, Object> item = new LinkedHashMap<String, Object>(row);
					item.put("authorid", row.get("memberid"));
					item.put("like", String.valueOf(Store.where("thread_favors", "tid", Store.text(row.get("tid"))).size()));
					found.add(item);
				}
			}
			if (!word.isEmpty()) {
				Map<String, Object> counted = NewapiRoutes.first(Store.where("search_words", "word", word));
				if (counted == null) {
					counted = new LinkedHashMap<String, Object>();
					counted.put("word", word);
					Store.list("search_words").add(counted);
				}
				counted.put("count", number(counted.get("count")) + 1);
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("threads", Store.page(found, number(arg(a, 4)), Math.max(1, number(arg(a, 5)))));
			return NewapiRoutes.ok(info);
		});
		StubServer.route("callback=search.hotwords", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(Store.list("search_words"));
			rows.sort(Comparator.comparingInt(row -> -number(row.get("count"))));
			List<String> words = new ArrayList<String>();
			for (Map<String, Object> row : NewapiRoutes.slice(rows, 0, 10)) {
				words.add(Store.text(row.get("word")));
			}
			return NewapiRoutes.ok(words);
		});

		// Private messages and system notices
		StubServer.route("callback=message.inbox", r -> box(r, "message", "messages"));
		StubServer.route("callback=message.noticesInBox", r -> box(r, "notice", "notices"));
		StubServer.route("callback=message.send", r -> {
			// receiver's nickname, "message", title, content
			Map<String, Object> user = NewapiRoutes.loggedIn(r);
			if (user == null) {
				return NewapiRoutes.error("请先登录");
			}
			List<String> a = args(r);
			Map<String, Object> receiver = NewapiRoutes.first(Store.where("users", "username", arg(a, 0)));
			if (receiver == null) {
				return NewapiRoutes.error("收信人不存在");
			}
			if (arg(a, 3).trim().isEmpty()) {
				return NewapiRoutes.error("内容不能为空");
			}
			int max = 0;
			for (Map<String, Object> row : Store.list("forum_messages")) {
				max = Math.max(max, number(row.get("mid")));
			}
			Map<String, Object> message = new LinkedHashMap<String, Object>();
			message.put("mid", String.valueOf(max + 1));
			message.put("type", "message");
			message.put("senderid", Store.text(user.get("uid")));
			message.put("sender", user.get("username"));
			message.put("receiverid", Store.text(receiver.get("uid")));
			message.put("title", arg(a, 2));
			message.put("content", arg(a, 3));
			message.put("createdtime", String.valueOf(System.currentTimeMillis() / 1000));
			message.put("status", "1");
			Store.list("forum_messages").add(message);
			return NewapiRoutes.ok("true");
		});
		// uid, mid: read
		StubServer.route("callback=message.getread", r -> markRead(r));
		StubServer.route("callback=message.markNotice", r -> markRead(r));
		StubServer.route("callback=message.delete", r -> {
			// uid, rid
			Map<String, Object> row = received(arg(r, 0), arg(r, 1));
			if (row == null) {
				return NewapiRoutes.error("消息不存在");
			}
			Store.list("forum_messages").remove(row);
			return NewapiRoutes.ok("true");
		});
		StubServer.route("callback=message.getunreadcount", r -> {
			// uid: unread messages, with the user's credit and money
			String uid = arg(r, 0);
			Map<String, Object> user = NewapiRoutes.first(Store.where("users", "uid", uid));
			if (user == null) {
				return NewapiRoutes.error("用户不存在");
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("count", String.valueOf(unread(uid, "message")));
			info.put("credit", Store.text(user.get("credit")));
			info.put("money", user.containsKey("money") ? Store.text(user.get("money")) : "0");
			return NewapiRoutes.ok(info);
		});
		StubServer.route("callback=messages.getnoticescount", r -> {
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("count", String.valueOf(unread(arg(r, 0), "notice")));
			return NewapiRoutes.ok(info);
		});
		StubServer.route("callback=message.getLetterCount", r -> {
			// uid, email: unread notices, messages and replies to the user's threads
			String uid = arg(r, 0);
			int replies = 0;
			for (Map<String, Object> thread : Store.where("forum_threads", "memberid", uid)) {
				replies += newReplies(uid, Store.text(thread.get("tid")));
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("notices", String.valueOf(unread(uid, "notice")));
			info.put("message", String.valueOf(unread(uid, "message")));
			info.put("newRelpyCnt", String.valueOf(replies));
			return NewapiRoutes.ok(info);
		});

		// Following other users
		StubServer.route("callback=friend.addAttention", r -> {
			Map<String, Object> user = NewapiRoutes.loggedIn(r);
			String friend = arg(r, 0);
			if (user == null) {
				return NewapiRoutes.error("请先登录");
			}
			if (Store.where("users", "uid", friend).isEmpty() || friend.equals(Store.text(user.get("uid")))) {
				return NewapiRoutes.error("不能关注这个用户");
			}
			if (follow(Store.text(user.get("uid")), friend) == null) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("memberid", Store.text(user.get("uid")));
				row.put("friendid", friend);
				Store.list("forum_friends").add(row);
			}
			return NewapiRoutes.ok("true");
		});
		StubServer.route("callback=friend.delAttention", r -> {
			Map<String, Object> row = follow(arg(r, 0), arg(r, 1));
			if (row == null) {
				return NewapiRoutes.error("没有关注这个用户");
			}
			Store.list("forum_friends").remove(row);
			return NewapiRoutes.ok("true");
		});
		StubServer.route("callback=friend.isfollow", r -> NewapiRoutes.ok(String.valueOf(follow(arg(r, 0), arg(r, 1)) != null)));
		// uid, page (from 1), amount: whom the user follows / who follows the user
		StubServer.route("callback=friend.attention", r -> relations(r, "memberid", "friendid"));
		StubServer.route("callback=friend.attentioned", r -> relations(r, "friendid", "memberid"));
		StubServer.route("callback=friend.sameAge", r -> {
			// age in months: other users with a baby of that age
			List<Map<String, Object>> people = new ArrayList<Map<String, Object>>();
			Map<String, Object> me = NewapiRoutes.loggedIn(r);
			for (Map<String, Object> user : Store.list("users")) {
				for (Map<String, Object> baby : Store.where("babies", "uid", Store.text(user.get("uid")))) {
					if (user != me && GstRoutes.monthsSince(Store.text(baby.get("birthday"))) == number(arg(r, 0))
							&& !people.contains(person(Store.text(user.get("uid"))))) {
						people.add(person(Store.text(user.get("uid"))));
					}
				}
			}
			return NewapiRoutes.ok(people);
		});
		StubServer.route("callback=friend.someCity", r -> {
			Map<String, Object> me = NewapiRoutes.loggedIn(r);
			if (me == null) {
				return NewapiRoutes.error("请先登录");
			}
			List<Map<String, Object>> people = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> user : Store.where("users", "city_id", Store.text(me.get("city_id")))) {
				if (user != me) {
					people.add(person(Store.text(user.get("uid"))));
				}
			}
			return NewapiRoutes.ok(people);
		});

		// A baby's dynamics and abilities, from the baby's test reports (baby_id=...)
		StubServer.route("callback=baby.getDynamic", r -> {
			Map<String, List<Map<String, Object>>> days = new LinkedHashMap<String, List<Map<String, Object>>>();
			for (Map<String, Object> report : reports(r.param("baby_id", ""))) {
				String day = day(report.get("date"));
				if (!days.containsKey(day)) {
					days.put(day, new ArrayList<Map<String, Object>>());
				}
				Map<String, Object> title = new LinkedHashMap<String, Object>();
				title.put("title", "完成了一次能力测评，得分" + report.get("biglevel"));
				days.get(day).add(title);
			}
			List<Map<String, Object>> dynamics = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, List<Map<String, Object>>> e : days.entrySet()) {
				Map<String, Object> dynamic = new LinkedHashMap<String, Object>();
				dynamic.put("date", e.getKey());
				dynamic.put("data", e.getValue());
				dynamics.add(dynamic);
			}
			return NewapiRoutes.ok(Store.page(dynamics, r.intParam("page", 1), 10));
		});
		StubServer.route("callback=baby.getTodayDynamic", r -> {
			// today's tests, the points of all tests, and the rank among the babies by points
			String bid = r.param("baby_id", "");
			String today = day(System.currentTimeMillis() / 1000);
			int task = 0;
			for (Map<String, Object> report : reports(bid)) {
				task += today.equals(day(report.get("date"))) ? 1 : 0;
			}
			int mine = points(bid);
			int rank = 1;
			for (Map<String, Object> baby : Store.list("babies")) {
				rank += points(Store.text(baby.get("bid"))) > mine ? 1 : 0;
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("task", String.valueOf(task));
			info.put("experience", String.valueOf(mine));
			info.put("rank", String.valueOf(rank));
			return NewapiRoutes.ok(info);
		});
		StubServer.route("callback=game.getAbilitiesScore", r -> {
			String bid = r.param("baby_id", "");
			Map<String, Object> baby = NewapiRoutes.first(Store.where("babies", "bid", bid));
			if (baby == null) {
				return NewapiRoutes.error("没有这个宝宝");
			}
			// the growth stage: one each three months of age, at most 16
			int stage = Math.min(16, Math.max(0, GstRoutes.monthsSince(Store.text(baby.get("birthday")))) / 3 + 1);
			String[][] groups = { { "1", "动作", "大运动", "motionlevel", "精细动作", "actionlevel" },
					{ "2", "智能", "认知", "cognitivelevel", "语言", "languagelevel" } };
			List<Map<String, Object>> abilities = new ArrayList<Map<String, Object>>();
			for (String[] group : groups) {
				List<Map<String, Object>> subs = new ArrayList<Map<String, Object>>();
				for (int i = 2; i < group.length; i += 2) {
					double sum = 0;
					List<Map<String, Object>> reports = reports(bid);
					for (Map<String, Object> report : reports) {
						sum += Double.parseDouble(Store.text(report.get(group[i + 1])));
					}
					Map<String, Object> sub = new LinkedHashMap<String, Object>();
					sub.put("name", group[i]);
					sub.put("current_percent", String.valueOf(reports.isEmpty() ? 0 : Math.round(sum * 100 / reports.size())));
					sub.put("level", String.valueOf(stage));
					subs.add(sub);
				}
				Map<String, Object> ability = new LinkedHashMap<String, Object>();
				ability.put("id", group[0]);
				ability.put("name", group[1]);
				ability.put("sub_abilities", subs);
				abilities.add(ability);
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("abilities", abilities);
			return NewapiRoutes.ok(info);
		});
	}

	/**
	 * thread.get for a forum thread: [tid, "html"]; each read counts a hit. The thread with its
	 * author's babies, pictures and favourites count; null when no forum thread has that tid.
	 */
	static Map<String, Object> threadGet(Request r) {
		Map<String, Object> row = thread(arg(r, 0));
		if (row == null) {
			return null;
		}
		row.put("hits", String.valueOf(number(row.get("hits")) + 1));
		Map<String, Object> info = new LinkedHashMap<String, Object>(row);
		String uid = Store.text(row.get("memberid"));
		Map<String, Object> author = NewapiRoutes.first(Store.where("users", "uid", uid));
		info.put("uid", uid);
		info.put("authorid", uid);
		info.put("home", author == null ? "" : author.get("home"));
		info.put("babys", Store.where("babies", "uid", uid));
		info.put("like", String.valueOf(Store.where("thread_favors", "tid", Store.text(row.get("tid"))).size()));
		info.put("links", new ArrayList<Object>());
		if (!info.containsKey("attachs")) {
			info.put("attachs", new ArrayList<Object>());
		}
		return NewapiRoutes.ok(info);
	}

	/** The values of the params field: ['a','b'] in a query, ["a","b"] in a posted form. */
	static List<String> args(Request r) {
		String params = r.param("params", "");
		if (params.startsWith("[\"")) {
			List<String> out = new ArrayList<String>();
			for (Object value : new Gson().fromJson(params, List.class)) {
				out.add(String.valueOf(value));
			}
			return out;
		}
		return NewapiRoutes.args(r);
	}

	private static String arg(Request r, int i) {
		return arg(args(r), i);
	}

	private static String arg(List<String> a, int i) {
		return i < a.size() ? a.get(i) : "";
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** The id of the next reply (user_comments). */
	static String nextPid() {
		int max = 0;
		for (Map<String, Object> row : Store.list("user_comments")) {
			max = Math.max(max, number(row.get("pid")));
		}
		return String.valueOf(max + 1);
	}

	static int number(Object value) {
		try {
			return (int) Double.parseDouble(Store.text(value));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static boolean hasFile(Request r) {
		return new String(r.body, StandardCharsets.ISO_8859_1).contains("filename=");
	}

	private static Map<String, Object> icon(Map<String, Object> row) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("icon", row.get("icon"));
		return info;
	}

	private static Map<String, Object> thread(String tid) {
		return NewapiRoutes.first(Store.where("forum_threads", "tid", tid));
	}

	/** Adds to the user's credit and gives what was added. */
	private static int credit(Map<String, Object> user, int credit) {
		user.put("credit", String.valueOf(number(user.get("credit")) + credit));
		return credit;
	}

	private static int prestige(String uid) {
		return 2 * Store.where("forum_threads", "memberid", uid).size() + Store.where("user_comments", "uid", uid).size();
	}

	/** A forum's counts (all forums for ""): threads, threads and replies, threads posted today. */
	private static Map<String, Object> counts(String fid) {
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		int topics = 0;
		int posts = 0;
		int today = 0;
		for (Map<String, Object> row : fid.isEmpty() ? Store.list("forum_threads") : Store.where("forum_threads", "fid", fid)) {
			topics++;
			posts += 1 + number(row.get("replies"));
			today += Long.parseLong(Store.text(row.get("postdate"))) * 1000 >= midnight.getTimeInMillis() ? 1 : 0;
		}
		Map<String, Object> counts = new LinkedHashMap<String, Object>();
		counts.put("topic", String.valueOf(topics));
		counts.put("article", String.valueOf(posts));
		counts.put("tpost", String.valueOf(today));
		return counts;
	}

	/** thread.favor / unfavor [tid]: {favor "1", likeCount: the thread's favourites now}. */
	private static Map<String, Object> favor(Request r, boolean add) {
		Map<String, Object> user = NewapiRoutes.loggedIn(r);
		if (user == null) {
			return NewapiRoutes.error("请先登录");
		}
		String tid = arg(r, 0);
		if (thread(tid) == null && Store.where("articles", "tid", tid).isEmpty()) {
			return NewapiRoutes.error("帖子不存在");
		}
		Map<String, Object> row = favored(user, tid);
		if (add == (row != null)) {
			return NewapiRoutes.error(add ? "已经收藏过了" : "没有收藏这个帖子");
		}
		if (add) {
			row = new LinkedHashMap<String, Object>();
			row.put("uid", Store.text(user.get("uid")));
			row.put("tid", tid);
			Store.list("thread_favors").add(row);
		} else {
			Store.list("thread_favors").remove(row);
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("favor", "1");
		info.put("likeCount", String.valueOf(Store.where("thread_favors", "tid", tid).size()));
		return NewapiRoutes.ok(info);
	}

	/** The user's favourite of the thread or article tid, null when none. */
	static Map<String, Object> favored(Map<String, Object> user, String tid) {
		for (Map<String, Object> row : Store.where("thread_favors", "tid", tid)) {
			if (Store.text(row.get("uid")).equals(Store.text(user.get("uid")))) {
				return row;
			}
		}
		return null;
	}

	/** [uid, page]: the user's messages or notices of that type, newest first, 20 a page. */
	private static Map<String, Object> box(Request r, String type, String name) {
		String uid = arg(r, 0);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : Store.where("forum_messages", "receiverid", uid)) {
			if (type.equals(row.get("type"))) {
				Map<String, Object> item = new LinkedHashMap<String, Object>(row);
				item.put("rid", row.get("mid"));
				item.put("receiver", uid);
				Map<String, Object> sender = person(Store.text(row.get("senderid")));
				item.put("face", sender.get("icon"));
				item.put("memberid", sender.get("memberid"));
				item.put("groupid", sender.get("groupid"));
				item.put("home", sender.get("home"));
				item.put("isvip", sender.get("isvip"));
				item.put("babys", sender.get("babies"));
				rows.add(0, item);
			}
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("count", String.valueOf(rows.size()));
		info.put("unread", String.valueOf(unread(uid, type)));
		info.put(name, Store.page(rows, Math.max(1, number(arg(r, 1))), 20));
		return NewapiRoutes.ok(info);
	}

	/** The replies by others to the thread that its writer uid has not read (thread.readComments). */
	static int newReplies(String uid, String tid) {
		int n = 0;
		for (Map<String, Object> reply : Store.where("user_comments", "tid", tid)) {
			n += !uid.equals(Store.text(reply.get("uid"))) && !"1".equals(reply.get("read")) ? 1 : 0;
		}
		return n;
	}

	private static int unread(String uid, String type) {
		int n = 0;
		for (Map<String, Object> row : Store.where("forum_messages", "receiverid", uid)) {
			n += type.equals(row.get("type")) && "1".equals(row.get("status")) ? 1 : 0;
		}
		return n;
	}

	private static Map<String, Object> received(String uid, String mid) {
		for (Map<String, Object> row : Store.where("forum_messages", "mid", mid)) {
			if (uid.equals(Store.text(row.get("receiverid")))) {
				return row;
			}
		}
		return null;
	}

	private static Map<String, Object> markRead(Request r) {
		Map<String, Object> row = received(arg(r, 0), arg(r, 1));
		if (row == null) {
			return NewapiRoutes.error("消息不存在");
		}
		row.put("status", "0");
		return NewapiRoutes.ok("true");
	}

	private static Map<String, Object> follow(String memberid, String friendid) {
		for (Map<String, Object> row : Store.where("forum_friends", "memberid", memberid)) {
			if (friendid.equals(Store.text(row.get("friendid")))) {
				return row;
			}
		}
		return null;
	}

	private static Map<String, Object> relations(Request r, String mine, String other) {
		List<Map<String, Object>> people = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : Store.where("forum_friends", mine, arg(r, 0))) {
			people.add(person(Store.text(row.get(other))));
		}
		return NewapiRoutes.ok(Store.page(people, number(arg(r, 1)), Math.max(1, number(arg(r, 2)))));
	}

	/** What others see of a user: name, icon, group, home, babies. */
	static Map<String, Object> person(String uid) {
		Map<String, Object> user = NewapiRoutes.first(Store.where("users", "uid", uid));
		Map<String, Object> person = new LinkedHashMap<String, Object>();
		person.put("uid", uid);
		person.put("memberid", uid);
		if (user != null) {
			for (String field : new String[] { "username", "icon", "groupid", "home" }) {
				person.put(field, user.get(field));
			}
			person.put("isvip", GstRoutes.isVip(user) ? "1" : "0");
			person.put("babies", Store.where("babies", "uid", uid));
		}
		return person;
	}

	/** The baby's test reports, newest first. */
	private static List<Map<String, Object>> reports(String bid) {
		List<Map<String, Object>> reports = Store.where("test_reports", "baby_id", bid);
		reports.sort(Comparator.comparingLong(row -> -seconds(row.get("date"))));
		return reports;
	}

	private static int points(String bid) {
		int points = 0;
		for (Map<String, Object> report : Store.where("test_reports", "baby_id", bid)) {
			points += number(report.get("biglevel"));
		}
		return points;
	}

	static String day(Object date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds(date) * 1000));
	}

	static String minute(Object date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds(date) * 1000));
	}

	/** A report's date as unix seconds: given so, or as yyyy-MM-dd...; 0 when unreadable. */
	private static long seconds(Object date) {
		String text = Store.text(date);
		try {
			return text.matches("\\d+") ? Long.parseLong(text)
					: new SimpleDateFormat("yyyy-MM-dd").parse(text).getTime() / 1000;
		} catch (Exception e) {
			return 0;
		}
	}
}
