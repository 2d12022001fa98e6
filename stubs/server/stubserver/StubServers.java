// Stand-in servers: starts the app API, the plain-HTTP proxy, WeChat's OAuth API and the jdma collector on one loopback port.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StubServers {
    /** Seed data, read relative to the project base dir (Surefire's working dir). */
    static final String SEED = "stubs/server/seed.json";
    private static HttpServer server;

    /**
     * Starts the servers once, points the settings xiaomei.api.url, xiaomei.wx.url and
     * http.proxyHost/http.proxyPort at them, and returns the base URL "http://127.0.0.1:PORT/".
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8), Feature.OrderedField);
                AppApi.load(seed);
                PlainHosts.load(seed);
                WxOAuth.load(seed);
                // closes connections that send no HTTP request in time, such as a TLS hello, so the
                // jdma library's https-first requests fall back to http at once
                System.setProperty("sun.net.httpserver.maxReqTime", "1");
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                s.createContext("/", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange ex) throws IOException {
                        dispatch(ex);
                    }
                });
                JdmaCollector.mount(s);
                s.setExecutor(Executors.newFixedThreadPool(6, new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "stub-server");
                        t.setDaemon(true);
                        return t;
                    }
                }));
                s.start();
                server = s;
            } catch (IOException e) {
                throw new IllegalStateException("stand-in servers did not start", e);
            }
        }
        // Set on every call: each Robolectric sandbox (e.g. another graphics mode) runs its own
        // servers, and these JVM-wide settings must point at the caller's.
        String base = "http://127.0.0.1:" + port() + "/";
        System.setProperty("xiaomei.api.url", base + "xiaomei/");
        System.setProperty("xiaomei.wx.url", base);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return base;
    }

    public static int port() {
        return server.getAddress().getPort();
    }

    // A request for another host (absolute URI or Host header) came through the proxy setting.
    private static void dispatch(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            String host = r.uri.getHost();
            if (host == null) {
                host = r.header("Host").replaceAll(":\\d+$", "");
            }
            if (!host.isEmpty() && !host.equals("127.0.0.1") && !host.equals("localhost")) {
                PlainHosts.handle(r, host);
            } else if (r.path.startsWith("/xiaomei/")) {
                AppApi.handle(r, r.path.substring("/xiaomei/".length()));
            } else if (r.path.startsWith("/sns/")) {
                WxOAuth.handle(r);
            } else {
                r.send(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        }
    }
}
