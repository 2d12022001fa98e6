/*
 * Returns the manufacturer and model joined by a space. The context is not used.
 */
package com.weltetia.jdma.common.utils;

import android.content.Context;
import android.os.Build;

public class DeviceUtil {

    public static String getDeviceName(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
