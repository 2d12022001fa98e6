/*
 * Runnable that InstantReporter queues on the thread pool to make one sendReport call.
 */
package com.weltetia.jdma.report;

import java.util.HashMap;

class ReportTask implements Runnable {
    final InstantReporter reporter;
    final HashMap                  data;
    final ReportCallback   callback;

    ReportTask(InstantReporter reporter, HashMap data, ReportCallback callback) {
        this.reporter = reporter;
        this.data     = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Anything thrown out of sendReport becomes onFailure, so the callback still hears of
            // the report.
            reporter.sendReport(data, callback);
        } catch(Throwable throwable) {
            throwable.printStackTrace();
            if(callback != null) callback.onFailure();
        }
    }
}
