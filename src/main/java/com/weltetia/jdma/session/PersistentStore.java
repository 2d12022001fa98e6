/*
 * Keeps a string map in memory and rewrites the whole map to a file after every change. The
 * constructor loads and parses the file picked by StorageChooser.usePrimary, under either the
 * primary or the fallback name. put and putAll update the map and then call save, while get reads
 * only from memory. The file holds one pair per line, with CommonUtil.keyValueSymbol between key
 * and value and CommonUtil.huanhangSymbol between lines.
 */
package com.weltetia.jdma.session;

import android.content.Context;

import com.weltetia.jdma.common.utils.CommonUtil;
import com.weltetia.jdma.common.utils.FileStorage;
import com.weltetia.jdma.common.utils.StorageChooser;

import java.util.HashMap;
import java.util.Map;

/**
 * 存储类，data存储数据，同时持久化
 */
public class PersistentStore {
    /**
     * 存储数据
     */
    private Map<String, String> data;
    private Context appContext;
    private String primaryFileName = "";
    private String fallbackFileName = "";

    public PersistentStore(Context ctx, String primaryFileName, String fallbackFileName) {
        // 确保appContext为ApplicationContext
        appContext = ctx.getApplicationContext();
        if (appContext == null) {
            appContext = ctx;
        }

        this.primaryFileName = primaryFileName;
        this.fallbackFileName = fallbackFileName;

        // 初始化并生成data
        data = parse(load());
    }

    /**
     * 同步保存
     */
    private synchronized void save() {
        if (appContext == null) {
            // 若appContext还未初始化，则直接返回
            return;
        }

        // 序列化data
        String ser = serialize(data);
        // The file is picked again on every save, so if StorageChooser's answer has changed since
        // construction, writes go to a different file than the one loaded.
        if (StorageChooser.usePrimary(appContext)) {
            FileStorage.writePrimary(appContext, primaryFileName, ser);
        } else {
            FileStorage.writeFallback(appContext, fallbackFileName, ser);
        }
    }

    /**
     * 加载data
     */
    private String load() {
        if (appContext == null) {
            // 若appContext还未初始化，则直接返回空串
            return "";
        }

        String retVal;
        if (StorageChooser.usePrimary(appContext)) {
            retVal = FileStorage.readPrimary(appContext, primaryFileName);
        } else {
            retVal = FileStorage.readFallback(appContext, fallbackFileName);
        }
        return retVal;
    }

    /**
     * 保存data
     */
    public void put(String key, String value) {
        // Null or empty keys and values are ignored, so put can never store an empty string.
        if (key == null || "".equals(key)) {
            return;
        }
        if (value == null || "".equals(value)) {
            return;
        }

        // save rewrites the whole file on each call, so putting n keys one at a time costs n full
        // writes.
        data.put(key, value);
        save();
    }

    /**
     * 批量保存data
     */
    public void putAll(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return;
        }

        // Unlike put, entries are copied without checks. save runs once after the whole batch.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            data.put(entry.getKey(), entry.getValue());
        }

        save();
    }

    public String get(String key) {
        if (key == null || "".equals(key)) {
            return "";
        }

        // Missing keys and null or empty keys all give an empty string rather than null.
        String retVal = "";
        if (data.containsKey(key)) {
            retVal = data.get(key);
        }

        return retVal;
    }

    /**
     * 将字符串解析为map
     */
    private static Map<String, String> parse(String values) {
        Map<String, String> retVal = new HashMap<String, String>();

        // Each line is split at its first keyValueSymbol, so a value may itself contain the
        // symbol, and both parts are trimmed. Lines without the symbol are dropped, and a later
        // duplicate key overwrites an earlier one. Example: "k<sym>v<sym>w" gives key k with value
        // v<sym>w.
        String[] lines = values.split(CommonUtil.huanhangSymbol);
        for (String line : lines) {
            int index = line.indexOf(CommonUtil.keyValueSymbol);
            if (index != -1) {
                // 存在key值
                String key = line.substring(0, index).trim();
                String value = line.substring(index + CommonUtil.keyValueSymbol.length()).trim();
                retVal.put(key, value);
            }
        }

        return retVal;
    }

    /**
     * 将map序列化成字符串
     */
    private static synchronized String serialize(Map<String, String> dict) {
        String retVal = "";

        // Each entry is written as key, symbol, value and newline symbol, then the text is cut at
        // the last newline symbol to drop the trailing one. Example: {a=1, b=2} gives
        // a<sym>1<nl>b<sym>2, in HashMap order.
        for (Map.Entry<String, String> entry : dict.entrySet()) {
            retVal += entry.getKey() + CommonUtil.keyValueSymbol + entry.getValue() + CommonUtil.huanhangSymbol;
        }

        retVal = retVal.substring(0, retVal.lastIndexOf(CommonUtil.huanhangSymbol));

        return retVal;
    }
}
