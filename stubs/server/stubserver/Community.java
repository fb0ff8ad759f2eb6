package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Discussion posts with their replies. Lists are newest first and paged by last_id.
 */
class Community {
	/** Posts and replies, newest first; a reply has the post's id as reply_to. */
	final List<JSONObject> comments = new ArrayList<JSONObject>();
	private final CourseServer server;
	private final List<JSONObject> courses;
	private int lastId = 0;

	Community(CourseServer server) throws JSONException {
		this.server = server;
		this.courses = CourseServer.list(server.data.getJSONArray("courses"));
	}

	String nextId() {
		return String.valueOf(++lastId);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A post or reply as the lists show it. */
	private JSONObject shown(JSONObject comment, String host) throws JSONException {
		return new JSONObject().put("comment_id", comment.getString("comment_id"))
				.put("user_name", comment.getJSONObject("user").getString("full_name"))
				.put("user_avatar", Accounts.avatar(comment.getJSONObject("user"), host))
				.put("content", comment.getString("content")).put("publish_at", comment.getString("publish_at"))
				.put("course_name", Catalogue.course(courses, comment.getString("course_id")).getString("course_title"));
	}

	private JSONObject post(String id) throws JSONException {
		for (JSONObject comment : comments) {
			if (comment.getString("comment_id").equals(id) && !comment.has("reply_to")) {
				return comment;
			}
		}
		throw new CourseServer.Refusal("400");
	}

	private List<JSONObject> shownPage(List<JSONObject> found, JSONObject request, String host) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject comment : CourseServer.page(found, "comment_id", request)) {
			out.add(shown(comment, host));
		}
		return out;
	}

	void register() {
		server.routes.put("/course/comment", (request, host) -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject comment : comments) {
				if (!comment.has("reply_to") && comment.getString("course_id").equals(request.optString("course_id"))
						&& comment.getString("unit_id").equals(request.optString("unit_id"))) {
					found.add(comment);
				}
			}
			return new org.json.JSONArray(shownPage(found, request, host));
		});
		server.routes.put("/course/comment/form", (request, host) -> {
			JSONObject user = server.accounts.user(request);
			Catalogue.course(courses, request.getString("course_id"));
			comments.add(0, new JSONObject().put("comment_id", nextId()).put("user", user)
					.put("course_id", request.getString("course_id")).put("unit_id", request.getString("unit_id"))
					.put("content", request.getString("content")).put("publish_at", now()));
			return Accounts.success(true);
		});
		server.routes.put("/course/comment/info", (request, host) -> {
			String postId = request.getString("comment_id");
			post(postId);
			List<JSONObject> replies = new ArrayList<JSONObject>();
			for (JSONObject comment : comments) {
				if (postId.equals(comment.optString("reply_to"))) {
					replies.add(comment);
				}
			}
			return new org.json.JSONArray(shownPage(replies, request, host));
		});
		server.routes.put("/course/comment/reply", (request, host) -> {
			JSONObject user = server.accounts.user(request);
			JSONObject post = post(request.getString("comment_id"));
			comments.add(0, new JSONObject().put("comment_id", nextId()).put("user", user)
					.put("reply_to", post.getString("comment_id")).put("course_id", post.getString("course_id"))
					.put("unit_id", post.getString("unit_id")).put("content", request.getString("content"))
					.put("publish_at", now()));
			return Accounts.success(true);
		});
		server.routes.put("/my/comment", (request, host) -> {
			String userId = server.accounts.user(request).getString("user_id");
			boolean replied = request.optInt("type") == 1;
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject comment : comments) {
				if (comment.getJSONObject("user").getString("user_id").equals(userId)
						&& comment.has("reply_to") == replied) {
					JSONObject post = replied ? post(comment.getString("reply_to")) : comment;
					if (!found.contains(post)) {
						found.add(post);
					}
				}
			}
			return new org.json.JSONArray(shownPage(found, request, host));
		});
	}
}
