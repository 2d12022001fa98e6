/*
 * Provides one shared executor, created on first request, that has a single worker thread. Tasks
 * from any caller therefore never run at the same time as each other.
 */
package com.weltetia.jdma.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程：任务按提交顺序逐个执行
 */
public class ThreadPool {
    private static ThreadPool instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized ThreadPool getInstance() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    public void execute(Runnable task) {
        // The queue is unbounded. A task that throws ends its worker, and the executor starts a
        // new one for later tasks.
        executor.execute(task);
    }
}
