package com.weltetia.jdma.strategy;

import com.weltetia.jdma.http.BaseHttpCallback;
import com.weltetia.jdma.http.request.HttpError;
import com.weltetia.jdma.http.response.ExceptionResponse;
import com.weltetia.jdma.http.response.HttpResponse;
import com.weltetia.jdma.http.response.HttpsFailureResponse;
import com.weltetia.jdma.http.response.SecureConnectFailureResponse;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

class ReportCallback extends BaseHttpCallback {
    final ReportTask owner;

    ReportCallback(ReportTask owner) {
        this.owner = owner;
    }

    @Override
    public void onError(HttpError error) {
        owner.onResponse(error.getBody());
    }

    @Override
    public void onResponse(HttpResponse response) {
        if (owner.useHttps) {
            if (null != response) {
                if (response instanceof HttpsFailureResponse) {
                    owner.useHttps = false;
                }

                if (response instanceof SecureConnectFailureResponse) {
                    owner.useHttps = false;
                }

                if (response instanceof ExceptionResponse) {
                    ExceptionResponse statusResponse = (ExceptionResponse) response;
                    if (statusResponse.getException() instanceof NoSuchAlgorithmException) {
                        owner.useHttps = false;
                    }
                    if (statusResponse.getException() instanceof KeyManagementException) {
                        owner.useHttps = false;
                    }
                }
            }
        }

        owner.retry();
    }
}
