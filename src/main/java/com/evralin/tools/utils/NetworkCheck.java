/*
 * Asks ConnectivityManager about the active network to answer whether any connection is usable and
 * whether that connection is Wi-Fi. Both methods return false when there is no active network.
 */
package com.evralin.tools.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkCheck {

	/**
	 * 检查有无可用网络,有返回true,无返回false
	 * 
	 * @param context
	 * @return
	 */
	public static boolean check(Context context) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when no network is active; that case is logged and
		// returns false.
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		if (netinfo == null) {
			Log.d("print", "networkcheck1:" + false);
		} else {
			// A network that is active but not available also returns false; each outcome logs its
			// own message.
			if (netinfo.isAvailable()) {
				result = true;
				Log.d("print", "networkcheck:" + true);
			} else {
				Log.d("print", "networkcheck2:" + false);
			}
		}
		return result;
	}

	/**
	 * 判断是否wifi网络
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Only the type of the active network is checked, so Wi-Fi that is connected but not the
		// active network returns false.
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

}
