/*
 * Reads and writes string values in private SharedPreferences files opened by name. Session
 * shortcuts store the access token, user ID, avatar and name under fixed keys in one session file,
 * and read missing values as "". The static field only keeps the last file opened; each call
 * reopens its own file by name, so no call order is required.
 */
package cn.cyvero.QstApp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.cyvero.QstApp.app.AppConfig;

public class SharedPrefUtil {

	private static SharedPreferences spp;
	
	public static String getSharedPrefData(Context context,String sharedPrefName,String key,String defaultValue){
		spp = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
		return spp.getString(key, defaultValue);
	}
	
	public static void setSharedPrefData(Context context,String sharedPrefName,String key,String value){
		spp = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
		// commit() writes to disk before returning, so this blocks the calling thread until the
		// value is saved.
		spp.edit().putString(key, value).commit();
	}
	
	/**
	 * Removes every key in the named file. Clearing the session file drops the token, user ID,
	 * avatar and name together.
	 */
	public static void clearSharedPrefData(Context context,String sharedPrefName){
		spp = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spp.edit();
		editor.clear(); 
		editor.commit(); 
	}
	
	// 获取SessionAccessToken
	public static String getSessionAccessToken(Context context) {
		// DFinalHttp reads this for every JSON request. Before login it returns "", and requests
		// go out with an empty token.
		return SharedPrefUtil.getSharedPrefData(context, AppConfig.SESSION_SHARED_PREF, AppConfig.SESSION_ACCESS_TOKEN_KEY, "");// 取sp值
	}

	// 设置SessionAccessToken
	public static void setSessionAccessToken(Context context, String value) {
		SharedPrefUtil.setSharedPrefData(context, AppConfig.SESSION_SHARED_PREF, AppConfig.SESSION_ACCESS_TOKEN_KEY, value);
	}
	
	// 获取SessionUserId
	public static String getSessionUserId(Context context) {
		return SharedPrefUtil.getSharedPrefData(context, AppConfig.SESSION_SHARED_PREF, AppConfig.SESSION_USER_ID_KEY, "");// 取sp值
	}

	// 设置SessionUserId
	public static void setSessionUserId(Context context, String value) {
		SharedPrefUtil.setSharedPrefData(context, AppConfig.SESSION_SHARED_PREF, AppConfig.SESSION_USER_ID_KEY, value);
	}

	// 获取SessionAvatar
	public static String getSessionAvatar(Context context) {
		return SharedPrefUtil.getSharedPrefData(context, AppConfig.SESSION_SHARED_PREF, AppConfig.SESSION_USER_AVATAR_KEY, "");// 取sp值
	}

	// 设置SessionAvatar
	public static void setSessionAvatar(Context context, String value) {
		SharedPrefUtil.setSharedPrefData(context, AppConfig.SESSION_SHARED_PREF, AppConfig.SESSION_USER_AVATAR_KEY, value);
	}
		
	// 获取SessionName
	public static String getSessionName(Context context) {
		return SharedPrefUtil.getSharedPrefData(context, AppConfig.SESSION_SHARED_PREF, AppConfig.SESSION_USER_NAME_KEY, "");// 取sp值
	}
	
	// 设置SessionName
	public static void setSessionName(Context context, String value) {
		SharedPrefUtil.setSharedPrefData(context, AppConfig.SESSION_SHARED_PREF, AppConfig.SESSION_USER_NAME_KEY, value);
	}
}
