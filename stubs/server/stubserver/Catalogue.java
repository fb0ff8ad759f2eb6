package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The course catalogue's paths: recommended courses, categories and the paged course lists.
 */
class Catalogue {

	static void register(final CourseServer server) throws JSONException {
		final List<JSONObject> courses = CourseServer.list(server.data.getJSONArray("courses"));
		server.routes.put("/recommend_courses", (request, host) -> {
			List<JSONObject> recommended = new ArrayList<JSONObject>();
			for (JSONObject course : courses) {
				if (course.optBoolean("recommend")) {
					recommended.add(course);
				}
			}
			return summaries(recommended, host);
		});
		server.routes.put("/course/category", (request, host) -> server.data.getJSONArray("categories"));
		server.routes.put("/course", (request, host) -> {
			String category = request.optString("category_id", "0");
			List<JSONObject> matching = new ArrayList<JSONObject>();
			for (JSONObject course : courses) {
				if (category.equals("0") || course.getString("category_id").equals(category)) {
					matching.add(course);
				}
			}
			return summaries(CourseServer.list(CourseServer.page(matching, "course_id", request)), host);
		});
	}

	/** What a course list shows of each course. */
	static JSONArray summaries(List<JSONObject> courses, String host) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject course : courses) {
			out.put(new JSONObject()
					.put("course_id", course.getString("course_id"))
					.put("course_title", course.getString("course_title"))
					.put("course_desc", course.getString("course_desc"))
					.put("course_logo", "http://" + host + "/static/" + course.getString("course_logo"))
					.put("about_url", "http://" + host + "/courses/introduce/" + course.getString("course_id") + "/"));
		}
		return out;
	}
}
