/*
 * Value task that reads the device id from the given TelephonyManager into the owning DeviceInfo.
 * Any exception, such as one from a missing permission, is printed and leaves deviceId unchanged.
 * execute returns null.
 */
package com.weltetia.jdma.session;

import android.annotation.SuppressLint;
import android.telephony.TelephonyManager;

import com.weltetia.jdma.common.utils.ValueTask;

//采集deviceid
class DeviceIdCollector implements ValueTask {
    final TelephonyManager telephonyManager;
    final DeviceInfo owner;

    DeviceIdCollector(DeviceInfo deviceInfo, TelephonyManager telephonyManager) {
        this.owner = deviceInfo;
        this.telephonyManager = telephonyManager;
    }

    @Override
    @SuppressLint("MissingPermission")
    public Object execute() {
        try {
            owner.deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
