/*
 * The fluent setters write straight into one HttpRequest, which build returns. So every build call
 * returns the same object, and setter calls made after build still change it.
 */
package com.weltetia.jdma.http.request;

import java.util.Map;

public class HttpRequestBuilder {
    private final HttpRequest request = new HttpRequest();

    public HttpRequestBuilder() {
    }

    // 复制一个已有的请求
    public HttpRequestBuilder(HttpRequest from) {
        // Field-by-field copy in which headers is the same map object as in the source. A header
        // added through either request therefore shows in both.
        request.url = from.url;
        request.method = from.method;
        request.headers = from.headers;
        request.body = from.body;
        request.readTimeout = from.readTimeout;
        request.connectTimeout = from.connectTimeout;
    }

    public HttpRequestBuilder setUrl(String url) {
        request.url = url;
        return this;
    }

    public HttpRequestBuilder setMethod(String method) {
        request.method = method;
        return this;
    }

    public HttpRequestBuilder setHeaders(Map<String, String> headers) {
        request.headers = headers;
        return this;
    }

    public HttpRequestBuilder setBody(String body) {
        request.body = body;
        return this;
    }

    public HttpRequestBuilder setReadTimeout(int readTimeout) {
        request.readTimeout = readTimeout;
        return this;
    }

    public HttpRequestBuilder setConnectTimeout(int connectTimeout) {
        request.connectTimeout = connectTimeout;
        return this;
    }

    public HttpRequest build() {
        return request;
    }
}
