// Part of the server stand-in (see StubServer): what the test and whole plan screens of
// com.renlavex.babyplan ask beside TestApiRoutes, NewapiRoutes and BabyplanDataRoutes: the
// training video that a parent records for a course (TestVideoPreviewActivity), kept in
// course_media for review. The other requests of these screens (questions, reports, games, test
// videos, dynamics, ability scores) are answered by those classes.
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TestsWholeplanRoutes {

	public static void register() {
		// A multipart post: the field course_id and the video in the part "file"; a refusal is an
		// HTTP error, which FileUploader reads as a failure.
		StubServer.route("Course/upload_media", r -> {
			Map<String, Object> user = GstRoutes.user(r);
			if (user == null) {
				return new StubServer.Status(400, GstRoutes.notLoggedIn());
			}
			List<Map<String, Object>> files = HelpdeskRoutes.files(r.body);
			String courseId = r.param("course_id", "");
			if (courseId.isEmpty() || files.isEmpty()) {
				return new StubServer.Status(400, GstRoutes.error("2", "没有视频或课程"));
			}
			Map<String, Object> media = new LinkedHashMap<String, Object>();
			media.put("course_id", courseId);
			media.put("user_id", Store.text(user.get("uid")));
			media.put("file_name", files.get(0).get("name"));
			media.put("status", "reviewing");
			Store.add("course_media", media);
			return media;
		});
	}
}
