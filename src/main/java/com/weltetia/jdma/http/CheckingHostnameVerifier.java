/*
 * Verifies HTTPS hostnames by delegating to the platform's default verifier.
 */
package com.weltetia.jdma.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

// Checks the server's hostname with the platform's default verifier
class CheckingHostnameVerifier implements HostnameVerifier {
    final RequestSender client;

    CheckingHostnameVerifier(RequestSender client) {
        this.client = client;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Reads the default on every call, so a verifier set later, process-wide, through
        // HttpsURLConnection also applies here.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
