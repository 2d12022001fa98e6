/*
 * HTTP callback for ReportTask. A response passes its body to the task's onResponse, and an error
 * may switch the task to plain http before asking it to retry.
 */
package com.weltetia.jdma.strategy;

import com.weltetia.jdma.http.BaseHttpCallback;
import com.weltetia.jdma.http.error.HttpError;
import com.weltetia.jdma.http.error.SslInitError;
import com.weltetia.jdma.http.response.HttpResponse;
import com.weltetia.jdma.http.error.HttpsUnavailableError;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

class ReportCallback extends BaseHttpCallback {
    final ReportTask owner;

    ReportCallback(ReportTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(HttpResponse response) {
        owner.onResponse(response.getBody());
    }

    @Override
    public void onError(HttpError error) {
        // A certificate that fails the check (SslError) keeps https, as the report callbacks do.
        if (owner.useHttps) {
            // https is turned off only by an HttpsUnavailableError, or by an SslInitError caused
            // by NoSuchAlgorithmException or KeyManagementException. Any other error keeps the
            // current scheme.
            if (null != error) {
                if (error instanceof HttpsUnavailableError) {
                    owner.useHttps = false;
                }

                if (error instanceof SslInitError) {
                    SslInitError initError = (SslInitError) error;
                    if (initError.getException() instanceof NoSuchAlgorithmException) {
                        owner.useHttps = false;
                    }
                    if (initError.getException() instanceof KeyManagementException) {
                        owner.useHttps = false;
                    }
                }
            }
        }

        // retry is called for every error, after useHttps has been updated.
        owner.retry();
    }
}
