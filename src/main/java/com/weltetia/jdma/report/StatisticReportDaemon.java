/*
 * Background thread body that repeats reportCycle until stop() is called, each round blocking on
 * the daemon's monitor until notified.
 */
package com.weltetia.jdma.report;

import android.content.Context;

import com.weltetia.jdma.common.utils.Logger;
import com.weltetia.jdma.minterface.MaInitCommonInfo;

/**
 * 统计信息上传后台线程
 */
public class StatisticReportDaemon extends ReportDaemon {
    public StatisticReportDaemon(Context context, MaInitCommonInfo commonInfo, String defaultConfig, ReportProgressListener listener) {
        super(context, commonInfo, defaultConfig, listener);
    }

    @Override
    public void run() {
        Logger.debug("StatisticReportDemon", "run,[stopThreadFlag" + stopped + "]");
        // stopped is rechecked only after a wait ends, so stop() needs a notify or an interrupt
        // before the loop exits.
        while (!stopped) {
            try{
                reportCycle(true);
            }catch(Throwable ignored){
                // 出错的一轮也等到下次唤醒再上报
                try {
                    synchronized(this){
                        wait();
                    }
                } catch (InterruptedException e) {}
            }
        }
    }
}
