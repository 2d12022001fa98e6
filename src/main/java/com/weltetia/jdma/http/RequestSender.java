/*
 * Runs one blocking HTTP exchange per call through HttpURLConnection. doGet and doPost only choose
 * the verb. send applies the request's URL, timeouts and headers, performs the TLS handshake
 * itself for https URLs, writes any POST body, then turns the status into a callback. Failures are
 * split by type, so callers can tell a rejected certificate (SslError) from a host without TLS
 * (HttpsUnavailableError), a context setup failure (SslInitError) and any other failure (plain
 * HttpError).
 */
package com.weltetia.jdma.http;

import com.weltetia.jdma.common.utils.Logger;
import com.weltetia.jdma.http.error.HttpError;
import com.weltetia.jdma.http.error.HttpsUnavailableError;
import com.weltetia.jdma.http.error.SslError;
import com.weltetia.jdma.http.error.SslInitError;
import com.weltetia.jdma.http.request.HttpRequest;
import com.weltetia.jdma.http.response.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Sends on the calling thread: onStart first, then onResponse for a 2xx answer or onError.
 */
class RequestSender {

    void doGet(HttpRequest request, HttpCallback callback) {
        send(request, callback, "GET");
    }

    void doPost(HttpRequest request, HttpCallback callback) {
        send(request, callback, "POST");
    }

    private void send(HttpRequest request, HttpCallback callback, String method) {
        callback.onStart();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(request.getConnectTimeout());
            conn.setReadTimeout(request.getReadTimeout());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            // A body is sent only for POST with a non-null body, so a GET ignores any body.
            // setDoOutput has to be set here, before the connection is opened.
            boolean hasBody = "POST".equals(method) && request.getBody() != null;
            conn.setDoOutput(hasBody);
            // The handshake runs before any body is written, so a certificate or TLS failure is
            // reported without sending data.
            if (conn instanceof HttpsURLConnection) {
                HttpError error = connectSecure((HttpsURLConnection) conn);
                if (error != null) {
                    Logger.log("https failed: " + error);
                    callback.onError(error);
                    return;
                }
            }
            if (hasBody) {
                OutputStream out = conn.getOutputStream();
                out.write(request.getBody().getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Integer division accepts the whole 2xx range. 204 / 100 = 2 succeeds, while 199 and
            // 302 give 1 and 3 and go to onError with the code.
            if (code / 100 == 2) {
                callback.onResponse(new HttpResponse(read(conn.getInputStream())));
            } else {
                callback.onError(new HttpError("http status " + code));
            }
        } catch (IOException e) {
            Logger.log("http failed: " + e);
            callback.onError(new HttpError(String.valueOf(e)));
        } finally {
            // Runs on every path, including the early return after an https error.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // Sets up TLS and shakes hands; null when the connection is ready.
    private HttpError connectSecure(HttpsURLConnection conn) throws IOException {
        // Passing nulls to init selects the default key managers, trust managers and random
        // source.
        try {
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, null, null);
            conn.setSSLSocketFactory(ssl.getSocketFactory());
        } catch (GeneralSecurityException e) {
            return new SslInitError(e);
        }
        // The verifier must be set before connect(), because the host name is checked during that
        // handshake.
        conn.setHostnameVerifier(new CheckingHostnameVerifier(this));
        try {
            // Any IOException other than the two caught below leaves this method and becomes a
            // plain HttpError in send.
            conn.connect();
            return null;
        } catch (SSLException e) {
            // A certificate that fails the check is an SSL error; any other failed handshake means
            // the host speaks no TLS.
            for (Throwable t = e; t != null; t = t.getCause()) {
                // The walk starts at e itself. An SSLPeerUnverifiedException thrown directly
                // yields SslError, and so does a handshake exception wrapping a
                // CertificateException at any depth.
                if (t instanceof CertificateException || t instanceof SSLPeerUnverifiedException) {
                    return new SslError(String.valueOf(e));
                }
            }
            return new HttpsUnavailableError(String.valueOf(e));
        } catch (SocketTimeoutException e) {
            // the host does not answer the handshake
            return new HttpsUnavailableError(String.valueOf(e));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1. Decoding only once at the end keeps a
        // UTF-8 character that is split across two chunks intact.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
