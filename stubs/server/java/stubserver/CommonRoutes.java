// Part of the server stand-in (see StubServer): the requests of com.renlavex.common.webservice
// (ArticleApi): favorites, deleting diary notes, messages, article comments, password reset.
// Answers are {"code":"0"} or {"code":"1","msg":...}, as WebService.getErrorMessage reads them.
// Diary notes (DiaryNoteUploader posts them; MyDiary, PublicDiary and MyPictureDiary list them)
// are kept in the list "notes". Also the shelf categories, a plate's sub-plates (BookCategory)
// and the recommended ones (models.Book), today's food for a baby's age in months
// (RecipeActivity) and the month's tips (AssistantDetailActivity), from the sample data in
// book_categories.json, today_foods.json and month_assistant.json.
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommonRoutes {

	@SuppressWarnings("unchecked")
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
		// A new note of the user that the email names; each note earns 2 credits.
		StubServer.route("controller=user&action=DoCreateNote", r -> {
			Map<String, Object> user = NewapiRoutes.first(Store.where("users", "email", r.param("email", "")));
			if (user == null) {
				return error("请先登录");
			}
			// A note holds text, a picture, or a baby's height or weight.
			boolean measured = !r.param("height", "0").matches("0(\\.0)?") || !r.param("weight", "0").matches("0(\\.0)?");
			if (r.param("content", "").trim().isEmpty() && r.param("qiniukey", "").isEmpty() && !measured) {
				return error("日记内容不能为空");
			}
			Map<String, Object> note = new LinkedHashMap<String, Object>(r.params);
			note.remove("controller");
			note.remove("action");
			int max = 0;
			for (Map<String, Object> row : Store.list("notes")) {
				max = Math.max(max, Integer.parseInt(Store.text(row.get("note_id"))));
			}
			String now = String.valueOf(System.currentTimeMillis() / 1000);
			note.put("note_id", String.valueOf(max + 1));
			// A note sent with its time in seconds only (DiaryMutiSelectPicNewActivity) gets it as
			// the other notes have it, "yyyy-MM-dd HH:mm".
			if (r.param("note_time") == null && r.param("note_time_1970") != null) {
				note.put("note_time", ForumRoutes.minute(r.param("note_time_1970")));
			}
			note.put("img_url", r.param("qiniukey", "").isEmpty() ? "" : "http://img.photos.example/notes/" + r.param("qiniukey"));
			note.put("created_at", now);
			note.put("updated_at", now);
			note.put("likes", "0");
			note.put("like_number", "0");
			Store.list("notes").add(note);
			user.put("credit", String.valueOf(Integer.parseInt(Store.text(user.get("credit"))) + 2));
			Map<String, Object> answer = ok();
			answer.put("result", "okay");
			answer.put("credits", "2");
			return answer;
		});
		// A user's public notes, with the birthday of the user's current baby (PublicDiary).
		StubServer.route("controller=user&action=DoGetNoteByUid", r -> {
			List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> note : notesOf(r.param("uid", ""))) {
				if (!"0".equals(note.get("isPublic"))) {
					shown.add(note);
				}
			}
			String birthday = "";
			for (Map<String, Object> baby : Store.where("babies", "uid", r.param("uid", ""))) {
				if ("1".equals(Store.text(baby.get("lock")))) {
					birthday = Store.text(baby.get("birthday"));
				}
			}
			Map<String, Object> answer = notePage(shown, r);
			answer.put("birthday", birthday);
			return answer;
		});
		// All notes of a user (MyDiary), those with a picture (MyPictureDiary), a baby's by note time.
		StubServer.route("controller=user&action=GetNoteByUid", r -> notePage(notesOf(r.param("uid", "")), r));
		StubServer.route("controller=user&action=GetImgNoteByUserId", r -> {
			List<Map<String, Object>> pictures = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> note : notesOf(r.param("user_id", ""))) {
				if (!"".equals(note.get("img_url"))) {
					pictures.add(note);
				}
			}
			return notePage(pictures, r);
		});
		StubServer.route("controller=user&action=GetNoteByBabyIdOrderByNoteTime", r -> {
			List<Map<String, Object>> notes = Store.where("notes", "baby_id", r.param("baby_id", ""));
			notes.sort((a, b) -> Store.text(b.get("note_time")).compareTo(Store.text(a.get("note_time"))));
			return notePage(notes, r);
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
			// kept with the article's replies, which its comment list shows (InformationRoutes)
			Map<String, Object> user = NewapiRoutes.first(Store.where("users", "email", r.param("email", "")));
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("pid", ForumRoutes.nextPid());
			row.put("uid", user == null ? "" : Store.text(user.get("uid")));
			row.put("tid", article);
			row.put("author", user == null ? "" : user.get("username"));
			row.put("email", r.param("email", ""));
			row.put("content", comment);
			if (r.param("atemail") != null) {
				row.put("atemail", r.param("atemail"));
			}
			row.put("postdate", String.valueOf(System.currentTimeMillis() / 1000));
			Store.list("user_comments").add(row);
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
		StubServer.route("controller=artical&action=getcategorytext", r -> categories("text", null, null));
		StubServer.route("controller=artical&action=getcategorymedia", r -> categories("media", r.param("channel", null), null));
		// The sub-plates of a plate: the rows of kind "sub" whose parent is the category asked
		// (BookCategory reads them by name); a plate without such rows answers its shelves as a
		// list, which Shelf and NewStory read (BabyplanDataRoutes).
		StubServer.route("controller=Plate&action=GetSubPlate", r -> {
			String plate = r.param("category_id", "");
			return Store.where("book_categories", "parent", plate).isEmpty() ? BabyplanDataRoutes.shelves(plate)
					: categories("sub", null, plate);
		});
		// The recommended categories: the books of the shelves that have a recommend_id.
		StubServer.route("controller=artical&action=GetRecommend", r -> {
			List<Map<String, Object>> recommended = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : Store.list("book_categories")) {
				for (Map<String, Object> book : (List<Map<String, Object>>) row.get("data")) {
					if (book.containsKey("recommend_id")) {
						Map<String, Object> item = new LinkedHashMap<String, Object>(book);
						item.put("type", row.get("kind"));
						item.put("categoryName", book.get("title"));
						recommended.add(item);
					}
				}
			}
			recommended.sort((a, b) -> Store.text(a.get("recommend_id")).compareTo(Store.text(b.get("recommend_id"))));
			Map<String, Object> folder = new LinkedHashMap<String, Object>();
			folder.put("artical", recommended);
			Map<String, Object> answer = ok();
			answer.put("folder", Arrays.asList(folder));
			return answer;
		});
		StubServer.route("controller=artical&action=gettodayfood", r -> {
			int month = r.intParam("category_id", -1);
			if (month < 0) {
				return error("缺少月龄");
			}
			// One folder a meal, in the order of the data, holding the foods for this age.
			Map<String, Map<String, Object>> folders = new LinkedHashMap<String, Map<String, Object>>();
			for (Map<String, Object> row : Store.list("today_foods")) {
				if (!forAge(row, month)) {
					continue;
				}
				Map<String, Object> folder = folders.get(Store.text(row.get("meal")));
				if (folder == null) {
					folder = new LinkedHashMap<String, Object>();
					folder.put("title", row.get("meal"));
					Map<String, Object> time = new LinkedHashMap<String, Object>();
					time.put("date_start", row.get("date_start"));
					time.put("date_end", row.get("date_end"));
					folder.put("food_datetime", time);
					folder.put("artical", new ArrayList<Map<String, Object>>());
					folders.put(Store.text(row.get("meal")), folder);
				}
				Map<String, Object> food = new LinkedHashMap<String, Object>(row);
				food.remove("meal");
				food.remove("date_start");
				food.remove("date_end");
				((List<Map<String, Object>>) folder.get("artical")).add(food);
			}
			Map<String, Object> answer = ok();
			answer.put("folder", new ArrayList<Map<String, Object>>(folders.values()));
			return answer;
		});
		StubServer.route("controller=Assistant&action=GetMonthAssistantByAge", r -> {
			int month = r.intParam("month", -1);
			if (month < 0) {
				return error("缺少月龄");
			}
			Map<String, Object> answer = ok();
			List<Map<String, Object>> folders = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> stage : Store.list("month_assistant")) {
				if (!forAge(stage, month)) {
					continue;
				}
				// The boy's and girl's growth figures of the first stage of this month that has them.
				if (!answer.containsKey("content") && !"".equals(stage.get("boy"))) {
					answer.put("content", stage.get("boy"));
					answer.put("content2", stage.get("girl"));
				}
				Map<String, Object> folder = new LinkedHashMap<String, Object>();
				folder.put("title", stage.get("title"));
				folder.put("content", stage.get("content"));
				folder.put("artical", stage.get("artical"));
				folders.add(folder);
			}
			answer.put("folder", folders);
			return answer;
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

	/**
	 * The categories of one kind by name, each with its books (only those of the channel asked);
	 * with a parent, only the categories under it.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> categories(String kind, String channel, String parent) {
		Map<String, Object> groups = new LinkedHashMap<String, Object>();
		for (Map<String, Object> row : Store.where("book_categories", "kind", kind)) {
			if (parent != null && !parent.equals(Store.text(row.get("parent")))) {
				continue;
			}
			List<Map<String, Object>> books = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> book : (List<Map<String, Object>>) row.get("data")) {
				if (channel == null || channel.equals(Store.text(book.get("channel")))) {
					books.add(book);
				}
			}
			Map<String, Object> group = new LinkedHashMap<String, Object>();
			group.put("pic_url", row.get("pic_url"));
			group.put("bage", row.get("bage"));
			group.put("eage", row.get("eage"));
			group.put("data", books);
			groups.put(Store.text(row.get("name")), group);
		}
		Map<String, Object> answer = ok();
		answer.put("artical", groups);
		return answer;
	}

	/** The notes of the user with that uid, newest first. */
	private static List<Map<String, Object>> notesOf(String uid) {
		Map<String, Object> user = NewapiRoutes.first(Store.where("users", "uid", uid));
		List<Map<String, Object>> notes = user == null ? new ArrayList<Map<String, Object>>()
				: Store.where("notes", "email", Store.text(user.get("email")));
		Collections.reverse(notes);
		return notes;
	}

	/** One page (page=, from 1) of 20 notes; result "ok" when no page follows it. */
	private static Map<String, Object> notePage(List<Map<String, Object>> notes, Request r) {
		int page = Math.max(1, r.intParam("page", 1));
		Map<String, Object> answer = ok();
		answer.put("result", page * 20 >= notes.size() ? "ok" : "more");
		answer.put("note", Store.page(notes, page, 20));
		return answer;
	}

	/** Whether an age lies within a row's bage..eage. */
	static boolean forAge(Map<String, Object> row, int age) {
		return Integer.parseInt(Store.text(row.get("bage"))) <= age && age <= Integer.parseInt(Store.text(row.get("eage")));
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
