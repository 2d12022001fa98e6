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
        // The loop ends when stop() is called or the queue returns null.
        while (!stopped) {
            final Vector<ReportData> tempDeletes = queue.getPendingRecords();

            if (tempDeletes == null) {
                stopped = true;
                continue;
            }

            // The pending vector stays locked while its records are written and removed.
            synchronized (tempDeletes) {

                int idx = tempDeletes.size();

                if (idx > 0) {
                    idle = false;

                    idx--;
                    ReportData record = tempDeletes.get(idx);
                    long startOffset = queue.getLastTime();

                    // Several records go in one insert and are cleared together. A single record
                    // uses the single-record insert. Either way deleteRecords gets the count
                    // written, then commit.
                    if (tempDeletes.size() > 1) {
                        Logger.log("[db] add record size:" + tempDeletes.size());
                        db.insert("statistic", tempDeletes, startOffset);
                        queue.deleteRecords(tempDeletes.size());
                        tempDeletes.clear();
                    } else {
                        Logger.log("[db] add record:" + record.getJson());
                        db.insert("statistic", record, startOffset);
                        queue.deleteRecords(1);
                        tempDeletes.remove(idx);
                    }
                    queue.commit();
                }
            }

            if (idle != true) {
                idle = true;
                // After a write the thread waits on this writer's monitor and resumes only on
                // notify to this object. An interrupt is ignored and the loop re-checks stopped.
                synchronized (this) {
                    try {
                        if (tempDeletes.isEmpty() && !stopped) this.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    public void stop() {
        stopped = true;
        synchronized (this) {
            this.notify();
        }
    }
}
