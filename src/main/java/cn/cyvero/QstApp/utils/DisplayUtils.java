/*
 * Reads the display's density, font scale and pixel size once through the application context and
 * uses them to convert between px, dp and sp. A lazily created shared instance serves callers. The
 * values are captured at construction, so later reads return those same numbers.
 */
package cn.cyvero.QstApp.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import cn.cyvero.QstApp.AppManager;

public class DisplayUtils {

	public final float scale;
	public final float fontScale;

	/** 获取屏幕的宽度px */
	public final int widthPX;

	/** 获取屏幕的高度px */
	public final int heightPX;

	private static DisplayUtils mInstance;

	public DisplayUtils(){
		Context cxt = AppManager.getAppManager().getContext();
		DisplayMetrics dm = cxt.getResources().getDisplayMetrics();
		scale = dm.density;
		fontScale = dm.scaledDensity;
		widthPX = dm.widthPixels;
		heightPX = dm.heightPixels;
	}

	public static DisplayUtils getInstance() {
		if (mInstance == null) {
			mInstance = new DisplayUtils();
		}
		return mInstance;
	}

	public int getWindowHeight() {
		return heightPX;
	}

	public int getWindowWidth() {
		return widthPX;
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public int px2dp(float pxValue) {

		// Adding 0.5 before the int cast rounds to the nearest value for positive input. At
		// density 1.5, px2dp(100) is 66.67 + 0.5, giving 67.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dp2px(float dipValue) {

		// At density 2.75, dp2px(10) is 27.5 + 0.5 = 28.0, giving 28.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 根据手机的字体缩放从 px(像素) 的单位 转成为 sp
	 */
	public int px2sp(float pxValue) {

		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * 根据手机的字体缩放从 sp 的单位 转成为 px(像素)
	 */
	public int sp2px(float spValue) {

		return (int) (spValue * fontScale + 0.5f);
	}

}
