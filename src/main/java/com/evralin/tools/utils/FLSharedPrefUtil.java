/*
 * Static helpers that read, write and clear string entries in a named, private SharedPreferences
 * file. Each call reopens the file by name, so callers must pass the same name to read back what
 * they wrote. The static spp field only remembers the last file opened and carries no state
 * between calls.
 */
package com.evralin.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 封装了SharedPreferences的文件用于存储与程序相关的一些选项和少量数据
 * 采用SharedPreferences类管理的选项数据是以键值对的形式存储的。
 * 在使用SharedPreferences存储数据时，根据需存储数据的类型，
 * 需要调用的方法有：putBoolean()、putString()、putStringSet()、
 * putInt()、putFloat()、putLong()。每一个方法都有两个参数。
 * 第一个为保存的键名Key(字符串类型)，第二个为保存的键值Value(类型同保存数据的类型)。
 * 使用putXxx()方法保存的数据将被放置在一个内部缓冲区中，需要调用apply()或commit()
 * 方法来执行真正的保存动作。
 */

public class FLSharedPrefUtil {
    // 用于存取存储简单数据
    private static SharedPreferences spp;

    /**
     * 得到存储的数据
     *
     * @param context
     * @param sharedPrefName
     *            要打开的键值对的文件名
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getSharedPrefData(Context context,
                                           String sharedPrefName, String key, String defaultValue) {
        spp = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        // Returns defaultValue when the key is absent from this file.
        return spp.getString(key, defaultValue);
    }

    /**
     * 存储所用的数据
     *
     * @param context
     * @param sharedPrefName
     *            要打开的键值对的文件名
     * @param key
     * @param value
     */
    public static void setSharedPrefData(Context context,
                                         String sharedPrefName, String key, String value) {
        spp = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        // commit writes synchronously, so the value can be read back as soon as this returns; its
        // boolean result is ignored.
        spp.edit().putString(key, value).commit();
    }

    /**
     * 通过这个方法清空指定文件内容
     *
     * @param context
     * @param sharedPrefName
     *            要打开的键值对的文件名
     */
    public static void clearSharedPrefData(Context context, String sharedPrefName) {
        spp = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spp.edit();
        // Removes every key in this one file and leaves other preference files untouched.
        edit.clear();
        edit.commit();
    }
}
