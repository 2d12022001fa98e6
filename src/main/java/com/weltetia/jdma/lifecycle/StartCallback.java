/*
 * Handles the outcome of a start-event report. The prepared header is saved to the database as a
 * ReportData and deleted on success. On failure the tracker's lastStartMillis is set to zero, so
 * its next lifecycle call sends "Create".
 */
package com.weltetia.jdma.lifecycle;

import android.content.Context;

import com.weltetia.jdma.db.DbManager;
import com.weltetia.jdma.report.ReportCallback;
import com.weltetia.jdma.session.ReportData;

class StartCallback implements ReportCallback {
    final Context context;
    final AppStartTracker tracker;

    StartCallback(AppStartTracker appStartTracker, Context context) {
        this.tracker = appStartTracker;
        this.context = context;
    }

    @Override
    public void onPrepared(String header) {
        ReportData reportData = new ReportData();
        reportData.setJson(header);
        DbManager.getInstance(this.context).save(reportData);
    }

    @Override
    public void onSuccess() {
        DbManager.getInstance(this.context).delete();
    }

    @Override
    public void onFailure() {
        this.tracker.lastStartMillis = 0;
    }
}
