// Stand-in for the app's own API server (ApiService under .../xiaomei/): in-memory state seeded from stubs/server/seed.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All accounts, orders, tokens, codes and read marks live in the static fields below and last only
 * as long as the process. Nothing is written back to the seed, and load replaces only the JSON
 * state: tokens, SMS codes, read marks and uploads from before a reload stay.
 */
public class AppApi {
    private static final int PAGE = 8;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom random = new SecureRandom();
    private static JSONObject state;
    private static final Map<String, String> smsCodes = new HashMap<String, String>();
    private static final Map<String, Integer> tokens = new HashMap<String, Integer>();
    /** "userId:noticeId" and "userId:courseId" marks. */
    private static final Set<String> noticeReads = new HashSet<String>();
    private static final Set<String> courseReads = new HashSet<String>();
    private static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private static String failNextPage;

    static synchronized void load(JSONObject seed) {
        state = seed;
        // Seed rows carry ages ("daysAgo", optional "at" clock time) instead of dates, and each
        // load dates them from the current clock, so the seeded history always ends near today.
        LocalDateTime now = LocalDateTime.now();
        for (String name : new String[]{"materials", "notices", "scoreLogs", "walletLogs", "withdraws"}) {
            for (JSONObject o : rows(name)) {
                LocalDateTime t = now.minusDays(o.getIntValue("daysAgo"));
                o.put(name.equals("withdraws") ? "paytime" : "createtime", stamp(o.containsKey("at") ? t.toLocalDate().atTime(LocalTime.parse(o.getString("at"))) : t));
            }
        }
        for (JSONObject g : rows("goods")) {
            // Coupon price and commission are derived here instead of stored. For example, price
            // "39.90", coupon 10 and rate 20 give priceAfterCoupons "29.90" and commfee "5.98".
            double pac = Double.parseDouble(g.getString("price")) - g.getIntValue("coupon");
            g.put("priceAfterCoupons", money(pac));
            g.put("commfee", money(pac * g.getDoubleValue("rate") / 100));
        }
        for (JSONObject u : rows("users")) {
            List<String> signs = new ArrayList<String>();
            for (Object d : u.getJSONArray("signDaysAgo")) {
                signs.add(LocalDate.now().minusDays((Integer) d).toString());
            }
            Collections.sort(signs);
            u.put("signs", new JSONArray(new ArrayList<Object>(signs)));
        }
        for (JSONObject o : rows("orders")) {
            JSONObject g = good(o.getString("sku"));
            LocalDateTime t = LocalDate.now().minusDays(o.getIntValue("daysAgo")).atTime(LocalTime.parse(o.getString("time")));
            // An order seeded for a clock time later today is moved back to now, so no order lies
            // in the future.
            t = t.isAfter(now) ? now : t;
            o.put("date", t.toLocalDate().toString());
            o.put("createTime", t.format(TIME));
            // Only orders marked 已结算 get a settlement time, set to seven days after the order. The
            // others get an empty string.
            o.put("settleTime", o.getString("validtext").equals("已结算") ? t.plusDays(7).format(TIME) : "");
            o.put("pic", g.getString("pic"));
            o.put("goodsInfo", g.getString("title"));
            o.put("shop", g.getIntValue("shop"));
            o.put("shoptext", g.getString("shopText"));
            o.put("payAmount", g.getString("priceAfterCoupons"));
            o.put("amount", g.getString("commfee"));
        }
        state.put("feedback", new JSONArray());
    }

    // ---- for tests and for what an operator does by hand

    /** The last SMS code sent to this phone, or null. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Logs the user with this phone in, as the login endpoints do; the app stores "Bearer " + token. */
    public static synchronized String token(String phone) {
        return issueToken(userByPhone(phone));
    }

    /** An operator's decision on a group: 2 = refused (with reason), 3 = approved (the user becomes an agent). */
    public static synchronized void setGroupStatus(long id, int status, String reason) {
        JSONObject g = find("groups", "id", id);
        // Approval raises the user to level 2 or above and pays the group type's reward only when
        // the status first becomes 3. Approving the same group again gives nothing more.
        if (status == 3 && g.getIntValue("status") != 3) {
            JSONObject u = userById(g.getIntValue("userId"));
            u.put("level", Math.max(2, u.getIntValue("level")));
            reward(u, action(g.getString("gtype")), 0);
        }
        g.put("status", status);
        g.put("reason", reason == null ? "" : reason);
    }

