/*
 * Fills the owning DeviceInfo in one pass: the device name from DeviceUtil, the device id from the
 * system telephony service and the guid from the owner's guidProvider. A failure reading the
 * device id is printed and skipped, so the guid is still filled. execute returns null.
 */
package com.weltetia.jdma.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.weltetia.jdma.common.utils.DeviceUtil;
import com.weltetia.jdma.common.utils.ValueTask;

//采集deviceinfo
class DeviceInfoCollector implements ValueTask {
    final Context context;
    final DeviceInfo owner;

    DeviceInfoCollector(DeviceInfo deviceInfo, Context context) {
        this.owner = deviceInfo;
        this.context = context;
    }

    @Override
    @SuppressLint("MissingPermission")
    public Object execute() {
        owner.deviceName = DeviceUtil.getDeviceName(context);
        try {
            owner.deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        owner.guid = owner.guidProvider.getGuid();
        return null;
    }
}
