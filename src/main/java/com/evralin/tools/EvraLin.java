/*
 * Keeps the application Context in a static field so utilities such as SScreen can reach resources
 * without taking a Context; init must run before getContext.
 */
package com.evralin.tools;

import android.content.Context;

/**
 * Could be register in {@link Application#onCreate()} before using.
 */
public class EvraLin {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    @Deprecated
    static public Context getContext() {
        // Calling this before init throws instead of returning null.
        if (mContext == null) throw new IllegalStateException("未初始化FengLin!");
        return mContext;
    }
}
