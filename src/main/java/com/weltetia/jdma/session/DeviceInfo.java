/*
 * Process-wide singleton that builds the shared JSON fields attached to each report. The first
 * getInstance call fixes the context, creates the GUID provider and starts a DeviceInfoCollector
 * on this instance. getCommonInfo copies whatever guid, device_id and device_name hold at call
 * time, so until something assigns them they go out as empty strings.
 */
package com.weltetia.jdma.session;

import android.content.Context;

import com.weltetia.jdma.minterface.MaInitCommonInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * 设备信息，单例模式。每次上报的公共字段由它生成
 */
public class DeviceInfo {
    private static DeviceInfo instance;

    /**
     * Package-private so code in this package can fill them; each starts as an empty string.
     */
    String deviceId = "";
    String deviceName = "";
    String guid = "";
    final GuidProvider guidProvider;
    private MaInitCommonInfo commonInfo;

    interface GuidProvider {
        String getGuid();
    }

    private DeviceInfo(final Context context) {
        guidProvider = new GuidProvider() {
            @Override
            public String getGuid() {
                // 每次安装生成一次，保存在SessionInfo中
                SessionInfo store = SessionInfo.getInstance(context);
                // A UUID is generated and saved only when the stored guid reads as empty, so later
                // calls return the saved value.
                if ("".equals(store.get("guid"))) {
                    store.put("guid", UUID.randomUUID().toString());
                }
                return store.get("guid");
            }
        };
        new DeviceInfoCollector(this, context).execute();
    }

    public static synchronized DeviceInfo getInstance(Context context, MaInitCommonInfo commonInfo) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        // A null commonInfo keeps the earlier one. The context of any call after the first is
        // ignored.
        if (commonInfo != null) {
            instance.commonInfo = commonInfo;
        }
        return instance;
    }

    // 每次返回新的对象，调用方会往里放"data"
    public JSONObject getCommonInfo(Context context) {
        try {
            JSONObject info = new JSONObject();
            info.put("guid", guid);
            info.put("device_id", deviceId);
            info.put("device_name", deviceName);
            // site_id is included only after a non-null MaInitCommonInfo has reached getInstance.
            if (commonInfo != null) {
                info.put("site_id", commonInfo.site_id);
            }
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
