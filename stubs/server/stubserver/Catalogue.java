package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The course catalogue's paths: recommended courses, categories, the paged course lists, series,
 * search, the app's latest version, and the course introduction page.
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
		registerSeriesAndSearch(server, courses);
		server.routes.put("/course/category", (request, host) -> server.data.getJSONArray("categories"));
		server.routes.put("/system/update_apk", (request, host) -> {
			JSONObject latest = server.data.getJSONObject("latest_version");
			return new JSONObject().put("version_number", latest.getInt("version_number"))
					.put("apk_url", "http://" + host + "/" + latest.getString("apk_url"));
		});
		server.routes.put("/course", (request, host) -> {
			String category = request.optString("category_id", "0");
			List<JSONObject> matching = new ArrayList<JSONObject>();
			for (JSONObject course : courses) {
				if (category.equals("0") || course.getString("category_id").equals(category)) {
					matching.add(course);
				}
			}
			return summaries(CourseServer.page(matching, "course_id", request), host);
		});
	}

	static void registerSeriesAndSearch(final CourseServer server, final List<JSONObject> courses)
			throws JSONException {
		final List<JSONObject> series = CourseServer.list(server.data.getJSONArray("series"));
		server.routes.put("/course/series", (request, host) -> {
			JSONArray out = new JSONArray();
			for (JSONObject one : CourseServer.page(series, "series_id", request)) {
				out.put(new JSONObject().put("series_id", one.getString("series_id"))
						.put("series_name", one.getString("series_name"))
						.put("series_logo", "http://" + host + "/static/" + one.getString("series_logo")));
			}
			return out;
		});
		server.routes.put("/course/series/info", (request, host) -> {
			List<JSONObject> inSeries = new ArrayList<JSONObject>();
			for (JSONObject one : series) {
				if (one.getString("series_id").equals(request.optString("series_id"))) {
					JSONArray ids = one.getJSONArray("course_ids");
					for (int i = 0; i < ids.length(); i++) {
						inSeries.add(course(courses, ids.getString(i)));
					}
				}
			}
			return summaries(CourseServer.page(inSeries, "course_id", request), host);
		});
		server.routes.put("/course/search", (request, host) -> {
			String keyword = request.optString("keyword").toUpperCase(java.util.Locale.ENGLISH);
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject course : courses) {
				if (course.getString("course_title").toUpperCase(java.util.Locale.ENGLISH).contains(keyword)) {
					found.add(course);
				}
			}
			return new JSONObject().put("result_count", String.valueOf(found.size())).put("course_list",
					summaries(CourseServer.page(found, "course_id", request), host));
		});
	}

	static JSONObject course(List<JSONObject> courses, String id) throws JSONException {
		for (JSONObject course : courses) {
			if (course.getString("course_id").equals(id)) {
				return course;
			}
		}
		throw new CourseServer.Refusal("400");
	}

	/** The course introduction page (about_url): the course's title, description and teachers. */
	static String introduction(JSONObject info) throws JSONException {
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(info.getString("course_title")).append("</title></head><body><h1>")
				.append(info.getString("course_title")).append("</h1><p>")
				.append(info.getString("course_desc")).append("</p><h2>讲师</h2><ul>");
		JSONArray teachers = info.getJSONArray("teachers");
		for (int i = 0; i < teachers.length(); i++) {
			html.append("<li>").append(teachers.getJSONObject(i).getString("user_name")).append("：")
					.append(teachers.getJSONObject(i).getString("introduce")).append("</li>");
		}
		return html.append("</ul></body></html>").toString();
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
