/*
 * Value object whose package-private fields are filled by HttpRequestBuilder. RequestSender takes
 * the verb from doGet or doPost, not from getMethod.
 */
package com.weltetia.jdma.http.request;

import java.util.HashMap;
import java.util.Map;

// 一个请求，由HttpRequestBuilder生成
public class HttpRequest {
    String url;
    String method;
    Map<String, String> headers = new HashMap<String, String>();
    String body;
    /**
     * Both timeouts are in milliseconds and go to HttpURLConnection. Left at 0, they mean no
     * timeout.
     */
    int readTimeout;
    int connectTimeout;

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }
}
