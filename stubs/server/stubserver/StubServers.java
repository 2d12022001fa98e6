// Stand-in servers: starts the app API, the plain-HTTP proxy, WeChat's OAuth API and the jdma collector on one loopback port,
// and an https proxy (CONNECT) port for the update hosts.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StubServers {
    /** Seed data, read relative to the project base dir (Surefire's working dir). */
    static final String SEED = "stubs/server/seed.json";
    /** Key and self-signed certificate of the update hosts (SAN update.example, updates.example), test use only. */
    static final String KEYS = "stubs/server/update-hosts.p12";
    private static final String KEYS_PASS = "stubpass";
    private static HttpServer server;
    private static ServerSocket tlsProxy;

    /**
     * Starts the servers once, points the settings xiaomei.api.url, xiaomei.wx.url,
     * http.proxyHost/http.proxyPort and https.proxyHost/https.proxyPort at them, makes this test JVM
     * trust only the update hosts' certificate, and returns the base URL "http://127.0.0.1:PORT/".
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
                tlsProxy = tlsProxy();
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
        // loopback (the jdma collector) stays direct: the default http.nonProxyHosts covers https too
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tlsProxy.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", KEYS);
        System.setProperty("javax.net.ssl.trustStorePassword", KEYS_PASS);
        return base;
    }

    public static int port() {
        return server.getAddress().getPort();
    }

    // Ends TLS with the update hosts' certificate; each connection thread first starts the next acceptor.
    private static ServerSocket tlsProxy() throws IOException {
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(KeyStore.getInstance(new File(KEYS), KEYS_PASS.toCharArray()), KEYS_PASS.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            accept(proxy, tls);
            return proxy;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void accept(final ServerSocket proxy, final SSLContext tls) {
        daemon(new Runnable() {
            @Override
            public void run() {
                try (Socket client = proxy.accept()) {
                    accept(proxy, tls);
                    tunnel(client, tls);
                } catch (IOException e) {
                    // closed
                }
            }
        });
    }

    // CONNECT to an update host: TLS ends here and the plain requests go on to the server.
    private static void tunnel(Socket client, SSLContext tls) throws IOException {
        StringBuilder head = new StringBuilder();
        for (int c; head.indexOf("\r\n\r\n") < 0; head.append((char) c)) {
            if ((c = client.getInputStream().read()) < 0) {
                return;
            }
        }
        String[] line = head.toString().split(" ");
        if (!line[0].equals("CONNECT") || !PlainHosts.updateHosts.contains(line[1].replaceAll(":\\d+$", ""))) {
            return;
        }
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        final SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
        secure.setUseClientMode(false);
        secure.startHandshake();
        final Socket plain = new Socket(InetAddress.getLoopbackAddress(), port());
        daemon(new Runnable() {
            @Override
            public void run() {
                pump(plain, secure);
            }
        });
        pump(secure, plain);
    }

    private static void pump(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try (Socket in = from; Socket out = to) {
            for (int n; (n = in.getInputStream().read(buf)) > 0; ) {
                out.getOutputStream().write(buf, 0, n);
            }
        } catch (IOException e) {
            // one end closed
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stub-tls");
        t.setDaemon(true);
        t.start();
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
