/*
 * DeviceInfo adds site_id to its common JSON once this object is passed in.
 */
package com.weltetia.jdma.minterface;

// 接入方信息，site_id随上报放在JD-STD头中
public class MaInitCommonInfo {
    public String site_id = "";
}
