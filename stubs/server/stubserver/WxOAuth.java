// Stand-in for WeChat's OAuth API (sns/oauth2/access_token, sns/userinfo) over the WeChat profiles in the seed data.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WxOAuth {
    private static final Map<String, JSONObject> profiles = new HashMap<String, JSONObject>();
    private static final Map<String, String> codes = new HashMap<String, String>();
    private static final Map<String, String> accessTokens = new HashMap<String, String>();

    static synchronized void load(JSONObject seed) {
        for (Object o : seed.getJSONArray("wechatUsers")) {
            JSONObject p = (JSONObject) o;
            profiles.put(p.getString("openid"), p);
        }
    }

    /**
     * What the WeChat app hands back once this WeChat user agrees to sign in: a one-time code
     * (the SendAuth.Resp code).
     */
    public static synchronized String authCode(String openid) {
        if (!profiles.containsKey(openid)) {
            throw new IllegalArgumentException("no WeChat user " + openid);
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, openid);
        return code;
    }

    static synchronized void handle(Req r) throws IOException {
        JSONObject out = new JSONObject(true);
        if (r.path.equals("/sns/oauth2/access_token")) {
            String openid = codes.remove(r.get("code"));
            // Only non-empty appid and secret are required; WeChat also rejects an unknown appid
            // or a wrong secret.
            if (r.get("appid").isEmpty() || r.get("secret").isEmpty()) {
                out.put("errcode", 41002);
                out.put("errmsg", "appid or secret missing");
            } else if (!r.get("grant_type").equals("authorization_code")) {
                out.put("errcode", 40002);
                out.put("errmsg", "invalid grant_type");
            } else if (openid == null) {
                out.put("errcode", 40029);
                out.put("errmsg", "invalid code");
            } else {
                String token = UUID.randomUUID().toString().replace("-", "");
                accessTokens.put(token, openid);
                out.put("access_token", token);
                // The token is kept with no time limit, unlike WeChat, where it lapses after
                // expires_in seconds.
                out.put("expires_in", 7200);
                // Never stored, and no refresh path is served, unlike WeChat's
                // sns/oauth2/refresh_token.
                out.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
                out.put("openid", openid);
                out.put("scope", "snsapi_userinfo");
                out.put("unionid", profiles.get(openid).getString("unionid"));
            }
        } else if (r.path.equals("/sns/userinfo")) {
            String openid = accessTokens.get(r.get("access_token"));
            if (openid == null || !openid.equals(r.get("openid"))) {
                out.put("errcode", 40001);
                out.put("errmsg", "invalid credential, access_token is invalid or not latest");
            } else {
                out.putAll(profiles.get(openid));
                out.put("privilege", new JSONArray());
            }
        } else {
            out.put("errcode", 40066);
            out.put("errmsg", "invalid url");
        }
        r.json(200, out);
    }
}
