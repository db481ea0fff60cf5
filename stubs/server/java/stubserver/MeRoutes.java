// Part of the server stand-in (see StubServer): what the user's own screens of
// com.renlavex.babyplan.activity.me and .infocenter ask beside NewapiRoutes, ForumRoutes and
// BabyplanDataRoutes. The points exchange (duiba/login) is an outside shop service: a plain page
// that shows the credit of the user that the token names and sells nothing.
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
			return "<html><body>积分兑换: " + user.get("username") + " 积分 " + Store.text(user.get("credit"))
					+ "</body></html>";
		});
	}
}
