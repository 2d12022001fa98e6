/*
 * Runs StatManager report actions on the given looper. Message 51 runs a scheduled report, 53 runs
 * a retry and 1001 destroys the database manager and stops the worker thread.
 */
package com.weltetia.jdma.db;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weltetia.jdma.common.utils.Logger;

/**
 * 处理定时上报、重试上报以及数据库销毁消息的Handler
 */
class DbHandler extends Handler {

    final StatManager core;

    DbHandler(StatManager dbCore, Looper looper) {
        super(looper);
        this.core = dbCore;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 51:
                core.scheduledReport();
                break;
            case 53:
                core.retryReport();
                break;
            case 1001:
                Logger.log("DBCore.destoryInstance");
                // Any exception from quitting the thread is swallowed, so it does not leave the
                // handler. Other message codes are ignored.
                DbManager.getInstance(core.context).destroy();
                try {
                    core.thread.quit();
                } catch (Exception e) {

                }
                break;
            default:
        }
    }
}
