/*
 * Holds the reporting policy and persists it in SharedPreferences, where both the file name and
 * the key are storeName. Construction loads the saved server policy and falls back to
 * defaultConfig when none is saved or it fails to parse. applyResponse merges a server body into
 * the current values and saves that body verbatim. All input goes through parse, which overwrites
 * only the fields the JSON contains.
 */
package com.weltetia.jdma.strategy;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上报策略：每种网络类型(1 wifi，2 4G，3 3G，4 2G)的重试间隔(秒)与每批条数，上报开关，会话超时(秒)，
 * 版本，定时上报间隔(分钟)和上报域名。保存为buildConfigString生成的JSON，服务端也按这个格式下发。
 */
public class StatConfig {
    public boolean enabled;
    public boolean isDefault;
    public long timeout; // 会话超时，毫秒

    private final long[] retryDelays = new long[4];
    private final long[] reportCounts = new long[4];
    private long sessionTimeout;
    private long reportInterval;
    private String domain = "";
    private final SharedPreferences store;
    private final String storeName;

    public StatConfig(Context context, String storeName) {
        this(context, storeName, null);
    }

    // 有保存过的服务端策略时用它，否则用默认策略
    public StatConfig(Context context, String storeName, String defaultConfig) {
        this.storeName = storeName;
        store = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        String saved = store.getString(storeName, null);
        // When a saved policy parses, defaultConfig is never read, so values absent from the saved
        // JSON stay zero. For example, a saved {"on":1} leaves every retry delay and count at 0.
        isDefault = saved == null || !parse(saved);
        if (isDefault) {
            parse(defaultConfig);
        }
    }

    // reserved is kept in the string; nothing reads it.
    public static String buildConfigString(long wifiRetry, long wifiCount, long retry4g, long count4g,
                                           long retry3g, long count3g, long retry2g, long count2g,
                                           int on, long sessionTimeout, String version,
                                           long reserved, long reportInterval, String domain) {
        try {
            return new JSONObject()
                    .put("retry", new JSONArray().put(wifiRetry).put(retry4g).put(retry3g).put(retry2g))
                    .put("count", new JSONArray().put(wifiCount).put(count4g).put(count3g).put(count2g))
                    .put("on", on).put("session", sessionTimeout).put("v", version)
                    .put("reserved", reserved).put("interval", reportInterval).put("domain", domain)
                    .toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 应用服务端下发的策略并保存。返回true表示关闭上报；无法解析时保留原值
     */
    public boolean applyResponse(String body) {
        if (parse(body)) {
            isDefault = false;
            // The raw body is saved rather than the merged values. On the next start, any field
            // the body lacks becomes zero, not the value merged here.
            store.edit().putString(storeName, body).apply();
        }
        // An unparsable body still returns the current state negated, so a true result can come
        // from an earlier policy.
        return !enabled;
    }

    // Missing values keep their current ones; false when the text is no JSON object.
    private boolean parse(String config) {
        // Only the constructor can throw here, because the opt getters return defaults instead. A
        // failed parse therefore leaves every field unchanged.
        try {
            JSONObject json = new JSONObject(config);
            JSONArray retry = json.optJSONArray("retry");
            JSONArray count = json.optJSONArray("count");
            for (int i = 0; i < 4; i++) {
                retryDelays[i] = retry == null ? retryDelays[i] : retry.optLong(i, retryDelays[i]);
                reportCounts[i] = count == null ? reportCounts[i] : count.optLong(i, reportCounts[i]);
            }
            // Any value other than 1 disables reporting; for example, "on":2 gives false. Without
            // the key, the current state is kept.
            enabled = json.optInt("on", enabled ? 1 : 0) == 1;
            sessionTimeout = json.optLong("session", sessionTimeout);
            // For example, session 30 gives a timeout of 30000.
            timeout = sessionTimeout * 1000;
            reportInterval = json.optLong("interval", reportInterval);
            domain = json.optString("domain", domain);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isReportEnabled() {
        return enabled;
    }

    public long getRetryDelay(int networkType) {
        // The type is clamped to 1..4 before indexing, so 0 or a negative value reads the wifi
        // slot and 7 reads the 2G slot.
        return retryDelays[Math.min(Math.max(networkType, 1), 4) - 1];
    }

    // 无网络时为0，即不上报
    public long getReportCount(int networkType) {
        // Values above 4 are clamped; for example, 6 reads the 2G slot.
        return networkType < 1 ? 0 : reportCounts[Math.min(networkType, 4) - 1];
    }

    public long getReportInterval() {
        return reportInterval;
    }

    public long getSessionTimeout() {
        return sessionTimeout;
    }

    public String getDomain() {
        return domain;
    }
}
