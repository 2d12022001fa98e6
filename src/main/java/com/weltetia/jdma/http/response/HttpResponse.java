/*
 * Holds the full response body that RequestSender read for a 2xx status, decoded as UTF-8.
 */
package com.weltetia.jdma.http.response;

// 状态码为2xx的应答
public class HttpResponse {
    private final String body;

    public HttpResponse(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
