/*
 * Writes debug or info lines to logcat, under the fixed MASDK tag unless debug is given its own
 * tag.
 */
package com.weltetia.jdma.common.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "MASDK";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
