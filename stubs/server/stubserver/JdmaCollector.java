// Stand-in for the jdma analytics collector service: report uploads and the report strategy.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * POST /log/sdk takes an envelope {..., "data": [events]} as raw JSON or as Base64 of gzip, keeps
 * it and answers {"c": reply}. POST /log/strategy answers the report strategy in the library's
 * format, naming this server as the report domain.
 */
public final class JdmaCollector {

    /** One upload that parsed. */
    public static final class Upload {
        public final String site;     // the JD-STD header, null when absent
        public final boolean packed;  // Base64 of gzip, else raw JSON
        public final JSONObject body; // the envelope

        Upload(String site, boolean packed, JSONObject body) {
            this.site = site;
            this.packed = packed;
            this.body = body;
        }
    }

    private static final List<Upload> uploads = new ArrayList<Upload>();
    private static final List<String> strategyRequests = new ArrayList<String>();
    private static String self = "";
    private static String reply;
    private static boolean on;
    private static long count;
    private static long interval;

    static {
        reset();
    }

    public static void mount(HttpServer server) {
        self = server.getAddress().getHostString() + ":" + server.getAddress().getPort();
        server.createContext("/log/sdk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String answer;
                try {
                    String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                    boolean packed = !text.startsWith("{");
                    if (packed) {
                        byte[] zipped = Base64.getMimeDecoder().decode(text);
                        text = new String(new GZIPInputStream(new ByteArrayInputStream(zipped)).readAllBytes(), StandardCharsets.UTF_8);
                    }
                    Upload upload = new Upload(exchange.getRequestHeaders().getFirst("JD-STD"), packed, new JSONObject(text));
                    synchronized (JdmaCollector.class) {
                        uploads.add(upload);
                        answer = "{\"c\":\"" + reply + "\"}";
                    }
                } catch (Exception e) {
                    answer = "{\"c\":\"1\",\"msg\":\"unreadable body\"}";
                }
                send(exchange, answer);
            }
        });
        server.createContext("/log/strategy", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String answer;
                synchronized (JdmaCollector.class) {
                    strategyRequests.add(form);
                    try {
                        answer = new JSONObject()
                                .put("retry", new JSONArray().put(30).put(60).put(60).put(60))
                                .put("count", new JSONArray().put(count).put(count).put(count).put(count))
                                .put("on", on ? 1 : 0).put("session", 30).put("v", "1.0")
                                .put("reserved", 0).put("interval", interval).put("domain", self)
                                .toString();
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                }
                send(exchange, answer);
            }
        });
    }

    private static void send(HttpExchange exchange, String answer) throws IOException {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** Forgets what arrived; strategy on, 10 records a batch, 1 minute interval; replies "0". */
    public static synchronized void reset() {
        uploads.clear();
        strategyRequests.clear();
        reply = "0";
        setStrategy(true, 10, 1);
    }

    /** What the strategy endpoint answers from now on (count for every network type, interval in minutes). */
    public static synchronized void setStrategy(boolean reportOn, long batchCount, long intervalMinutes) {
        on = reportOn;
        count = batchCount;
        interval = intervalMinutes;
    }

    /** The "c" code answered to an upload that parsed: "0" takes it, any other refuses it. */
    public static synchronized void setReply(String code) {
        reply = code;
    }

    public static synchronized List<Upload> uploads() {
        return new ArrayList<Upload>(uploads);
    }

    /** Every event of every upload, in arrival order. */
    public static synchronized List<JSONObject> events() {
        List<JSONObject> events = new ArrayList<JSONObject>();
        for (Upload upload : uploads) {
            JSONArray data = upload.body.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                events.add(data.optJSONObject(i));
            }
        }
        return events;
    }

    /** The form bodies (os, item, v) of the strategy requests. */
    public static synchronized List<String> strategyRequests() {
        return new ArrayList<String>(strategyRequests);
    }

    /** The report domain the strategy names: this server's host:port. */
    public static String domain() {
        return self;
    }
}
