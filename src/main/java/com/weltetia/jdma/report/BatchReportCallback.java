/*
 * Handles the HTTP outcome of one batch upload started by ReportDaemon.reportFromDb, writing the
 * outcome back into the daemon's shared fields. A body whose "c" field is "0" counts as success:
 * the sent statistic rows are deleted, the delete's return value becomes lastRecordId, cached rows
 * are cleared when any were sent, and resultCode becomes 0. Other replies and parse failures set
 * -1. SSL errors set -3 but still run the delete, and HTTPS setup failures switch the daemon to
 * plain HTTP for later batches.
 */
package com.weltetia.jdma.report;

import com.weltetia.jdma.common.utils.Logger;
import com.weltetia.jdma.db.DbManager;
import com.weltetia.jdma.http.HttpCallback;
import com.weltetia.jdma.http.error.HttpError;
import com.weltetia.jdma.http.error.HttpsUnavailableError;
import com.weltetia.jdma.http.error.SslError;
import com.weltetia.jdma.http.error.SslInitError;
import com.weltetia.jdma.http.response.HttpResponse;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class BatchReportCallback implements HttpCallback {
    final ReportDaemon demon;
    /**
     * Holds only the rows read from the statistic table, not the cached rows placed ahead of them
     * in the sent batch.
     */
    final ArrayList    tailer;
    /**
     * firstId and tailerId are the parsed headers of the first and last items of the whole sent
     * batch, passed on as the delete range.
     */
    final long         firstId;
    final long         tailerId;
    final int          headerCount;
    final Long         minCount;

    BatchReportCallback(ReportDaemon demon, ArrayList tailer, long firstId, long tailerId, int headerCount, Long minCount) {
        this.demon = demon;
        this.tailer = tailer;
        this.firstId = firstId;
        this.tailerId = tailerId;
        this.headerCount = headerCount;
        this.minCount = minCount;
    }

    @Override
    public void onResponse(HttpResponse result) {
        try {
            JSONObject json = new JSONObject(result.getBody());
            if (json.optString("c", "").equals("0")) {
                Logger.debug("MASDK", "http report success");
                // The value deleteRecords returns is kept as lastRecordId, which reportCycle later
                // hands to onReported.
                this.demon.lastRecordId = DbManager.getInstance(demon.context).deleteRecords("statistic", tailer, firstId, tailerId);
                if (headerCount > 0) {
                    // 删除成功列
                    DbManager.getInstance(demon.context).deleteCachedRecords();
                }
                demon.resultCode = 0;
            } else {
                demon.resultCode = -1;
            }
        } catch(JSONException e) {
            e.printStackTrace();
            demon.resultCode = -1;
        } catch(Throwable e) {
            e.printStackTrace();
            demon.resultCode = -1;
        }
    }

    @Override
    public void onError(HttpError error) {
        if(error instanceof SslError) {
            this.demon.resultCode = -3;
            // Unlike other errors, an SSL error runs the same deleteRecords call as a success,
            // alongside code -3.
            this.demon.lastRecordId = DbManager.getInstance(demon.context).deleteRecords("statistic", tailer, firstId, tailerId);
        } else {
            this.demon.resultCode = -1;
            if(demon.useHttps && error != null) {
                if(error instanceof HttpsUnavailableError) {
                    demon.useHttps = false;
                }
                if(error instanceof SslInitError) {
                    SslInitError initError = (SslInitError) error;
                    if(initError.getException() instanceof NoSuchAlgorithmException) {
                        demon.useHttps = false;
                    }
                    if(initError.getException() instanceof KeyManagementException) {
                        demon.useHttps = false;
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        // Fires when fewer statistic rows came back than the batch size asked for. For example,
        // minCount 20 and 5 rows gives onDrained. When cached rows filled the batch, tailer is
        // empty and this also fires.
        if (this.tailer.size() < minCount) {
            if (demon.listener != null) {
                demon.listener.onDrained();
            }
        }
    }
}
