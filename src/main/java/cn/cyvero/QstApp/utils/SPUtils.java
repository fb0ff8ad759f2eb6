/*
 * Stores the login token and user fields as strings in one private SharedPreferences file. The
 * file is opened lazily through the application context and kept in a static field. Reads default
 * to "", so an absent key and a cleared key look the same to callers.
 */
package cn.cyvero.QstApp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.cyvero.QstApp.AppManager;
import cn.cyvero.QstApp.Constant;

public class SPUtils {

	private static SharedPreferences sp;

	private static SharedPreferences getSP(){
		if(sp == null){
			sp = AppManager.getAppManager().getContext().getSharedPreferences(Constant.SPNAME,
					Context.MODE_PRIVATE);
		}
		return sp;
	}

	private static SharedPreferences.Editor getSPEdit(){
		return getSP().edit();
	}

	public static void clearUserInfo() {
		// Logging out writes empty strings instead of removing the keys. getToken therefore
		// returns "" either way.
		setSPdatas(new String[]{Constant.SP_TOKEN_KEY,
				Constant.SP_USER_AVATAR_KEY, Constant.SP_USER_ID_KEY,
				Constant.SP_USER_NAME_KEY}, new String[]{"", "", "", ""});
	}

	public static void setSPdata(String key, String value){
		SharedPreferences.Editor editor = getSPEdit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	public static void setSPdatas(String[] keys, String[] values){
		SharedPreferences.Editor editor = getSPEdit();
		// The loop runs over values, so keys must have at least as many entries. Extra keys are
		// ignored.
		for (int i = 0; i < values.length; i++) {
			editor.putString(keys[i], values[i]);
		}
		editor.commit();
	}

	public static String getSPdata(String key, String defValue){
		return getSP().getString(key, defValue);
	}

	public static String getToken(){
		return getSPdata(Constant.SP_TOKEN_KEY, "");
	}

	public static String getAvatar(){
		return getSPdata(Constant.SP_USER_AVATAR_KEY, "");
	}

	public static String getUserID(){
		return getSPdata(Constant.SP_USER_ID_KEY, "");
	}
}
