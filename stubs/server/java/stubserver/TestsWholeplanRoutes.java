// Part of the server stand-in (see StubServer): what the test and whole plan screens of
// com.renlavex.babyplan ask beside TestApiRoutes, NewapiRoutes and BabyplanDataRoutes: the
// training video that a parent records for a course (TestVideoPreviewActivity), kept in
// course_media for review. The other requests of these screens (questions, reports, games, test
// videos, dynamics, ability scores) are answered by those classes.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TestsWholeplanRoutes {

	public static void register() {
		// A multipart post: the field course_id and the video in the part "file".
		StubServer.route("Course/upload_media", r -> {
			Map<String, Object> user = GstRoutes.user(r);
			if (user == null) {
				return GstRoutes.notLoggedIn();
			}
			Matcher file = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"")
					.matcher(new String(r.body, StandardCharsets.ISO_8859_1));
			String courseId = r.param("course_id", "");
			if (courseId.isEmpty() || !file.find()) {
				return GstRoutes.error("2", "没有视频或课程");
			}
			Map<String, Object> media = new LinkedHashMap<String, Object>();
			media.put("course_id", courseId);
			media.put("user_id", Store.text(user.get("uid")));
			media.put("file_name", file.group(1));
			media.put("status", "reviewing");
			Store.add("course_media", media);
			return media;
		});
	}
}
