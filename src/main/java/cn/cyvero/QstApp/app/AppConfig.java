/*
 * Holds app-wide constants: the API base URL that request paths are appended to, the
 * SharedPreferences file and keys for the stored session, and the database version.
 */
package cn.cyvero.QstApp.app;

public class AppConfig {

	/**
	 * Fragments append paths to this, such as "/course/info/" + id.
	 */
	public static final String URL = "http://www.courses.example/mobile_api/v1";


	// session common
	public static final String SESSION_SHARED_PREF = "session_pref";

	// session values
	public static final String SESSION_ACCESS_TOKEN_KEY = "session_access_token_key";
	public static final String SESSION_USER_ID_KEY = "session_user_id_key";
	public static final String SESSION_USER_NAME_KEY = "session_user_name_key";
	public static final String SESSION_USER_AVATAR_KEY = "session_user_avatar_key";

	//db config
	public static final int DB_VERSION = 1;
}
