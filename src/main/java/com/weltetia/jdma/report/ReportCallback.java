package com.weltetia.jdma.report;

/**
 * 即时上报回调
 */
public interface ReportCallback {
    /**
     * 上报发送成功
     **/
    void onSuccess();
    /**
     * 构造上报数据
     **/
    void onPrepared(String reportData);
    /**
     * 上报发送失败
     **/
    void onFailure();
}
