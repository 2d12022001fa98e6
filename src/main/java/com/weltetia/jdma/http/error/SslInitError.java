/*
 * Wraps the exception from SSLContext setup. Its message is String.valueOf that exception, and
 * getException returns the original.
 */
package com.weltetia.jdma.http.error;

// SSLContext创建或初始化失败
public class SslInitError extends HttpError {
    private final Throwable exception;

    public SslInitError(Throwable exception) {
        super(String.valueOf(exception));
        this.exception = exception;
    }

    public Throwable getException() {
        return exception;
    }
}
