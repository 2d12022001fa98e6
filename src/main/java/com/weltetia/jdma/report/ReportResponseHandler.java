/*
 * Turns the server's reply to one instant report into a ReportCallback result and manages the
 * reporter's HTTPS fallback. A body whose "c" field is "0" gives onSuccess. Any other reply, a
 * parse error or a transport error gives onFailure.
 */
package com.weltetia.jdma.report;

import com.weltetia.jdma.common.utils.Logger;
import com.weltetia.jdma.http.BaseHttpCallback;
import com.weltetia.jdma.http.error.HttpError;
import com.weltetia.jdma.http.error.HttpsUnavailableError;

import com.weltetia.jdma.http.error.SslInitError;
import com.weltetia.jdma.http.response.HttpResponse;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

class ReportResponseHandler extends BaseHttpCallback {
    final InstantReporter reporter;
    final ReportCallback callback;
    ReportResponseHandler(InstantReporter reporter, ReportCallback callback) {
        this.reporter = reporter;
        this.callback = callback;
    }

    @Override
    public void onResponse(HttpResponse result) {
        try {
            JSONObject json = new JSONObject(result.getBody());
            if(json.optString("c", "").equals("0")) {
                Logger.info("http report instantly success");
                if(callback != null) callback.onSuccess();
            } else {
                if(callback != null) callback.onFailure();
            }
        } catch(Throwable e) {
            e.printStackTrace();
            if(callback != null) callback.onFailure();
        }
    }

    @Override
    public void onError(HttpError error) {
        // The caller learns of the failure before the downgrade below runs, and nothing here
        // resends the current report over HTTP.
        if(callback != null) callback.onFailure();

        if(reporter.httpsEnabled && error != null) {
            if(error instanceof HttpsUnavailableError) {
                reporter.httpsEnabled = false;
            }
            if(error instanceof SslInitError) {
                SslInitError initError = (SslInitError) error;
                if(initError.getException() instanceof NoSuchAlgorithmException) {
                    reporter.httpsEnabled = false;
                }
                if(initError.getException() instanceof KeyManagementException) {
                    reporter.httpsEnabled = false;
                }
            }
        }
    }
}
