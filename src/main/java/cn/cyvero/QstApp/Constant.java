/*
 * Central constants shared across the app: the server base addresses, a directory on external
 * storage that is built once when the class loads, and the SharedPreferences file name plus the
 * keys under which the login session values are stored.
 */
package cn.cyvero.QstApp;

import android.os.Environment;

/**
 * 配置文件，所有常量配置
 * 
 */
public class Constant {

	/***************************网络*******************************/
	public final static String BASE = "http://demo.example/";
	public final static String BASEURL = "http://demo.example/mobile_api/v1";
	

	/***************************常量******************************/
	public final static String SDFILE_PATH = Environment
			.getExternalStorageDirectory() + "/qst/";

	/***************************SharedPreferences********************************/
	public final static String SPNAME = "session_pref";
	// 登陆后存入sharedPreferences的值
	public final static String SP_TOKEN_KEY = "session_access_token_key";
	public final static String SP_USER_NAME_KEY = "session_user_name_key";
	public final static String SP_USER_ID_KEY = "session_user_id_key";
	public final static String SP_USER_AVATAR_KEY = "session_user_avatar_key";
}
