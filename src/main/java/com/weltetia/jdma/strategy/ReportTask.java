/*
 * Base task that POSTs an os, item and version form to host, using https unless ReportCallback has
 * cleared useHttps. Subclasses supply onResponse to handle the reply body and retry to handle
 * failures.
 */
package com.weltetia.jdma.strategy;

import com.weltetia.jdma.http.HttpExecutor;
import com.weltetia.jdma.http.request.HttpRequestBuilder;

import java.net.URLEncoder;

public abstract class ReportTask implements Runnable {
    private String host = "";

    private String item = "";

    private String version = "0.0";

    boolean useHttps = true;

    public ReportTask(String url, String item) {
        this.host = url;

        this.item = item;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public void run() {
        HttpExecutor httpExecutor;
        try {
            httpExecutor = new HttpExecutor();

            String postData = "";
            String tmpItem;
            String tmpVersion;
            // A null item or version is sent as empty. Both are URL-encoded as UTF-8, so item "a
            // b" with the default version gives "os=a&item=a+b&v=0.0".
            tmpItem = (item == null) ? "" : item;
            tmpVersion = (version == null) ? "" : version;

            postData = postData.concat("os=a&").concat("item=").concat(URLEncoder.encode(tmpItem, "utf-8")).concat("&v="
            ).concat(URLEncoder.encode(tmpVersion, "utf-8"));

            String url = "http://";

            if (useHttps) {
                url = "https://";
            }

            // host is appended after the scheme, so it holds the host and path without any scheme.
            url = url.concat(host);

            httpExecutor.execute(new HttpRequestBuilder().setUrl(url).setMethod("POST").setBody(postData).build(),
                    new ReportCallback(this));
        } catch (Throwable e) {
            // Any failure while building or sending is printed and swallowed, and no retry is
            // started from here.
            e.printStackTrace();
        }
    }

    public abstract void onResponse(String resStr);

    public abstract void retry();
}
