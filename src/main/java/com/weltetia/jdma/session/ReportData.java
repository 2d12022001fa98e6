/*
 * Holds one report as a header string and a JSON body string, both empty until set, and converts a
 * string map into flat JSON object text.
 */
package com.weltetia.jdma.session;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上报数据
 */
public class ReportData {

    private String header = ""; // 头部
    private String json = ""; // 数据(json)

    // map转json
    public static String mapToJson(HashMap<String, String> params) {
        // Stays empty if building fails, for example on a null map, and becomes "{}" when no entry
        // is kept.
        String retVal = "";

        try {
            JSONObject obj = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    // Concatenating with "" turns a null key or value into the text "null", so
                    // only entries whose key or value is an empty string are dropped. Example:
                    // {a=null} gives {"a":"null"}, while {a=""} is left out.
                    String key = "" + entry.getKey();
                    String value = "" + entry.getValue();
                    // 确保key,value有效
                    if (!"".equals(key) && !"".equals(value)) {
                        obj.put(key, value);
                    }
                } catch (ClassCastException e) {
                    // 异常无需处理，直接忽略
                    e.printStackTrace();
                }
            }

            retVal = obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setJsonFromMap(HashMap<String, String> params) {
        this.json = ReportData.mapToJson(params);
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

}
