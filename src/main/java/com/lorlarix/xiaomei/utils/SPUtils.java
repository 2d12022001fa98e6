/*
 * Stores login data, a keyword search history and a first-run flag in one private
 * SharedPreferences file named app_user, each under its own key. Every setter calls commit, so the
 * write has reached storage before the method returns. When nothing is stored, the getters return
 * an empty string, an empty list or false.
 */
package com.lorlarix.xiaomei.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class SPUtils {
    public static void setUserInfo(Context context, String user) {
        SharedPreferences sh = context.getSharedPreferences("app_user", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();
        editor.putString("userinfo", user).commit();
    }

    public static String getUserInfo(Context context) {
        SharedPreferences sh = context.getSharedPreferences("app_user", context.MODE_PRIVATE);
        return sh.getString("userinfo", "");
    }

    public static void setUserToken(Context context, String token) {
        SharedPreferences sh = context.getSharedPreferences("app_user", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();
        editor.putString("token", token).commit();
    }

    public static String getUserToken(Context context) {
        SharedPreferences sh = context.getSharedPreferences("app_user", context.MODE_PRIVATE);
        return sh.getString("token", "");
    }

    /**
     * Keeps at most the 10 most recently added distinct keywords, oldest first. A keyword that is
     * already stored is not added again and keeps its old place. Example: with 10 stored, a new
     * keyword makes 11, and subList(1, 11) drops the oldest entry.
     */
    public static void setUserSearch(Context context, String keyword) {
        List<String> list = getUserSearch(context);
        if (!list.contains(keyword)) {
            list.add(keyword);
        }
        if (list.size() > 10) {
            list = new ArrayList<>(list.subList(list.size() - 10, list.size()));
        }

        SharedPreferences sh = context.getSharedPreferences("app_user", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();
        editor.putString("search", JSON.toJSONString(list)).commit();
    }

    public static List<String> getUserSearch(Context context) {
        SharedPreferences sh = context.getSharedPreferences("app_user", context.MODE_PRIVATE);
        String str = sh.getString("search", "");
        // An empty string, which is also what clearUserSearch writes, means no history, so a new
        // empty list is returned instead of parsing.
        if (StringUtils.isNotEmpty(str)) {
            return JSON.parseArray(str, String.class);
        } else {
            return new ArrayList<String>();
        }
    }

    public static void clearUserSearch(Context context) {
        SharedPreferences sh = context.getSharedPreferences("app_user", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();
        editor.putString("search", "").commit();
    }

    public static void setUserInit(Context context) {
        SharedPreferences sh = context.getSharedPreferences("app_user", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();
        editor.putBoolean("init", true).commit();
    }

    public static boolean getUserInit(Context context) {
        SharedPreferences sh = context.getSharedPreferences("app_user", context.MODE_PRIVATE);
        return sh.getBoolean("init", false);
    }
}
