// Part of the server stand-in (see StubServer): what the user's own screens of
// com.renlavex.babyplan.activity.me and .infocenter ask beside NewapiRoutes, ForumRoutes and
// BabyplanDataRoutes: the help pages (faq.php, from data/faq.json), the recommended apps page
// (AppRecommend.php, from data/recommend_apps.json), a praise of a diary note (kept with the
// note_praises that DiaryRoutes lists) and the points exchange (duiba/login), an
// outside shop service: a plain page that shows the credit of the user that the token names and
// sells nothing.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class MeRoutes {

	public static void register() {
		// DialogHelper.openDuiba: the exchange's login with the user's access token
		StubServer.route("duiba/login", r -> {
			r.contentType = "text/html; charset=utf-8";
			Map<String, Object> user = GstRoutes.user(r);
			if (user == null) {
				return new StubServer.Status(401, "请先登录");
			}
			return page("积分兑换", "<p>" + user.get("username") + " 积分 " + Store.text(user.get("credit")) + "</p>");
		});
		// The help pages of InfoNormalProblem (faqAndroid) and SetUpActivity (faq)
		StubServer.Route faq = r -> {
			r.contentType = "text/html; charset=utf-8";
			StringBuilder body = new StringBuilder();
			for (Map<String, Object> row : Store.list("faq")) {
				body.append("<h3>").append(row.get("question")).append("</h3><p>").append(row.get("answer")).append("</p>");
			}
			return page("常见问题", body.toString());
		};
		StubServer.route("controller=faq&action=faqAndroid", faq);
		StubServer.route("controller=faq&action=faq", faq);
		// DiaryAdapter: uid praises the note note_id once; {"code":"0","likes":...}, else code 1
		StubServer.route("controller=user&action=SetPraise", r -> {
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			Map<String, Object> note = NewapiRoutes.first(Store.where("notes", "note_id", r.param("note_id", "")));
			if (note == null || Store.where("users", "uid", r.param("uid", "")).isEmpty()) {
				answer.put("code", "2");
				answer.put("msg", "没有这篇日记");
				return answer;
			}
			for (Map<String, Object> praise : Store.where("note_praises", "note_id", r.param("note_id"))) {
				if (r.param("uid").equals(Store.text(praise.get("uid")))) {
					answer.put("code", "1");
					answer.put("msg", "赞过了，不能重复赞！");
					return answer;
				}
			}
			Map<String, Object> praise = new LinkedHashMap<String, Object>();
			praise.put("note_id", r.param("note_id"));
			praise.put("uid", r.param("uid"));
			Store.list("note_praises").add(praise);
			String likes = String.valueOf(ForumRoutes.number(note.get("like_number")) + 1);
			note.put("like_number", likes);
			answer.put("code", "0");
			answer.put("msg", "success");
			answer.put("likes", likes);
			return answer;
		});
		// InfoRecommendActivity: each app with its download link
		StubServer.route("controller=get&action=dogetanzhuobbp", r -> {
			r.contentType = "text/html; charset=utf-8";
			StringBuilder body = new StringBuilder();
			for (Map<String, Object> row : Store.list("recommend_apps")) {
				body.append("<p><a href=\"").append(row.get("url")).append("\">").append(row.get("name")).append("</a> ")
						.append(row.get("intro")).append("</p>");
			}
			return page("推荐有奖", body.toString());
		});
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
	}
}
