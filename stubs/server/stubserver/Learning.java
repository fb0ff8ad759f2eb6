package stubserver;

import cn.cyvero.QstApp.encrypt.EncryptUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Enrolments and where each user stands in each course: joining, the chapters with the last unit
 * and video, the course information, my courses, and the videos themselves.
 */
class Learning {
	/** user id → course id → {last_unit_id, last_video_id}, in the order the courses were joined. */
	final Map<String, Map<String, JSONObject>> enrolments = new LinkedHashMap<String, Map<String, JSONObject>>();
	private final CourseServer server;
	private final List<JSONObject> courses;

	Learning(CourseServer server) throws JSONException {
		this.server = server;
		this.courses = CourseServer.list(server.data.getJSONArray("courses"));
	}

	Map<String, JSONObject> enrolled(JSONObject user) throws JSONException {
		Map<String, JSONObject> mine = enrolments.get(user.getString("user_id"));
		if (mine == null) {
			mine = new LinkedHashMap<String, JSONObject>();
			enrolments.put(user.getString("user_id"), mine);
		}
		return mine;
	}

	void register() {
		server.routes.put("/course/register", (request, host) -> {
			JSONObject user = server.accounts.user(request);
			JSONObject course = Catalogue.course(courses, request.getString("course_id"));
			if (enrolled(user).containsKey(course.getString("course_id"))) {
				return Accounts.success(false).put("msg", "已加入该课程");
			}
			String firstUnit = firstVideo(course).getString("unit_id");
			enrolled(user).put(course.getString("course_id"),
					new JSONObject().put("last_unit_id", firstUnit).put("last_video_id", ""));
			return Accounts.success(true);
		});
		server.routes.put("/course/chapters", (request, host) -> {
			JSONObject user = server.accounts.user(request);
			JSONObject course = Catalogue.course(courses, request.getString("course_id"));
			JSONObject place = enrolled(user).get(course.getString("course_id"));
			JSONArray chapters = new JSONArray(course.getJSONArray("chapters").toString());
			for (JSONObject video : videos(chapters)) {
				video.put("video_url", "http://" + host + "/video/" + video.getString("video_id") + ".mp4");
			}
			String lastVideo = place == null ? "" : place.getString("last_video_id");
			return new JSONObject().put("is_enrolled", place == null ? 0 : 1)
					.put("last_unit_id", place == null ? firstVideo(course).getString("unit_id")
							: place.getString("last_unit_id"))
					.put("last_video_id", lastVideo)
					.put("last_video_url", lastVideo.isEmpty() ? "" : "http://" + host + "/video/" + lastVideo + ".mp4")
					.put("chapter_list", chapters);
		});
		server.routes.put("/course/info", (request, host) -> {
			JSONObject course = Catalogue.course(courses, request.getString("course_id"));
			JSONArray teachers = new JSONArray();
			JSONArray ids = course.getJSONArray("teacher_ids");
			for (JSONObject teacher : CourseServer.list(server.data.getJSONArray("teachers"))) {
				for (int i = 0; i < ids.length(); i++) {
					if (ids.getString(i).equals(teacher.getString("teacher_id"))) {
						teachers.put(new JSONObject().put("user_name", teacher.getString("user_name"))
								.put("introduce", teacher.getString("introduce"))
								.put("user_avatar", "http://" + host + "/static/" + teacher.getString("user_avatar")));
					}
				}
			}
			return new JSONObject().put("course_id", course.getString("course_id"))
					.put("course_title", course.getString("course_title"))
					.put("course_desc", course.getString("course_desc")).put("teachers", teachers);
		});
		server.routes.put("/my/course", (request, host) -> {
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (String id : enrolled(server.accounts.user(request)).keySet()) {
				mine.add(Catalogue.course(courses, id));
			}
			return Catalogue.summaries(CourseServer.page(mine, "course_id", request), host);
		});
	}

	/**
	 * A video is fetched with data = the encrypted {token, video_id}; the user's last unit and video
	 * in its course become that video's. Returns false for a video the data doesn't know.
	 */
	boolean play(String videoFile, String data) throws Exception {
		String videoId = videoFile.replace(".mp4", "");
		JSONObject request = new JSONObject(EncryptUtil.decryptInfo(data));
		JSONObject user = server.accounts.user(request);
		for (JSONObject course : courses) {
			for (JSONObject video : videos(course.getJSONArray("chapters"))) {
				if (video.getString("video_id").equals(videoId) && request.optString("video_id").equals(videoId)) {
					JSONObject place = enrolled(user).get(course.getString("course_id"));
					if (place == null) {
						throw new CourseServer.Refusal("403");
					}
					place.put("last_unit_id", video.getString("unit_id")).put("last_video_id", videoId);
					return true;
				}
			}
		}
		return false;
	}

	static JSONObject firstVideo(JSONObject course) throws JSONException {
		return videos(course.getJSONArray("chapters")).get(0);
	}

	static List<JSONObject> videos(JSONArray chapters) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject chapter : CourseServer.list(chapters)) {
			for (JSONObject section : CourseServer.list(chapter.getJSONArray("sections"))) {
				out.addAll(CourseServer.list(section.getJSONArray("videos")));
			}
		}
		return out;
	}
}
