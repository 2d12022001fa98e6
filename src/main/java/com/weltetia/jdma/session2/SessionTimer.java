/*
 * Process-wide timer that reports whether activity is older than a set interval. onStart marks the
 * timer running, records the current time and saves it through SaveBlockTimeTask on a single
 * worker thread. The constructor reads that saved time back. isBlocked stops the timer on every
 * call, so onStart must be called again before the next check can return true.
 */
package com.weltetia.jdma.session2;

import android.content.Context;

import com.weltetia.jdma.common.utils.CommonUtil;
import com.weltetia.jdma.session.SessionInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SessionTimer {

    public static SessionTimer instance;

    private long lastCheckTime;

    private ExecutorService executor;

    private long interval;

    private boolean stopped;

    long lastActiveTime;

    Context context = null;

    public SessionTimer(Context context) {
        this.context = context.getApplicationContext();
        if (this.context == null) {
            this.context = context;
        }
        lastActiveTime = System.currentTimeMillis();
        lastCheckTime = System.currentTimeMillis();

        stopped = true; // 默认是暂停的

        // At most one thread runs, and it ends after 20 idle seconds. The queue holds 20 tasks,
        // and when it is full the oldest waiting save is discarded.
        executor =
                new ThreadPoolExecutor(0, 1, 20, TimeUnit.SECONDS, new LinkedBlockingQueue(20), new
                        ThreadPoolExecutor.DiscardOldestPolicy());

        if (this.context != null) {
            try {
                // The stored value replaces the current time set above. If reading or parsing
                // throws, the current time is kept.
                lastActiveTime = CommonUtil.parseLongPositive(SessionInfo.getInstance(this.context).get("common_ma_init_accblocktime"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            lastActiveTime = System.currentTimeMillis();
        }
    }

    public static synchronized SessionTimer getInstance(Context context) {
        if (instance == null) {
            instance = new SessionTimer(context);
        }

        return instance;
    }

    public void onStart() {
        stopped = false; // 开始统计
        lastActiveTime = System.currentTimeMillis();

        executor.execute(new SaveBlockTimeTask(this));
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public boolean isBlocked() {
        // 判断是否到了部分统计的时间
        long currentTime = System.currentTimeMillis();
        // True only when the timer is running, the interval is positive, and both the last
        // activity and the last check are older than the interval. For example, an interval of
        // 30000 with activity 40000 ms ago and the last check 35000 ms ago gives true.
        boolean blocked = ((!stopped && lastActiveTime > 0) && (currentTime - lastActiveTime) > interval)
                && ((currentTime - lastCheckTime) > interval) && (interval > 0);
        // Whatever the result, the timer stops and the check time resets.
        stopped = true;
        lastCheckTime = currentTime;
        return blocked;
    }
}
