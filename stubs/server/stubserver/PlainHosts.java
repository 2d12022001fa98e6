// Stand-in for the fixed hosts the app names: the update record gx.txt (over https, through StubServers' CONNECT
// proxy) and the image hosts, answered as a proxy.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class PlainHosts {
    private static JSONObject version;
    static List<String> updateHosts;
    private static List<String> imageHosts;

    static synchronized void load(JSONObject seed) {
        version = seed.getJSONObject("version");
        updateHosts = seed.getJSONArray("updateHosts").toJavaList(String.class);
        imageHosts = seed.getJSONArray("imageHosts").toJavaList(String.class);
    }

    /** Raises (or sets) the version the update record announces. */
    public static synchronized void setVid(int vid) {
        version.put("vid", vid);
    }

    static void handle(Req r, String host) throws IOException {
        String p = r.path.toLowerCase();
        if (updateHosts.contains(host) && p.equals("/gx.txt")) {
            String record;
            synchronized (PlainHosts.class) {
                record = version.toJSONString();
            }
            r.send(200, "text/plain; charset=UTF-8", record.getBytes(StandardCharsets.UTF_8));
        } else if (imageHosts.contains(host) && p.matches(".*\\.(png|jpe?g|gif|webp)$")) {
            r.send(200, "image/png", Png.picture(host + r.path));
        } else {
            r.send(404, "text/plain", ("no such page: " + host + r.path).getBytes(StandardCharsets.UTF_8));
        }
    }
}
