/*
 * Reset task that sets the owning DeviceInfo's deviceId to an empty string and returns null.
 */
package com.weltetia.jdma.session;

import com.weltetia.jdma.common.utils.ResetTask;

//清除deviceid
class ClearDeviceIdTask implements ResetTask {
    final DeviceInfo owner;

    ClearDeviceIdTask(DeviceInfo deviceInfo) {
        this.owner = deviceInfo;
    }

    @Override
    public Object execute() {
        owner.deviceId = "";
        return null;
    }
}
