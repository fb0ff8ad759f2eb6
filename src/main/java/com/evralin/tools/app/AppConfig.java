/*
 * Defines the app's folder on external storage, evaluated once when the class loads.
 */
package com.evralin.tools.app;

import android.os.Environment;

public class AppConfig {
    public final static String SDFILE_PATH = Environment
            .getExternalStorageDirectory() + "/qst/"; // sd卡文件位置
}
