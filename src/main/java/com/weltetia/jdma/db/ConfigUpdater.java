/*
 * Handles the reply to the remote configuration request started through ReportTask. onResponse
 * updates the cached strategy and, only when reporting changes from off to on, queues message 53
 * and flushes. Both onResponse and retry reset the session timer interval and re-arm message 51
 * for the next periodic run.
 */
package com.weltetia.jdma.db;

import android.content.Context;

import com.weltetia.jdma.common.utils.NetworkUtils;
import com.weltetia.jdma.strategy.ReportTask;
import com.weltetia.jdma.strategy.StatConfig;
import com.weltetia.jdma.strategy.StrategyCache;
import com.weltetia.jdma.session2.SessionTimer;

/**
 * Stat更新配置信息
 * <p/>
 * 该类通过{@link ReportTask}启动远程网络配置请求，反馈结果后处理相关信息
 */
class ConfigUpdater extends ReportTask {

    final StatManager core;
    final Context context;

    ConfigUpdater(StatManager dbCore, String url, String data, Context context) {
        super(url, data);
        this.context = context;
        this.core = dbCore;

    }

    @Override
    public void onResponse(String result) {

        boolean wasEnabled;
        final StatConfig strategy = StrategyCache.getStrategy(0, core.context);
        wasEnabled = strategy.isEnabled();

        // A true result from applyResponse disables reporting, while false enables it.
        strategy.enabled = !strategy.applyResponse(result);

        //如果返回的配置数据是开启状态，则发送上传数据消息。
        if (strategy.isEnabled() && !wasEnabled) {

            // Removing pending 53 messages first leaves at most one retry queued. The delay is in
            // seconds for the current network type, so 30 becomes 30000 ms.
            core.handler.removeMessages(53);
            core.handler.sendEmptyMessageDelayed(
                    53,
                    (strategy.getRetryDelay(NetworkUtils.getNetworkType(context))) * 1000L);
            core.flush();
        }
        // The report interval is in minutes, so 5 becomes 300000 ms. Zero or a negative value
        // schedules no periodic report.
        final long interval = strategy.getReportInterval();
        SessionTimer.getInstance(core.context).setInterval(strategy.getSessionTimeout() * 1000L);
        if (interval > 0) {
            core.handler.sendEmptyMessageDelayed(51, interval * 60 * 1000);
        }
    }

    @Override
    public void retry() {

        // Applies no response but re-arms the same timers, so the periodic cycle continues after a
        // failed request.
        final StatConfig strategy = StrategyCache.getStrategy(0, core.context);
        final long interval = strategy.getReportInterval();
        SessionTimer.getInstance(core.context).setInterval(strategy.getSessionTimeout() * 1000L);
        if (interval > 0) {
            core.handler.sendEmptyMessageDelayed(51, interval * 60 * 1000);
        }
    }
}
