/*
 * Caches the display metrics of EvraLin's application context and converts between dp, pixels and
 * fractions of the screen. The single instance is created on the first getInstance call, so
 * EvraLin.init must run before that. The sizes are fixed when the instance is created, while the
 * orientation checks read the live configuration on every call.
 */
package com.evralin.tools.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evralin.tools.EvraLin;

/**
 * Work only after {@link EvraLin#init(Context)}.
 */
public class SScreen {
    /**
     * width in pixel
     */
    public final int widthPx;
    /**
     * height in pixel
     */
    public final int heightPx;
    /**
     * Logic width in dp
     */
    public final int widthDp;
    /**
     * Logic height in dp
     */
    public final int heightDp;
    public final float desnity;
    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest integer: 7 dp at
     * density 1.5 is 10.5, plus 0.5, giving 11.
     */
    private final float tail = 0.5f;
    private static SScreen mInstance;

    private SScreen() {
        Context context = EvraLin.getContext();
        Resources r = context.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        desnity = dm.density;
        widthPx = dm.widthPixels;
        heightPx = dm.heightPixels;
        // The dp sizes are computed after desnity is assigned, because pxTodp divides by it.
        widthDp = pxTodp(widthPx);
        heightDp = pxTodp(heightPx);
    }

    public static SScreen getInstance() {
        // The instance is never rebuilt, so widthPx and heightPx keep the values measured at
        // creation.
        if (mInstance == null) mInstance = new SScreen();
        return mInstance;
    }

    /**
     * 是否竖屏
     *
     * @return true for 竖屏
     */
    public boolean isPortrait() {
        return Configuration.ORIENTATION_PORTRAIT == EvraLin.getContext().getResources()
                .getConfiguration().orientation;
    }

    /**
     * 是否横屏
     *
     * @return true for 横屏
     */
    public boolean isLandscape() {
        return Configuration.ORIENTATION_LANDSCAPE == EvraLin.getContext().getResources()
                .getConfiguration().orientation;
    }

    public int dpToPx(int dp) {
        return (int) (dp * desnity + tail);
    }

    public int pxTodp(int px) {
        return (int) (px / desnity + tail);
    }

    public int[] dpToPx(int[] dps) {
        int[] res = new int[dps.length];
        for (int i = 0; i < dps.length; i++)
            res[i] = dpToPx(dps[i]);
        return res;
    }

    /**
     * @param percent [0,1]
     * @return
     */
    public int percentOfScreenWidth(float percent) {
        // percent is expected in [0,1]; 0.25 of 1080 px gives 270.
        return (int) (widthPx * percent + tail);
    }

    /**
     * @param percent [0,1]
     * @return
     */
    public int percentOfScreenHeight(float percent) {
        return (int) (heightPx * percent + tail);
    }

    /**
     * @param parts : partition parts in screen
     * @return width per part.
     */
    public int partOfScreenWidth(int parts) {
        // widthPx / parts is integer division done before tail is added, so the result is
        // truncated (1080 / 7 gives 154), and parts 0 throws ArithmeticException.
        return (int) (widthPx / parts + tail);
    }

    /**
     * @param parts : partition parts in screen
     * @return height per part;
     */
    public int partOfScreenHeight(int parts) {
        return (int) (heightPx / parts + tail);
    }

    /**
     * For Test
     */
    public void printInfo() {
        Log.i("Test", "widthPx:" + widthPx);
        Log.i("Test", "heightPx:" + heightPx);
        Log.i("Test", "widthDp:" + widthDp);
        Log.i("Test", "heightDp:" + heightDp);
        Log.i("Test", "desity:" + desnity);
    }
}
