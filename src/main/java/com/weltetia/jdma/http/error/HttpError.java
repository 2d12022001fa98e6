/*
 * Carries one failure message, and toString returns it, so log lines show that message.
 */
package com.weltetia.jdma.http.error;

// 请求失败：没有应答，或应答的状态码不是2xx
public class HttpError {
    private final String message;

    public HttpError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
