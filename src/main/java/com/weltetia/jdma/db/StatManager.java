/*
 * Builds the statistics core once, on first request. A handler thread runs the strategy updater
 * and the upload wake-ups. A writer thread is fed from a shared pending Vector, and a daemon
 * thread uploads. onEvent appends a record and notifies the writer under its lock. After writing,
 * commit posts a task to the handler that notifies the daemon. The writer uses this object as its
 * RecordQueue, and DbHandler and StatListener are also given it.
 */
package com.weltetia.jdma.db;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.weltetia.jdma.common.utils.Logger;
import com.weltetia.jdma.domain.DomainManager;
import com.weltetia.jdma.minterface.MaInitCommonInfo;
import com.weltetia.jdma.report.InstantReporter;
import com.weltetia.jdma.report.StatisticReportDaemon;
import com.weltetia.jdma.session.ReportData;
import com.weltetia.jdma.session2.SessionTimer;
import com.weltetia.jdma.strategy.StrategyCache;

import java.util.HashMap;
import java.util.Vector;

/**
 * 统计核心(DBCore)：事件排队后由RecordWriter写入数据库，StatisticReportDaemon按上报策略批量上传，
 * ConfigUpdater从服务端取上报策略。
 */
public class StatManager implements RecordQueue {
    private static StatManager instance;

    Context context;
    Handler handler;
    HandlerThread thread;
    long lastActiveTime;

    private final Vector<ReportData> pending = new Vector<ReportData>();
    private final RecordWriter writer;
    private final StatisticReportDaemon daemon;
    private final ConfigUpdater updater;

    private StatManager(Context ctx, MaInitCommonInfo commonInfo) {
        // The long-lived singleton keeps the application context when there is one, so it does not
        // hold on to an activity.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        lastActiveTime = System.currentTimeMillis();
        thread = new HandlerThread("jdma-core");
        thread.start();
        // The handler runs on jdma-core, so posted work runs off the caller's thread.
        handler = new DbHandler(this, thread.getLooper());

        // InstantReporter installs the default strategy the daemon reads.
        InstantReporter.getInstance(context);
        writer = new RecordWriter(DbManager.getInstance(context), this);
        daemon = new StatisticReportDaemon(context, commonInfo, null, new StatListener(this));
        // One updater for every fetch, so its https fallback lasts.
        updater = new ConfigUpdater(this, daemon.buildUrl(StrategyCache.getStrategy(0, context),
                DomainManager.getInstance().getDomain(), "/log/strategy"), "statisticstrategy", context);
        // The threads start only after all final fields are assigned, so the writer and daemon see
        // a fully built core.
        new Thread(writer, "jdma-writer").start();
        new Thread(daemon, "jdma-report").start();
        // The first strategy fetch runs on the core thread, not inside the constructor.
        handler.post(updater);
    }

    public static synchronized StatManager getInstance(Context context, MaInitCommonInfo commonInfo) {
        if (instance == null) {
            instance = new StatManager(context, commonInfo);
        }
        return instance;
    }

    /**
     * 事件排队，写入数据库后按上报策略上传
     */
    public void onEvent(HashMap<String, String> event) {
        ReportData record = new ReportData();
        record.setJsonFromMap(event);
        // notify requires the writer's monitor, which is why the add happens under the same lock.
        // A writer that waits on itself then wakes for this record.
        synchronized (writer) {
            pending.add(record);
            writer.notify();
        }
    }

    @Override
    public Vector<ReportData> getPendingRecords() {
        // Returns the live Vector, not a copy, so the writer reads the same list that onEvent
        // fills.
        return pending;
    }

    @Override
    public long deleteRecords(int max) {
        // Only computes how many records exceed max and changes nothing. 120 pending with max 100
        // gives 20, and the result is negative when under max.
        return pending.size() - max;
    }

    @Override
    public long getLastTime() {
        // Holds the construction time, since nothing in this class updates it.
        return lastActiveTime;
    }

    // 写入后通知上传
    @Override
    public void commit() {
        flush();
    }

    // Wakes the daemon from the core thread: it may be called on the daemon's own thread just
    // before the daemon waits.
    void flush() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Calling notify requires holding the daemon's monitor.
                synchronized (daemon) {
                    daemon.notify();
                }
            }
        });
    }

    // 定时上报，同时重新获取上报策略(它会再次安排定时上报)
    void scheduledReport() {
        flush();
        // updater.run is called directly while flush is posted. If this runs on the core thread,
        // the daemon's wake-up therefore waits until the strategy fetch returns.
        updater.run();
    }

    void retryReport() {
        flush();
    }

    void handleResult(long recordId) {
        // Only logs the id it is given.
        Logger.log("[db] reported up to record " + recordId);
    }

    void startNewSession() {
        // Delegates to the shared SessionTimer, which starts the new session.
        SessionTimer.getInstance(context).onStart();
    }
}
