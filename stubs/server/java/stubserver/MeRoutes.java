// Part of the server stand-in (see StubServer): what the user's own screens of
// com.renlavex.babyplan.activity.me and .infocenter ask beside NewapiRoutes, ForumRoutes and
// BabyplanDataRoutes: the help pages (faq.php, from data/faq.json), the recommended apps page
// (AppRecommend.php, from data/recommend_apps.json) and the points exchange (duiba/login), an
// outside shop service: a plain page that shows the credit of the user that the token names and
// sells nothing.
package stubserver;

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
