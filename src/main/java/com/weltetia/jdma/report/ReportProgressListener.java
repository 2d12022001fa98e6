/*
 * Receives a daemon's outcome for each cycle: nothing left to send, batch uploaded, or upload
 * failed.
 */
package com.weltetia.jdma.report;

public interface ReportProgressListener {
    void onDrained();                //没有可上传数据
    void onReported(long recordId);  //上传成功，参数为上传数据的最后id
    void onFailed(long recordId);    //上传失败，参数为-1或上传数据的最后id
}
