/*
 * Checks a request, rebuilds it with fixed read and connect timeouts, and sends it through a new
 * RequestSender chosen by HTTP method, with results reported to the given callback.
 */
package com.weltetia.jdma.http;

import android.text.TextUtils;

import com.weltetia.jdma.common.utils.Logger;
import com.weltetia.jdma.http.request.HttpRequest;
import com.weltetia.jdma.http.request.HttpRequestBuilder;

public final class HttpExecutor {

    public void execute(HttpRequest requestParams, HttpCallback jdHttpCallback) {
        // Invalid input is only logged, and the method returns without calling the callback, so
        // the caller never gets onError for it.
        if (requestParams == null || jdHttpCallback == null) {
            Logger.log("MASDKHttpClient execute method's  requestParams param is null,or jdHttpCallback param is null");
            return;
        }
        if (TextUtils.isEmpty(requestParams.getUrl())) {
            Logger.log("http request's url is null");
            return;
        }
        // isEmpty also catches null, so the switch below never receives a null string.
        if (TextUtils.isEmpty(requestParams.getMethod())) {
            Logger.log("http request's method is null");
            return;
        }

        // rebuild the request with fixed timeouts
        HttpRequest cloneRequestParams = new HttpRequestBuilder(requestParams).setReadTimeout(9000).setConnectTimeout(5000).build();
        RequestSender requestSender = new RequestSender();
        // Matching is exact and case-sensitive: "get" or "PUT" reaches the default branch and is
        // sent through doPost.
        switch (cloneRequestParams.getMethod()) {
            case "GET":
                requestSender.doGet(cloneRequestParams, jdHttpCallback);
                break;
            case "POST":
                requestSender.doPost(cloneRequestParams, jdHttpCallback);
                break;
            default:
                requestSender.doPost(cloneRequestParams, jdHttpCallback);
                break;
        }
    }
}
