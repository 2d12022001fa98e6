/*
 * Reads this app's version code and version name from PackageManager, and hides the soft keyboard
 * for an activity. Both version lookups catch NameNotFoundException and fall back to 0 or ""
 * instead of throwing.
 */
package com.lorlarix.xiaomei.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.inputmethod.InputMethodManager;

public class DeviceInfoUtil {

    /**
     * 本应用的 versionCode，读取失败时为 0
     */
    public static int getVersionCode(Context context) {
        try {
            // The lookup uses the context's own package name, and flags 0 request no extra package
            // details.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 本应用的 versionName，读取失败时为空串
     */
    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Passing the decor view's window token hides the keyboard whichever view in the activity
        // has focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
