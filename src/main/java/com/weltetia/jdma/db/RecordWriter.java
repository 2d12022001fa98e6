/*
 * Runs a loop that moves records from a RecordQueue into the "statistic" table through DbManager.
 * Each pass writes every pending record, tells the queue how many were taken, and commits. When
 * nothing is left, the thread waits on its own monitor until notified. A null vector from the
 * queue, or stop(), ends the loop.
 */
package com.weltetia.jdma.db;

import com.weltetia.jdma.common.utils.Logger;
import com.weltetia.jdma.session.ReportData;

import java.util.Vector;

/**
 * 数据写入线程类
 * <p/>
 * 将队列中待写入的数据写入数据库，队列为空时等待唤醒
 */
public class RecordWriter implements Runnable {
    private final DbManager db;
    private RecordQueue queue;

    boolean idle = false;
    private volatile boolean stopped = false;

    RecordWriter(DbManager db, RecordQueue queue) {
        this.db = db;
        this.queue = queue;
    }

    @Override
    @SuppressWarnings("all")
    public void run() {
        while (!stopped) {
            final Vector<ReportData> pending = queue.getPendingRecords();

            if (pending == null) {
                stopped = true;
                continue;
            }

            // Vector methods lock the vector itself, so adds from other threads wait until the
            // insert and the removal finish and no record is dropped unwritten.
            synchronized (pending) {

                int idx = pending.size();

                if (idx > 0) {
                    idle = false;

                    idx--;
                    ReportData record = pending.get(idx);
                    long lastTime = queue.getLastTime();

                    // With several records the whole vector goes in one insert, so 3 records give
                    // deleteRecords(3) and then clear. A single record, at index 0, is inserted
                    // alone.
                    if (pending.size() > 1) {
                        Logger.log("[db] add record size:" + pending.size());
                        db.insert("statistic", pending, lastTime);
                        queue.deleteRecords(pending.size());
                        pending.clear();
                    } else {
                        Logger.log("[db] add record:" + record.getJson());
                        db.insert("statistic", record, lastTime);
                        queue.deleteRecords(1);
                        pending.remove(idx);
                    }
                    queue.commit();
                }
            }

            if (!idle) {
                idle = true;
                synchronized (this) {
                    try {
                        // The wait is taken only if the vector is still empty and the loop not
                        // stopped, so records added during the write are handled at once.
                        if (pending.isEmpty() && !stopped) this.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    public void stop() {
        // The volatile flag is seen by the loop, and the notify wakes a waiting run so it can
        // exit.
        stopped = true;
        synchronized (this) {
            this.notify();
        }
    }
}
