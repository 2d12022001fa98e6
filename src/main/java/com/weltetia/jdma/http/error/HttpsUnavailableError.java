/*
 * RequestSender returns this for handshake timeouts and for non-certificate TLS failures.
 */
package com.weltetia.jdma.http.error;

// 与服务端建立不了https连接(不应答或不支持TLS握手)，之后改用http
public class HttpsUnavailableError extends HttpError {
    public HttpsUnavailableError(String message) {
        super(message);
    }
}
