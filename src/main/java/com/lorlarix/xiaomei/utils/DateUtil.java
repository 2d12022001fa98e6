/*
 * Date helpers for the sign-in calendar and for lists: formatting epoch milliseconds, counting the
 * days in the current month and finding the weekday of its first day. All of them use the device's
 * default time zone through Calendar and SimpleDateFormat.
 */
package com.lorlarix.xiaomei.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * 时间戳（毫秒）转成 pattern 格式的日期
     */
    public static String stampToDate(long stamp, String pattern) {
        // A new formatter is created on each call, so no instance is shared between threads.
        return new SimpleDateFormat(pattern).format(new Date(stamp));
    }

    /**
     * 当月的天数
     */
    public static int getCurrentMonthLastDay() {
        return Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 当月1号是星期几：1 = 星期日 … 7 = 星期六，和签到日历的表头顺序一致
     */
    public static int getFirstDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // Example: for a month that starts on a Wednesday, this returns 4.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