    /** The feedback texts received, oldest first. */
    public static synchronized List<String> feedback() {
        List<String> list = new ArrayList<String>();
        for (JSONObject f : rows("feedback")) {
            list.add(f.getString("content"));
        }
        return list;
    }

    /** The next request to this path for a page after the first fails with a server error, once. */
    public static synchronized void failNextPage(String path) {
        // This is a test hook. Only a request with pn above 1 trips it, and handle clears it on
        // that first hit, so the retry of the same page succeeds.
        failNextPage = path;
    }

    // ---- requests

    static synchronized void handle(Req r, String p) throws IOException {
        if (p.equals(failNextPage) && r.getInt("pn", 1) > 1) {
            failNextPage = null;
            refuse(r, 503, "服务繁忙");
            return;
        }
        JSONObject u = null;
        String auth = r.header("Authorization");
        // A token maps to a user id until the process ends. Nothing expires or revokes it, and
        // each login adds a new one beside the old.
        Integer uid = tokens.get(auth.startsWith("Bearer ") ? auth.substring(7).trim() : auth.trim());
        if (uid != null) {
            u = userById(uid);
        }
        switch (p) {
            // accounts
            case "api/sendSmsCode": {
                String phone = r.get("phone");
                if (!phone.matches("1\\d{10}")) {
                    say(r, "400", "手机号格式不正确");
                    return;
                }
                // The code goes only to standard output, and smsCode can read it back. No text
                // message is sent.
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("[stub sms] " + phone + " code " + code);
                JSONObject data = new JSONObject();
                data.put("register", userByPhone(phone) == null ? 1 : 0);
                ok(r, data);
                return;
            }
            case "api/loginWithSmsCode": {
                String phone = r.get("username");
                // A code works once, because success removes it. An empty code is refused before
                // the comparison, so a phone with no code stored cannot log in with an empty
                // field.
                if (r.get("smscode").isEmpty() || !r.get("smscode").equals(smsCodes.get(phone))) {
                    say(r, "400", "验证码错误");
                    return;
                }
                smsCodes.remove(phone);
                JSONObject user = userByPhone(phone);
                if (user == null) {
                    user = register(phone, r.get("code"));
                }
                // The WeChat profile is taken from the request as it stands, and no call goes to
                // WeChat to confirm it.
                JSONObject wx = wechatProfile(r.get("userinfo"));
                if (wx != null) {
                    linkWechat(user, wx);
                }
                ok(r, tokenData(user));
                return;
            }
            case "api/userAuth": {
                JSONObject wx = wechatProfile(r.get("userinfo"));
                if (wx == null) {
                    say(r, "400", "微信用户信息无效");
                    return;
                }
                JSONObject user = find("users", "mopenid", wx.getString("openid"));
                if (user == null) {
                    say(r, "211", "未注册");
                } else {
                    ok(r, tokenData(user));
                }
                return;
            }
            case "api/updateWxInfo": {
                JSONObject wx = wechatProfile(r.get("userinfo"));
                if (u == null || wx == null) {
                    say(r, u == null ? "401" : "400", u == null ? "请先登录" : "微信用户信息无效");
                    return;
                }
                linkWechat(u, wx);
                say(r, "200", "更新成功");
                return;
            }
            case "api/user/userinfo":
                if (u == null) {
                    say(r, "401", "登录已失效，请重新登录");
                } else {
                    ok(r, userJson(u));
                }
                return;
            case "api/user/submitIdNumberInfo": {
                if (u == null) {
                    say(r, "401", "请先登录");
                    return;
                }
                String name = r.get("realname").trim();
                String id = r.get("idnumber").trim();
                if (name.isEmpty() || !id.matches("\\d{15}|\\d{17}[0-9Xx]")) {
                    say(r, "400", "姓名或身份证号不正确");
                    return;
                }
                u.put("realname", name);
                u.put("idnumber", id);
                say(r, "200", "实名认证成功");
                return;
            }
            case "api/common/agentTbAuthCallback": {
                JSONObject user = userById(r.getInt("state", 0));
                // The "state" parameter carries the user id. Any non-empty code marks that user as
                // Taobao-authorized, and nothing is exchanged with Taobao.
                boolean done = user != null && !r.get("code").isEmpty();
                if (done) {
                    user.put("tbAuth", true);
                }
                r.send(done ? 200 : 400, "text/html; charset=UTF-8", ("<html><body><p>" + (done ? "淘宝授权成功，请返回小美" : "淘宝授权失败")
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }

            // goods
            case "api/item/getItems": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject g : rows("goods")) {
                    if (g.getIntValue("commissionType") == r.getInt("commissionType", 21) && g.getString("shop").equals(r.get("shop"))) {
                        list.add(g);
                    }
                }
                ok(r, pageData("rows", page(list, r.getInt("pn", 1))));
                return;
            }
            case "api/item/getSearchItemList": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                String key = r.get("key").trim().toLowerCase(Locale.ROOT);
                for (JSONObject g : rows("goods")) {
                    if (g.getString("title").toLowerCase(Locale.ROOT).contains(key) && (r.getInt("isCoupon", -1) != 1 || g.getIntValue("coupon") > 0)) {
                        list.add(g);
                    }
                }
                final String sort = r.get("sort");
                final int sign = r.get("sortType").equals("asc") ? 1 : -1;
                if (!sort.isEmpty()) {
                    Collections.sort(list, new Comparator<JSONObject>() {
                        @Override
                        public int compare(JSONObject a, JSONObject b) {
                            return sign * Double.compare(sortValue(a, sort), sortValue(b, sort));
                        }
                    });
                }
                ok(r, pageData("rows", page(list, r.getInt("pn", 1))));
                return;
            }
            case "api/item/tbtransfer": {
                JSONObject g = good(r.get("sku"));
                if (u == null) {
                    say(r, "401", "请先登录");
                } else if (!u.getBooleanValue("tbAuth")) {
                    say(r, "201", "请先授权淘宝");
                } else if (g == null) {
                    say(r, "404", "商品不存在");
                } else {
                    // The link is the configured clickUrl prefix followed by the item id and
                    // "&uid=" plus the user's id.
                    String url = clickUrl(g, u);
                    JSONObject t = new JSONObject(true);
                    t.put("url", url);
                    t.put("pic", g.getString("pic"));
                    t.put("wenan", g.getString("title") + "\n【原价】￥" + g.getString("price") + "\n【券后价】￥"
                            + g.getString("priceAfterCoupons") + "\n【下单链接】" + url);
                    ok(r, t);
                }
                return;
            }
            case "api/item/transfer": {
                if (u == null) {
                    say(r, "401", "请先登录");
                    return;
                }
                // Each link naming a known item becomes this user's link; the first such item gives the picture.
                Matcher m = Pattern.compile("https?://[^\\s]+").matcher(r.get("wenan"));
                StringBuffer text = new StringBuffer();
                String pic = null;
                while (m.find()) {
                    JSONObject hit = null;
                    for (JSONObject g : rows("goods")) {
                        if (m.group().contains(g.getString("taobaoItemId"))) {
                            hit = g;
                        }
                    }
                    if (hit != null && pic == null) {
                        pic = hit.getString("pic");
                    }
                    m.appendReplacement(text, Matcher.quoteReplacement(hit == null ? m.group() : clickUrl(hit, u)));
                }
                m.appendTail(text);
                if (pic == null) {
                    say(r, "404", "没有识别到商品链接");
                    return;
                }
                JSONObject t = new JSONObject(true);
                t.put("wenan", text.toString());
                t.put("pic", pic);
                ok(r, t);
                return;
            }

            // home and static content
            case "api/common/getBanners": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject b : rows("banners")) {
                    if (b.getIntValue("location") == r.getInt("location", 0) && b.getIntValue("type") == r.getInt("type", 0)) {
                        list.add(b);
                    }
                }
                ok(r, list);
                return;
            }
            case "api/common/getLabel": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject l : rows("labels")) {
                    if (l.getIntValue("platform") == r.getInt("platform", 0)) {
                        list.add(l);
                    }
                }
                ok(r, list);
                return;
            }
            case "api/common/getRandWxAccount": {
                JSONArray pool = state.getJSONArray("wxAccounts");
                JSONObject data = new JSONObject();
                data.put("account", pool.getString(random.nextInt(pool.size())));
                ok(r, data);
                return;
            }
            case "api/common/getPhone": {
                JSONObject data = new JSONObject();
                data.put("phone", state.getString("phone"));
                ok(r, data);
                return;
            }
            case "api/common/getBusinessCooperationContent":
                ok(r, state.getString("business"));
                return;
            case "api/common/getAbout": {
                JSONObject data = new JSONObject();
                data.put("content", state.getString("about"));
                ok(r, data);
                return;
            }
            case "api/common/getAgreement": {
                String text = state.getJSONObject("agreements").getString(r.get("type"));
                if (text == null) {
                    refuse(r, 404, "没有这个协议");
                } else {
                    ok(r, text);
                }
                return;
            }
            case "api/common/getQuestions":
                ok(r, pageData("list", rows("questions")));
                return;
            case "api/common/getMaterials":
                ok(r, pageData("list", page(newestFirst(rows("materials"), "createtime"), r.getInt("pn", 1))));
                return;
            case "api/other/queryKnowledgeList":
                ok(r, pageData("list", page(rows("knowledge"), r.getInt("pn", 1))));
                return;
            case "api/other/queryKnowledgeById": {
                JSONObject k = find("knowledge", "id", r.getInt("id", 0));
                if (k == null) {
                    refuse(r, 404, "文章不存在");
                } else {
                    ok(r, k);
                }
                return;
            }
            case "api/common/getCourses": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject c : rows("courses")) {
                    list.add(course(c, u, false));
                }
                ok(r, list);
                return;
            }
            case "api/common/getCourse": {
                JSONObject c = find("courses", "id", r.getInt("id", 0));
                if (c == null) {
                    refuse(r, 404, "课程不存在");
                    return;
                }
                if (u != null) {
                    courseReads.add(u.getIntValue("id") + ":" + c.getIntValue("id"));
                }
                ok(r, course(c, u, true));
                return;
            }
            case "api/other/actionList":
                ok(r, rows("actions"));
                return;
            case "api/user/userVips":
                ok(r, rows("levels"));
                return;
            case "api/user/scoreGoods":
                ok(r, rows("scoreGoods"));
                return;

            // messages and feedback
            case "api/other/noticeList": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject n : newestFirst(rows("notices"), "createtime")) {
                    JSONObject m = new JSONObject(true);
                    m.putAll(n);
                    m.put("read", u != null && noticeReads.contains(u.getIntValue("id") + ":" + n.getLongValue("id")) ? 1 : 0);
                    list.add(m);
                }
                ok(r, list);
                return;
            }
            case "api/other/setNoticeReaded": {
                JSONObject n = find("notices", "id", r.getInt("id", 0));
                if (u == null || n == null) {
                    say(r, u == null ? "401" : "404", u == null ? "请先登录" : "消息不存在");
                    return;
                }
                noticeReads.add(u.getIntValue("id") + ":" + n.getLongValue("id"));
                say(r, "200", "已读");
                return;
            }
            case "api/other/setSuggestion": {
                String content = r.get("content").trim();
                if (content.isEmpty()) {
                    say(r, "400", "反馈内容不能为空");
                    return;
                }
                JSONObject f = new JSONObject(true);
                f.put("userId", u == null ? 0 : u.getIntValue("id"));
                f.put("content", content);
                f.put("createtime", now());
                state.getJSONArray("feedback").add(f);
                say(r, "200", "感谢您的反馈");
                return;
            }
            case "api/other/generateQrCode": {
                JSONObject user = userById(r.getInt("code", 0));
                if (user == null) {
                    r.send(404, "text/plain", "no such user".getBytes(StandardCharsets.UTF_8));
                } else {
                    // The QR content is the configured inviteUrl with the user's id appended, so
                    // the "code" parameter is a user id.
                    r.send(200, "image/png", Png.qr(state.getString("inviteUrl") + user.getIntValue("id")));
                }
                return;
            }
        }

        // everything below needs a user
        if (u == null) {
            // The five actions listed answer HTTP 200 with code "401" in the body. Every other
            // path here answers an HTTP 401 status.
            switch (p) {
                case "api/user/sign":
                case "api/user/createGroup":
                case "api/user/submitVeirfy":
                case "api/user/applyTixian":
                case "api/user/scoreDuihuan":
                    say(r, "401", "请先登录");
                    return;
                default:
                    refuse(r, 401, "请先登录");
                    return;
            }
        }
        int me = u.getIntValue("id");
        switch (p) {
            case "api/user/userWallet": {
                JSONObject w = new JSONObject(true);
                w.put("name", level(u).getString("name"));
                w.put("hyz", u.getIntValue("hyz"));
                w.put("score", u.getIntValue("score"));
                w.put("amount", money(u.getDoubleValue("amount")));
                ok(r, w);
                return;
            }
            case "api/user/scoreLogs": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject l : newestFirst(rows("scoreLogs"), "createtime")) {
                    if (l.getIntValue("userId") == me && l.getIntValue("gtype") == r.getInt("gtype", 1) && l.getIntValue("type") == r.getInt("type", 0)) {
                        list.add(l);
                    }
                }
                ok(r, page(list, r.getInt("pn", 1)));
                return;
            }
            case "api/user/userWalletDetails":
                ok(r, page(newestFirst(mine("walletLogs", me), "createtime"), r.getInt("pn", 1)));
                return;
            case "api/user/withdrawRecords":
                ok(r, pageData("list", page(newestFirst(mine("withdraws", me), "paytime"), r.getInt("pn", 1))));
                return;
            case "api/user/myteam": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject t : rows("users")) {
                    if (t.getIntValue("inviter") == me) {
                        list.add(userJson(t));
                    }
                }
                ok(r, page(list, r.getInt("pn", 1)));
                return;
            }
            case "api/user/signList": {
                JSONObject data = new JSONObject(true);
                JSONArray days = new JSONArray();
                LocalDate today = LocalDate.now();
                for (Object d : u.getJSONArray("signs")) {
                    LocalDate day = LocalDate.parse((String) d);
                    if (day.getYear() == today.getYear() && day.getMonth() == today.getMonth()) {
                        JSONObject s = new JSONObject();
                        s.put("day", day.getDayOfMonth());
                        days.add(s);
                    }
                }
                data.put("list", days);
                data.put("score", u.getIntValue("score"));
                boolean signed = u.getJSONArray("signs").contains(today.toString());
                // The preview counts the run through today once the user has signed today, and
                // through yesterday otherwise. With base 5, signBonusMax 7 and sign-ins yesterday
                // and the day before only, it shows 5 + 2 = 7.
                data.put("tomorrowGetScore", signScore(u, signed ? today : today.minusDays(1)));
                ok(r, data);
                return;
            }
            case "api/user/sign": {
                String today = LocalDate.now().toString();
                if (u.getJSONArray("signs").contains(today)) {
                    say(r, "400", "今天已经签到过了");
                    return;
                }
                int score = signScore(u, LocalDate.now().minusDays(1));
                u.getJSONArray("signs").add(today);
                // The extra is the run bonus alone, so reward adds and logs the full score, base
                // included.
                reward(u, action("sign"), score - action("sign").getIntValue("score"));
                say(r, "200", "签到成功，获得" + score + "积分");
                return;
            }
            case "api/user/scoreDuihuan": {
                JSONObject g = find("scoreGoods", "id", r.getInt("id", 0));
                if (g == null) {
                    say(r, "404", "商品不存在");
                    return;
                }
                int price = Integer.parseInt(g.getString("price"));
                if (u.getIntValue("score") < price) {
                    say(r, "400", "积分不足");
                    return;
                }
                u.put("score", u.getIntValue("score") - price);
                log(me, 1, 1, "兑换 " + g.getString("title"), -price, 0);
                say(r, "200", "兑换成功，消耗" + price + "积分");
                return;
            }
            case "api/user/applyTixian": {
                double amount = u.getDoubleValue("amount");
                if (u.getString("realname").isEmpty()) {
                    say(r, "501", "提现前请先完成实名认证");
                } else if (u.getString("mopenid").isEmpty()) {
                    say(r, "400", "请先绑定微信");
                } else if (amount <= 0) {
                    say(r, "400", "可提现余额不足");
                } else {
                    JSONObject w = new JSONObject(true);
                    w.put("userId", me);
                    // The id is "TX", the user id, then the count of the user's withdrawals
                    // including this one, padded to six digits. User 12's third request gives
                    // TX12000003.
                    w.put("tradeid", String.format("TX%d%06d", me, mine("withdraws", me).size() + 1));
                    w.put("paytime", now());
                    w.put("statustext", "审核中");
                    w.put("amount", money(amount));
                    state.getJSONArray("withdraws").add(w);
                    JSONObject l = new JSONObject(true);
                    l.put("userId", me);
                    l.put("typetext", "提现");
                    l.put("amount", -amount);
                    l.put("createtime", now());
                    state.getJSONArray("walletLogs").add(l);
                    // The whole balance is zeroed at once and no payout happens. Nothing in this
                    // class ever moves a withdrawal out of 审核中.
                    u.put("amount", 0);
                    say(r, "200", "提现申请已提交，金额￥" + money(amount));
                }
                return;
            }

            // groups
            case "api/user/groupList":
                ok(r, mine("groups", me));
                return;
            case "api/user/createGroup": {
                for (JSONObject g : mine("groups", me)) {
                    if (g.getIntValue("status") == 0) {
                        say(r, "400", "还有未提交审核的群，请先提交");
                        return;
                    }
                }
                int id = nextId("groups");
                JSONObject g = new JSONObject(true);
                g.put("id", id);
                g.put("userId", me);
                g.put("status", 0);
                g.put("gtype", "");
                g.put("reason", "");
                state.getJSONArray("groups").add(g);
                JSONObject data = new JSONObject(true);
                data.put("id", id);
                data.put("status", 0);
                ok(r, data);
                return;
            }
            case "api/user/submitVeirfy": {
                JSONObject g = find("groups", "id", r.getInt("id", 0));
                JSONObject a = action(r.get("gtype"));
                byte[] file = r.files.get("file");
                if (g == null || g.getIntValue("userId") != me) {
                    say(r, "404", "群不存在");
                } else if (g.getIntValue("status") == 1 || g.getIntValue("status") == 3) {
                    say(r, "400", "该群已提交审核");
                } else if (a == null || !r.get("gtype").startsWith("build")) {
                    say(r, "400", "群类型不正确");
                } else if (file == null || file.length == 0) {
                    say(r, "400", "请上传群截图");
                } else {
                    String name = "group/" + g.getIntValue("id") + "/" + r.fileNames.get("file");
                    uploads.put(name, file);
                    g.put("screenshot", name);
                    g.put("gtype", r.get("gtype"));
                    g.put("status", 1);
                    g.put("reason", "");
                    say(r, "200", "提交成功，请等待审核");
                }
                return;
            }
            case "api/user/queryGroupAudit": {
                JSONObject g = find("groups", "id", r.getInt("id", 0));
                if (g == null || g.getIntValue("userId") != me) {
                    say(r, "404", "群不存在");
                    return;
                }
                JSONObject data = new JSONObject();
                data.put("reason", g.getString("reason"));
                ok(r, data);
                return;
            }

            // orders and earnings: the user's own orders and those of the users they invited
            case "api/order/orderList": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                int type = r.getInt("type", 0);
                for (JSONObject o : newestFirst(rows("orders"), "createTime")) {
                    JSONObject buyer = userById(o.getIntValue("userId"));
                    // Type 0 lists the user's own orders, and any other type lists orders by users
                    // whose inviter is this user. An empty key matches every order number.
                    boolean ours = type == 0 ? buyer.getIntValue("id") == me : buyer.getIntValue("inviter") == me;
                    if (ours && o.getString("orderNo").contains(r.get("key").trim())) {
                        list.add(o);
                    }
                }
                ok(r, page(list, r.getInt("pn", 1)));
                return;
            }
            case "api/order/getXiaoguoData": {
                LocalDate today = LocalDate.now();
                int type = r.getInt("type", 1);
                // Type 2 covers yesterday only, type 3 the last 7 days, type 4 the last 30 days
                // including today, and any other value covers today.
                LocalDate from = type == 2 ? today.minusDays(1) : type == 3 ? today.minusDays(6) : type == 4 ? today.minusDays(29) : today;
                double[] s = sum(u, from, type == 2 ? from : today);
                JSONObject data = new JSONObject(true);
                data.put("yugushouru", money(s[2]));
                data.put("dingdanshu", String.valueOf((int) s[0]));
                data.put("dingdanjine", money(s[1]));
                ok(r, data);
                return;
            }
            case "api/order/getDayComfeeList": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                int days = r.getInt("type", 1) == 2 ? 30 : 7;
                for (int i = 0; i < days; i++) {
                    LocalDate day = LocalDate.now().minusDays(i);
                    double[] s = sum(u, day, day);
                    JSONObject d = new JSONObject(true);
                    d.put("tm", day.format(DateTimeFormatter.ofPattern("MM-dd")));
                    d.put("ordercount", String.valueOf((int) s[0]));
                    d.put("gmv", money(s[1]));
                    d.put("comfee", money(s[2]));
                    list.add(d);
                }
                ok(r, list);
                return;
            }
            case "api/order/charts": {
                JSONArray data = new JSONArray();
                JSONArray categories = new JSONArray();
                for (int i = 6; i >= 0; i--) {
                    LocalDate day = LocalDate.now().minusDays(i);
                    data.add(Double.parseDouble(money(sum(u, day, day)[2])));
                    categories.add(day.toString());
                }
                JSONObject chart = new JSONObject(true);
                chart.put("data", data);
                chart.put("categories", categories);
                ok(r, chart);
                return;
            }
            case "api/order/getSettleOrderCommissionData": {
                LocalDate first = LocalDate.now().withDayOfMonth(1);
                JSONObject data = new JSONObject(true);
                data.put("currentMonthCommission", Double.parseDouble(money(sum(u, first, LocalDate.now())[2])));
                // shown as last month's
                data.put("nextMonthCommission", Double.parseDouble(money(sum(u, first.minusMonths(1), first.minusDays(1))[2])));
                ok(r, data);
                return;
            }
            default:
                refuse(r, 404, "没有这个接口: " + p);
        }
    }

    // ---- answers

    private static JSONObject envelope(String code, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("data", data);
        return o;
    }

    private static void ok(Req r, Object data) throws IOException {
        r.json(200, envelope("200", "成功", data));
    }

    /** HTTP 200 with a code the caller branches on. */
    private static void say(Req r, String code, String msg) throws IOException {
        r.json(200, envelope(code, msg, null));
    }

    /** An HTTP error status, for callers that read the data without looking at the code. */
    private static void refuse(Req r, int status, String msg) throws IOException {
        r.json(status, envelope(String.valueOf(status), msg, null));
    }

    private static JSONObject pageData(String key, List<JSONObject> items) {
        JSONObject o = new JSONObject();
        o.put(key, items);
        return o;
    }

    private static List<JSONObject> page(List<JSONObject> all, int pn) {
        // A page number below 1 counts as 1, and a page past the end gives an empty list. With 20
        // rows, pn 3 starts at 16 and returns rows 16 to 19.
        int from = Math.max(pn - 1, 0) * PAGE;
        return new ArrayList<JSONObject>(all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size())));
    }

    // ---- state

    private static List<JSONObject> rows(String name) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : state.getJSONArray(name)) {
            list.add((JSONObject) o);
        }
        return list;
    }

    private static List<JSONObject> mine(String name, int userId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject o : rows(name)) {
            if (o.getIntValue("userId") == userId) {
                list.add(o);
            }
        }
        return list;
    }

    private static JSONObject find(String name, String key, Object value) {
        for (JSONObject o : rows(name)) {
            if (String.valueOf(value).equals(o.getString(key))) {
                return o;
            }
        }
        return null;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> list, final String key) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getString(key).compareTo(a.getString(key));
            }
        });
        return list;
    }

    private static JSONObject userById(int id) {
        return find("users", "id", id);
    }

    private static JSONObject userByPhone(String phone) {
        return find("users", "username", phone);
    }

    private static JSONObject good(String sku) {
        return find("goods", "taobaoItemId", sku);
    }

    private static JSONObject action(String code) {
        return find("actions", "code", code);
    }

    private static JSONObject register(String phone, String inviterCode) {
        // The invite code is read as the inviter's numeric user id. Anything else, or an unknown
        // id, leaves the user without an inviter.
        JSONObject inviter = inviterCode.trim().matches("\\d+") ? userById(Integer.parseInt(inviterCode.trim())) : null;
        JSONObject u = new JSONObject(true);
        u.put("id", nextId("users"));
        u.put("username", phone);
        u.put("nickname", "小美" + phone.substring(phone.length() - 4));
        u.put("avatar", state.getString("defaultAvatar"));
        u.put("level", 1);
        u.put("mopenid", "");
        u.put("inviter", inviter == null ? 0 : inviter.getIntValue("id"));
        u.put("score", 0);
        u.put("hyz", 0);
        u.put("amount", 0);
        u.put("tbAuth", false);
        u.put("realname", "");
        u.put("idnumber", "");
        u.put("signs", new JSONArray());
        state.getJSONArray("users").add(u);
        if (inviter != null) {
            reward(inviter, action("invite"), 0);
        }
        return u;
    }

    private static int nextId(String name) {
        int id = 0;
        for (JSONObject o : rows(name)) {
            id = Math.max(id, o.getIntValue("id"));
        }
        // A new id is one more than the largest id present, so an empty table starts at 1.
        return id + 1;
    }

    /** The WeChat profile's openid, nickname and picture become the user's. */
    private static void linkWechat(JSONObject u, JSONObject wx) {
        u.put("mopenid", wx.getString("openid"));
        u.put("nickname", wx.getString("nickname"));
        u.put("avatar", wx.getString("headimgurl"));
    }

    private static JSONObject tokenData(JSONObject user) {
        JSONObject data = new JSONObject();
        data.put("token", issueToken(user));
        return data;
    }

    private static String issueToken(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getIntValue("id"));
        return token;
    }

    /** A WeChat profile (sns/userinfo JSON) with an openid, or null for anything else. */
    private static JSONObject wechatProfile(String text) {
        try {
            Object o = JSON.parse(text);
            if (o instanceof JSONObject && ((JSONObject) o).getString("openid") != null) {
                return (JSONObject) o;
            }
        } catch (RuntimeException e) {
            // not JSON
        }
        return null;
    }

    private static JSONObject userJson(JSONObject u) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "level", "nickname", "username", "avatar", "mopenid"}) {
            o.put(k, u.get(k));
        }
        JSONObject level = new JSONObject(true);
        level.put("name", level(u).getString("name"));
        level.put("hyz", u.getIntValue("hyz"));
        o.put("sysLevel", level);
        return o;
    }

    /** The highest VIP level whose threshold the user's active value reaches. */
    private static JSONObject level(JSONObject u) {
        JSONObject best = null;
        for (JSONObject l : rows("levels")) {
            // The choice goes by row order: the first row is taken regardless of its threshold,
            // and each later row the user reaches replaces it. Rows listed by rising hyz therefore
            // give the highest level reached.
            if (best == null || u.getIntValue("hyz") >= l.getIntValue("hyz")) {
                best = l;
            }
        }
        return best;
    }

    private static JSONObject course(JSONObject c, JSONObject u, boolean items) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.getIntValue("id"));
        o.put("title", c.getString("title"));
        o.put("readState", u != null && courseReads.contains(u.getIntValue("id") + ":" + c.getIntValue("id")) ? 1 : 0);
        if (items) {
            o.put("items", c.getJSONArray("items"));
        }
        return o;
    }

    /** Adds an action's points and active value (plus extra points) and logs both. */
    private static void reward(JSONObject u, JSONObject action, int extraScore) {
        int score = action.getIntValue("score") + extraScore;
        int hyz = action.getIntValue("hyz");
        u.put("score", u.getIntValue("score") + score);
        u.put("hyz", u.getIntValue("hyz") + hyz);
        log(u.getIntValue("id"), 1, 0, action.getString("title"), score, 0);
        log(u.getIntValue("id"), 2, 0, action.getString("title"), 0, hyz);
    }

    private static void log(int userId, int gtype, int type, String name, int score, int hyz) {
        JSONObject l = new JSONObject(true);
        l.put("userId", userId);
        l.put("gtype", gtype);
        l.put("type", type);
        l.put("name", name);
        l.put("score", score);
        l.put("hyz", hyz);
        l.put("createtime", now());
        state.getJSONArray("scoreLogs").add(l);
    }

    /** Points a sign-in gives after a run of days ending at lastDay: the base plus one per day in the run, capped. */
    private static int signScore(JSONObject u, LocalDate lastDay) {
        int run = 0;
        // The run counts consecutive signed days going back from lastDay. A gap stops it, and a
        // lastDay that was not signed gives 0.
        while (u.getJSONArray("signs").contains(lastDay.minusDays(run).toString())) {
            run++;
        }
        return action("sign").getIntValue("score") + Math.min(run, state.getIntValue("signBonusMax"));
    }

    /** Order count, order amount and commission over the user's and their team's valid orders in [from, to]. */
    private static double[] sum(JSONObject u, LocalDate from, LocalDate to) {
        double[] s = new double[3];
        for (JSONObject o : rows("orders")) {
            JSONObject buyer = userById(o.getIntValue("userId"));
            LocalDate day = LocalDate.parse(o.getString("date"));
            boolean ours = buyer.getIntValue("id") == u.getIntValue("id") || buyer.getIntValue("inviter") == u.getIntValue("id");
            // Orders marked 已失效 are left out. Both ends of the date range are inclusive, and the
            // result holds count, order amount and commission in that order.
            if (ours && !o.getString("validtext").equals("已失效") && !day.isBefore(from) && !day.isAfter(to)) {
                s[0]++;
                s[1] += o.getDoubleValue("payAmount");
                s[2] += o.getDoubleValue("amount");
            }
        }
        return s;
    }

    private static double sortValue(JSONObject g, String sort) {
        return sort.equals("price") ? g.getDoubleValue("priceAfterCoupons") : g.getDoubleValue(sort);
    }

    private static String clickUrl(JSONObject g, JSONObject u) {
        return state.getString("clickUrl") + g.getString("taobaoItemId") + "&uid=" + u.getIntValue("id");
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    // Instant/LocalDateTime rather than System.currentTimeMillis, whose calls Robolectric redirects to its own clock.
    private static long now() {
        return Instant.now().toEpochMilli();
    }

    private static long stamp(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
