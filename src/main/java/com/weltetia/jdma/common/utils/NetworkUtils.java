/*
 * Classifies the active connection from ConnectivityManager into the numeric keys above.
 * isNetworkAvailable and isWifi rely on the same lookup.
 */
package com.weltetia.jdma.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络类型，即上报策略的键：0 无网络，1 wifi，2 4G/5G，3 3G，4 2G
 */
public class NetworkUtils {

    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // No connectivity service, no active network, and a network that is still connecting all
        // give 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Wi-Fi must be checked before the subtype. A Wi-Fi network reports subtype 0, which would
        // otherwise fall into the default branch and read as 3.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 2;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 4;
            // Every unlisted subtype gives 3. That includes UMTS or HSPA, and also an unknown
            // subtype 0 from a connection that is neither Wi-Fi nor mobile.
            default:
                return 3;
        }
    }

    /**
     * Does not classify the link: any connected network gives true.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        return getNetworkType(context) == 1;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
