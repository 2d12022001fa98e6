/*
 * Returned when the handshake failure's cause chain holds a certificate error.
 */
package com.weltetia.jdma.http.error;

// 服务端支持https，但证书没有通过校验
public class SslError extends HttpError {
    public SslError(String message) {
        super(message);
    }
}
