/*
 * Receives upload outcomes for StatManager. A success records the id and flushes again while the
 * network is up. A failure records the id unless it is -1 or 0. onDrained starts a new session
 * after a long idle gap.
 */
package com.weltetia.jdma.db;

import com.weltetia.jdma.common.utils.NetworkUtils;
import com.weltetia.jdma.report.ReportProgressListener;
import com.weltetia.jdma.strategy.StrategyCache;

/**
 * 数据发送监听类
 */
public class StatListener implements ReportProgressListener {

    final StatManager core;

    public StatListener(StatManager dbCore) {
        this.core = dbCore;
    }

    @Override
    public void onReported(long recordId) {
        core.handleResult(recordId);

        //连续发送
        if (NetworkUtils.isNetworkAvailable(core.context)) {
            core.flush();
        }
    }

    @Override
    public void onFailed(long recordId) {
        if (recordId != -1L && recordId != 0L) {
            core.handleResult(recordId);
        }
        // 服务端不可用时，5分钟后重试
        if (recordId == -3L) {
            // Code -3 replaces any queued retry with one five minutes (300000 ms) later.
            core.handler.removeMessages(53);
            core.handler.sendEmptyMessageDelayed(
                    53,
                    300000L);
        }
    }

    @Override
    public void onDrained() {
        //检查是否超过超时时间如果超过生成新的session
        final long now = System.currentTimeMillis();
        // The gap is in milliseconds. With a 30000 timeout and 40000 ms idle, a new session
        // starts. The activity time is updated either way.
        if ((now - core.lastActiveTime) > StrategyCache.peekStrategy(0).timeout) {
            core.startNewSession();
        }
        core.lastActiveTime = now;
    }
}
