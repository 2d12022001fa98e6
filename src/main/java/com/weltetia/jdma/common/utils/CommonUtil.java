/*
 * Small shared helpers: separator strings for stored text, SIM reads that turn any failure or null
 * into "", and a parser that clamps to positive numbers.
 */
package com.weltetia.jdma.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

public class CommonUtil {
    // 存储文本的分隔符：行之间（用作正则）与key、value之间
    public static String huanhangSymbol = "\n";
    public static String keyValueSymbol = "=";

    // SIM卡运营商代码(MCC+MNC)，取不到时为""
    public static String getIMS(Context context) {
        try {
            String ims = telephony(context).getSimOperator();
            return ims == null ? "" : ims;
        } catch (Exception e) {
            return "";
        }
    }

    // 需要READ_PHONE_STATE权限，取不到时为""
    @SuppressLint("MissingPermission")
    public static String getIMSI(Context context) {
        try {
            String imsi = telephony(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    // 解析为正数，不是正数时为0
    public static long parseLongPositive(String value) {
        try {
            long result = Long.parseLong(value);
            // "-5" and "0" give 0 and "42" gives 42. Null or non-numeric text also gives 0,
            // through the caught exception.
            return result > 0 ? result : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
