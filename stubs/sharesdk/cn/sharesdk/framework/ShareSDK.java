package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the share SDK's entry point (not served by any registry): starting it needs
 * nothing here.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
