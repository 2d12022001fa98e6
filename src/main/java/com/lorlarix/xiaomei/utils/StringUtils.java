/*
 * Static string helpers: null-or-empty checks, a similarity score built on an edit distance,
 * clipboard copy and paste through the platform ClipboardManager, and a mapping from a route URL
 * to an activity class. getSimilarityRatio is the only public entry to the distance code. compare
 * fills a table, and min picks the cheapest of three steps.
 */
package com.lorlarix.xiaomei.utils;

import android.content.ClipboardManager;
import android.content.Context;

import com.lorlarix.xiaomei.views.activity.GoodsListActivity;
import com.lorlarix.xiaomei.views.activity.InviteTipActivity;
import com.lorlarix.xiaomei.views.activity.SignActivity;
import com.lorlarix.xiaomei.views.activity.VipCenterActivity;

public class StringUtils {
    /**
     * 判断是否为空
     *
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Returns the edit distance, which is the fewest single-character inserts, deletes and
     * substitutions that turn str into target. d[i][j] holds that distance for the first i
     * characters of str and the first j of target. Example: "kitten" and "sitting" give 3.
     */
    private static int compare(String str, String target) {
        int d[][];              // 矩阵
        int n = str.length();
        int m = target.length();
        int i;                  // 遍历str的
        int j;                  // 遍历target的
        char ch1;               // str的
        char ch2;               // target的
        int temp;               // 记录相同字符,在某个矩阵位置值的增量,不是0就是1
        // If one string is empty, the distance is the other's length, made up of inserts only, and
        // no table is built.
        if (n == 0) {
            return m;
        }
        if (m == 0) {
            return n;
        }
        d = new int[n + 1][m + 1];
        for (i = 0; i <= n; i++) {                       // 初始化第一列
            d[i][0] = i;
        }
        for (j = 0; j <= m; j++) {                       // 初始化第一行
            d[0][j] = j;
        }
        for (i = 1; i <= n; i++) {                       // 遍历str
            ch1 = str.charAt(i - 1);
            for (j = 1; j <= m; j++) {                   // 去匹配target
                ch2 = target.charAt(j - 1);
                // Characters that differ by exactly 32 also count as equal, so ASCII letters such
                // as 'a' and 'A' match regardless of case.
                if (ch1 == ch2 || ch1 == ch2 + 32 || ch1 + 32 == ch2) {
                    temp = 0;
                } else {
                    temp = 1;
                }
                // 左边+1,上边+1, 左上角+temp取最小
                d[i][j] = min(d[i - 1][j] + 1, d[i][j - 1] + 1, d[i - 1][j - 1] + temp);
            }
        }
        return d[n][m];
    }

    private static int min(int one, int two, int three) {
        // Reuses the parameter one to hold the smaller of one and two, then compares that value
        // with three.
        return (one = one < two ? one : two) < three ? one : three;
    }

    /**
     * 获取两字符串的相似度
     *
     * @param str
     * @param target
     * @return
     */
    public static float getSimilarityRatio(String str, String target) {
        // Example: "abc" and "abd" have distance 1 and maxLen 3, so the result is about 0.667. Two
        // empty strings are identical, so the result is 1.
        int maxLen = Math.max(str.length(), target.length());
        return maxLen == 0 ? 1 : 1 - (float) compare(str, target) / maxLen;
    }

    /**
     * 复制
     *
     * @param mContext
     * @param text
     */
    public static void CopyToClipboard(Context mContext, String text) {
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setText(text);

    }

    /**
     * 黏贴
     *
     * @param context
     * @return
     */
    public static String getClipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getText returns null when the clipboard holds no text, so an empty string is returned in
        // that case.
        if (clipboard.getText() != null) {
            return clipboard.getText().toString();
        } else {
            return "";
        }

    }

    /**
     * 根据路由返回跳转类名
     *
     * @param url
     * @return
     */
    public static Class getActivityClassName(String url) {
        // The checks run in order and the first substring found wins, so a URL containing both
        // "score" and "member" maps to SignActivity. A null, empty or unmatched URL gives null.
        if (StringUtils.isNotEmpty(url)) {
            if (url.contains("score")) {
                return SignActivity.class;
            } else if (url.contains("member")) {
                return VipCenterActivity.class;
            } else if (url.contains("invite")) {
                return InviteTipActivity.class;
            } else if (url.contains("products")) {
                return GoodsListActivity.class;
            }
        }
        return null;
    }
}
