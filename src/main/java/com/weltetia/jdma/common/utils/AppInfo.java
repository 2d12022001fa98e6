/*
 * Holds one shared instance, created on first request, that carries the promotion source string.
 */
package com.weltetia.jdma.common.utils;

import android.content.Context;

public class AppInfo {
    private static AppInfo instance;

    // 推广来源，未知时为空
    public String jdv = "";

    /**
     * The context argument is not read.
     */
    public static synchronized AppInfo getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }
}
