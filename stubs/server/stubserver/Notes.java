package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Notes per user, course and unit, newest first, and the pictures uploaded for them. Only a
 * note's owner may edit or delete it.
 */
class Notes {
	final List<JSONObject> notes = new ArrayList<JSONObject>();
	/** picture id → the image bytes uploaded. */
	final Map<String, byte[]> pictures = new LinkedHashMap<String, byte[]>();
	private final CourseServer server;
	private final List<JSONObject> courses;
	private int lastId = 0;

	Notes(CourseServer server) throws JSONException {
		this.server = server;
		this.courses = CourseServer.list(server.data.getJSONArray("courses"));
	}

	private JSONObject note(String id) throws JSONException {
		for (JSONObject note : notes) {
			if (note.getString("note_id").equals(id)) {
				return note;
			}
		}
		throw new CourseServer.Refusal("400");
	}

	private JSONObject owned(JSONObject request) throws JSONException {
		JSONObject note = note(request.getString("note_id"));
		if (!note.getJSONObject("user").getString("user_id")
				.equals(server.accounts.user(request).getString("user_id"))) {
			throw new CourseServer.Refusal("403");
		}
		return note;
	}

	private JSONObject shown(JSONObject note, String host) throws JSONException {
		String picture = note.getString("picture_id");
		String title = Catalogue.course(courses, note.getString("course_id")).getString("course_title");
		return new JSONObject().put("note_id", note.getString("note_id")).put("title", title)
				.put("course_id", note.getString("course_id")).put("chapter_id", note.getString("unit_id"))
				.put("course_name", title).put("user_avatar", Accounts.avatar(note.getJSONObject("user"), host))
				.put("content_text", note.getString("content")).put("publish_at", note.getString("publish_at"))
				.put("picture_org_url", picture.isEmpty() ? "" : "http://" + host + "/picture/" + picture + ".jpg")
				.put("picture_thumbnail_url", picture.isEmpty() ? "" : "http://" + host + "/picture/" + picture + "_s.jpg");
	}

	private JSONArray shownPage(List<JSONObject> found, JSONObject request, String host) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject note : CourseServer.page(found, "note_id", request)) {
			out.put(shown(note, host));
		}
		return out;
	}

	/** The picture's bytes, for /picture/ID.jpg and its thumbnail /picture/ID_s.jpg; null if unknown. */
	byte[] picture(String file) {
		return pictures.get(file.replace("_s.jpg", "").replace(".jpg", ""));
	}

	void register() {
		server.routes.put("/course/picture/upload", (request, host) -> {
			server.accounts.user(request);
			String id = String.valueOf(pictures.size() + 1);
			pictures.put(id, Base64.getDecoder().decode(request.getString("content")));
			return new JSONObject().put("picture_id", id);
		});
		server.routes.put("/course/notes/form", (request, host) -> {
			JSONObject user = server.accounts.user(request);
			String picture = request.optString("picture_id");
			if (!picture.isEmpty() && !pictures.containsKey(picture)) {
				throw new CourseServer.Refusal("400");
			}
			if (request.has("note_id")) {
				owned(request).put("content", request.getString("content")).put("picture_id", picture);
			} else {
				Catalogue.course(courses, request.getString("course_id"));
				notes.add(0, new JSONObject().put("note_id", String.valueOf(++lastId)).put("user", user)
						.put("course_id", request.getString("course_id")).put("unit_id", request.getString("unit_id"))
						.put("content", request.getString("content")).put("picture_id", picture)
						.put("publish_at", Community.now()));
			}
			return Accounts.success(true);
		});
		server.routes.put("/course/notes", (request, host) -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject note : notes) {
				if (note.getString("course_id").equals(request.optString("course_id"))
						&& note.getString("unit_id").equals(request.optString("unit_id"))) {
					found.add(note);
				}
			}
			return shownPage(found, request, host);
		});
		server.routes.put("/course/notes/info", (request, host) -> shown(note(request.getString("note_id")), host));
		server.routes.put("/course/notes/delete", (request, host) -> {
			notes.remove(owned(request));
			return Accounts.success(true);
		});
		server.routes.put("/my/notes", (request, host) -> {
			String userId = server.accounts.user(request).getString("user_id");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject note : notes) {
				if (note.getJSONObject("user").getString("user_id").equals(userId)) {
					found.add(note);
				}
			}
			return shownPage(found, request, host);
		});
	}
}
