package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Users and sessions: registering, logging in and out, the profile, the forgotten password and
 * feedback. A session is a token per login, which logout ends.
 */
class Accounts {
	final Map<String, JSONObject> usersByEmail = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONObject> sessions = new LinkedHashMap<String, JSONObject>();
	/** Every feedback sent, with the user_id of its sender when the token names one. */
	final List<JSONObject> feedback = new ArrayList<JSONObject>();

	/** The user whose session the request's token is; refused with 401 when there is none. */
	JSONObject user(JSONObject request) {
		JSONObject user = sessions.get(request.optString("token"));
		if (user == null) {
			throw new CourseServer.Refusal("401");
		}
		return user;
	}

	static JSONObject success(boolean success) throws JSONException {
		return new JSONObject().put("success", success);
	}

	/** Why the registration form can't be taken, or null when it can. */
	private String refuseRegistration(JSONObject request) {
		if (usersByEmail.containsKey(request.optString("email"))) {
			return "该邮箱已被注册";
		}
		if (!request.optString("password").equals(request.optString("confirm_password"))) {
			return "两次密码输入不一致";
		}
		return null;
	}

	void register(CourseServer server) {
		server.routes.put("/register/validate", (request, host) -> {
			String refusal = refuseRegistration(request);
			return refusal == null ? success(true) : success(false).put("value", refusal);
		});
		server.routes.put("/register/submit", (request, host) -> {
			String refusal = refuseRegistration(request);
			if (refusal != null) {
				return success(false).put("value", refusal);
			}
			JSONObject user = new JSONObject()
					.put("user_id", String.valueOf(usersByEmail.size() + 1))
					.put("email", request.getString("email"))
					.put("password", request.getString("password"))
					.put("full_name", request.getString("name"))
					.put("sex", "保密")
					.put("user_avatar", "avatar" + (usersByEmail.size() % 3 + 1) + ".png");
			usersByEmail.put(user.getString("email"), user);
			return success(true);
		});
		server.routes.put("/account/login", (request, host) -> {
			JSONObject user = usersByEmail.get(request.optString("username"));
			if (user == null || !user.getString("password").equals(request.optString("password"))) {
				throw new CourseServer.Refusal("403");
			}
			String token = UUID.randomUUID().toString();
			sessions.put(token, user);
			return new JSONObject().put("token", token).put("user_id", user.getString("user_id"))
					.put("full_name", user.getString("full_name")).put("user_avatar", avatar(user, host));
		});
		server.routes.put("/account/logout", (request, host) -> {
			user(request);
			sessions.remove(request.getString("token"));
			return success(true);
		});
		server.routes.put("/account/profile", (request, host) -> {
			JSONObject user = user(request);
			return new JSONObject().put("full_name", user.getString("full_name")).put("sex", user.getString("sex"))
					.put("email", user.getString("email")).put("user_avatar", avatar(user, host));
		});
		server.routes.put("/system/forget_password", (request, host) -> {
			if (!usersByEmail.containsKey(request.optString("email"))) {
				throw new CourseServer.Refusal("403");
			}
			return success(true);
		});
		server.routes.put("/system/feedback", (request, host) -> {
			JSONObject user = sessions.get(request.optString("token"));
			feedback.add(new JSONObject().put("content", request.getString("content"))
					.put("user_id", user == null ? null : user.getString("user_id")));
			return success(true);
		});
	}

	static String avatar(JSONObject user, String host) throws JSONException {
		return "http://" + host + "/static/" + user.getString("user_avatar");
	}
}
