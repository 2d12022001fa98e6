/*
 * Pixel helpers that read the given context's resources and display metrics: the status bar
 * height, the screen width and dp-to-px conversion.
 */
package com.lorlarix.xiaomei.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * 状态栏高度（px），取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0
        // when it is absent, and then the method returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 10 dp at density 2.75
        // is 27.5, plus 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
