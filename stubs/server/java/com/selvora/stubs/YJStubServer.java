// Stand-in for the SDK's account and payment server, which is not rebuilt; see the class comment.
package com.selvora.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the SDK's account and payment server (not the real service). A small HTTP server on
 * a loopback port, started by the tests and the example. It answers the connector's form POSTs
 * (paths in SDKConnectorImpl) from what it is sent and what it stores: accounts, passwords,
 * sessions, phones and SMS codes, real-name state, orders and claimed gift codes; the rest comes
 * from stubs/server/data.json (or the file named by the property yj.stub.data). It answers every
 * payment as unpaid; only test code may mark an order paid through {@link #orders}.
 */
public class YJStubServer {

    /** An order; a test sets paid to true to have the next payment of it succeed. */
    public static class Order {
        public String orderId, productId, serverId, payWay, payCount, payServerId;
        public int price;
        public volatile boolean paid;
    }

    static class Account {
        String name, password, phone, idCard;
        long uid;
        boolean unclaimed; // a random account nobody has logged in with yet
    }

    /** Created orders by order id. Test code only may set an order paid here. */
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** The data file, changeable by tests (e.g. data.getAsJsonObject("notice").addProperty("show", 1)). */
    public final JsonObject data;
    /** Reports received (base info, activation, role data): the request parameters plus "path". */
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>(); // session -> account name
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>(); // phone -> code
    private final Set<String> resetAllowed = ConcurrentHashMap.newKeySet(); // accounts with a verified recovery code
    private final Map<String, String> giftCodes = new ConcurrentHashMap<>(); // account + "/" + gift id -> code
    private final Map<String, Integer> giftLeft = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(10000);
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private YJStubServer(JsonObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Binds a free localhost port and loads the data file. */
    public static YJStubServer start() {
        try {
            String file = System.getProperty("yj.stub.data", "stubs/server/data.json");
            String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            return new YJStubServer(JsonParser.parseString(json).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the server stand-in", e);
        }
    }

    public String getDomain() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code sent to this phone, or null. */
    public String getSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    // ---------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            try (InputStream in = ex.getRequestBody()) {
                parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
            }
            if (path.startsWith("/api/")) {
                Object reply = api(path.substring(5), p);
                if (reply == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String body = reply instanceof String ? (String) reply : gson.toJson(reply);
                    send(ex, 200, "application/json; charset=utf-8", domain(body).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/bbs/login")) { // forum sign-in: ?ts=<seconds>&pt=<user>&url=<encoded page>
                String url = p.get("url");
                if (url == null || url.isEmpty()) {
                    send(ex, 400, "text/plain", "no url".getBytes(StandardCharsets.UTF_8));
                } else {
                    ex.getResponseHeaders().set("Location", url);
                    send(ex, 302, "text/plain", new byte[0]);
                }
            } else if (path.startsWith("/page/") || path.equals("/agreement")) { // plain pages: forum, online service, agreement
                String page = path.substring(path.lastIndexOf('/') + 1);
                String html = "<html><head><meta charset=\"utf-8\"><title>" + page + "</title></head><body><h3>"
                        + page + "</h3><p>" + data.get("game_name").getAsString() + "</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", image());
            } else if (path.startsWith("/download/")) {
                send(ex, 200, "application/vnd.android.package-archive", new byte[64 * 1024]);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object api(String name, Map<String, String> p) {
        Account me = user(p);
        switch (name) {
            case "float_window":
                return data.get("float_window");
            case "login_type":
                return data.get("login_type").getAsString();
            case "base_info":
            case "activate":
            case "role_data":
                p.put("path", name);
                reports.add(p);
                return ok("");
            case "customer_service":
                return result(data.get("customer_service"));
            case "coin_info":
                Map<String, Object> coin = result(data.get("coin"));
                coin.put("game_name", data.get("game_name"));
                return coin;
            case "version": {
                JsonObject v = data.getAsJsonObject("version").deepCopy();
                if (v.get("game_version").getAsString().equals(p.get("game_version"))) {
                    v.addProperty("state", 0);
                }
                return v;
            }
            case "notice":
                return data.get("notice");
            case "report_level":
                return map("code", 0, "data", data.get("report_level"));
            case "random_account": {
                Account a = new Account();
                do {
                    a.name = "yj" + (100000 + random.nextInt(900000));
                } while (accounts.containsKey(a.name));
                a.password = randomText(8);
                a.unclaimed = true;
                a.uid = ids.incrementAndGet();
                accounts.put(a.name, a);
                return map("ret", 1, "msg", "", "uname", a.name, "pwd", a.password);
            }
            case "register/account": {
                String account = p.getOrDefault("account", ""), pwd = p.getOrDefault("password", "");
                Account old = accounts.get(account);
                if (!account.matches("[A-Za-z0-9_]{4,20}")) return fail("账号须为4-20位字母、数字或下划线");
                if (pwd.length() < 6) return fail("密码至少6位");
                if (old != null && !old.unclaimed) return fail("该账号已存在");
                register(account, pwd, null);
                return ok("注册成功");
            }
            case "sms/register":
                if (!phone(p)) return fail("手机号格式不正确");
                if (byPhone(p.get("phone")) != null) return fail("该手机号已注册");
                return sms(p.get("phone"));
            case "register/phone": {
                String phone = p.getOrDefault("phone", "");
                if (!code(phone, p.get("code"))) return fail("验证码错误");
                if (byPhone(phone) != null || accounts.containsKey(phone)) return fail("该手机号已注册");
                if (p.getOrDefault("password", "").length() < 6) return fail("密码至少6位");
                smsCodes.remove(phone);
                register(phone, p.get("password"), phone);
                return ok("注册成功");
            }
            case "login": {
                String account = p.getOrDefault("account", "");
                Account a = accounts.containsKey(account) ? accounts.get(account) : byPhone(account);
                if (account.isEmpty()) return fail("请输入账号");
                if (a == null || !a.password.equals(p.get("password"))) return fail("账号或密码错误");
                a.unclaimed = false;
                String session = UUID.randomUUID().toString();
                sessions.put(session, a.name);
                return map("ret", 1, "msg", "登录成功", "uname", a.name, "sessionid", session,
                        "check_verified", data.get("check_verified").getAsInt(),
                        "fcm", a.idCard != null ? "1" : "0", "bindPhone", a.phone != null ? "1" : "0");
            }
            case "token": {
                JsonObject lp = JsonParser.parseString(p.getOrDefault("login_params", "{}")).getAsJsonObject();
                String session = lp.has("sessionid") ? lp.get("sessionid").getAsString() : "";
                String uname = sessions.get(session);
                if (uname == null || !lp.has("uname") || !uname.equals(lp.get("uname").getAsString())) return fail("登录已失效");
                Account a = accounts.get(uname);
                return map("ret", 1, "msg", "", "data", map("userID", a.uid, "username", a.name, "token", session));
            }
            case "logout":
                sessions.remove(p.getOrDefault("session", ""));
                return ok("");
            case "real_name":
                if (me == null) return fail("请先登录");
                if (p.getOrDefault("real_name", "").trim().isEmpty()) return fail("请输入真实姓名");
                if (!p.getOrDefault("id_card", "").matches("\\d{17}[\\dXx]")) return fail("身份证号格式不正确");
                me.idCard = p.get("id_card");
                return gson.toJson(ok("认证成功"));
            case "sms/bind":
                if (me == null) return fail("请先登录");
                if (!phone(p)) return fail("手机号格式不正确");
                if (byPhone(p.get("phone")) != null) return fail("该手机号已被绑定");
                return sms(p.get("phone"));
            case "bind_phone":
                if (me == null) return fail("请先登录");
                if (!code(p.getOrDefault("phone", ""), p.get("code"))) return fail("验证码错误");
                smsCodes.remove(p.get("phone"));
                me.phone = p.get("phone");
                return ok("绑定成功");
            case "password/modify":
                if (me == null) return fail("请先登录");
                if (!me.password.equals(p.get("old_password"))) return fail("原密码错误");
                if (p.getOrDefault("password", "").length() < 6) return fail("密码至少6位");
                me.password = p.get("password");
                return ok("修改成功");
            case "sms/find": {
                Account a = accounts.get(p.getOrDefault("account", ""));
                if (a == null) return fail("账号不存在");
                if (a.phone == null || !a.phone.equals(p.get("phone"))) return fail("账号未绑定该手机号");
                return sms(a.phone);
            }
            case "password/verify": {
                Account a = accounts.get(p.getOrDefault("account", ""));
                if (a == null || a.phone == null || !a.phone.equals(p.get("phone")) || !code(a.phone, p.get("code"))) {
                    return fail("验证码错误");
                }
                smsCodes.remove(a.phone);
                resetAllowed.add(a.name);
                return ok("验证成功");
            }
            case "password/reset": {
                Account a = accounts.get(p.getOrDefault("account", ""));
                if (a == null || !resetAllowed.contains(a.name)) return fail("请先验证手机");
                if (p.getOrDefault("password", "").length() < 6) return fail("密码至少6位");
                resetAllowed.remove(a.name);
                a.password = p.get("password");
                return ok("密码已重置");
            }
            case "messages":
                return result(data.get("messages"));
            case "gifts": {
                JsonArray gifts = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("gifts")) {
                    JsonObject g = e.getAsJsonObject().deepCopy();
                    String hd = g.get("hd").getAsString(), code = me == null ? null : giftCodes.get(me.name + "/" + hd);
                    g.remove("prefix");
                    g.addProperty("game_id", p.get("game_id"));
                    g.addProperty("num", String.valueOf(left(g)));
                    g.addProperty("had", code != null ? 1 : 0);
                    g.addProperty("code", code);
                    gifts.add(g);
                }
                return result(gifts);
            }
            case "gift_code": {
                if (me == null) return fail("请先登录");
                String hd = p.getOrDefault("gift_id", "");
                JsonObject gift = null;
                for (JsonElement e : data.getAsJsonArray("gifts")) {
                    if (e.getAsJsonObject().get("hd").getAsString().equals(hd)) gift = e.getAsJsonObject();
                }
                if (gift == null) return fail("礼包不存在");
                String key = me.name + "/" + hd, code = giftCodes.get(key);
                if (code == null) {
                    if (left(gift) <= 0) return fail("礼包已领完");
                    giftLeft.put(hd, left(gift) - 1);
                    code = gift.get("prefix").getAsString() + randomText(8).toUpperCase();
                    giftCodes.put(key, code);
                }
                return map("ret", 1, "msg", "领取成功", "code", code);
            }
            case "bbs_urls":
                return data.get("bbs");
            case "pay_type":
                return data.get("pay_type").isJsonPrimitive() ? data.get("pay_type").getAsString() : data.get("pay_type");
            case "order/create": {
                if (me == null) return fail("请先登录");
                Order o = new Order();
                o.orderId = "YJ" + System.currentTimeMillis() + ids.incrementAndGet();
                o.productId = p.get("product_id");
                o.serverId = p.get("server_id");
                o.price = Integer.parseInt(p.getOrDefault("price", "0"));
                orders.put(o.orderId, o);
                return map("ret", 1, "msg", "", "data", map("orderID", o.orderId, "ext", "", "discount", "0",
                        "paidAmount", String.valueOf(o.price), "productid", o.productId, "notifyUrl", "{domain}/pay/notify"));
            }
            case "order/pay": {
                Order o = orders.get(p.getOrDefault("order_id", ""));
                if (o == null) return fail("订单不存在");
                o.payWay = p.get("pay_way");
                o.payCount = p.get("pay_count");
                o.payServerId = p.get("server_id");
                return o.paid ? ok("支付成功") : fail("支付未完成");
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------

    private Account user(Map<String, String> p) {
        String name = sessions.get(p.getOrDefault("session", ""));
        if (name == null && !p.getOrDefault("uid", "").isEmpty()) {
            for (Account a : accounts.values()) {
                if (String.valueOf(a.uid).equals(p.get("uid"))) name = a.name;
            }
        }
        return name == null ? null : accounts.get(name);
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone != null && phone.equals(a.phone)) return a;
        }
        return null;
    }

    private void register(String name, String pwd, String phone) {
        Account a = new Account();
        a.name = name;
        a.password = pwd;
        a.phone = phone;
        a.uid = ids.incrementAndGet();
        accounts.put(name, a);
    }

    private boolean phone(Map<String, String> p) {
        return p.getOrDefault("phone", "").matches("1\\d{10}");
    }

    private Map<String, Object> sms(String phone) {
        // No text message goes out here, unlike a real SMS service: the six-digit code, from
        // 100000 to 999999, is only kept in smsCodes, replacing any earlier code for that phone,
        // where tests read it through getSmsCode.
        smsCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
        return ok("验证码已发送");
    }

    private boolean code(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    private int left(JsonObject gift) {
        return giftLeft.getOrDefault(gift.get("hd").getAsString(), Integer.parseInt(gift.get("num").getAsString()));
    }

    private String randomText(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) s.append(chars.charAt(random.nextInt(chars.length())));
        return s.toString();
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(String msg) {
        return map("ret", 1, "msg", msg);
    }

    private static Map<String, Object> fail(String msg) {
        return map("ret", 0, "msg", msg);
    }

    private static Map<String, Object> result(Object data) {
        return map("ret", 1, "msg", "", "data", data);
    }

    private String domain(String body) {
        return body.replace("{domain}", getDomain());
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] image() throws IOException {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF5A623));
        g.fillRect(0, 0, 320, 180);
        g.setColor(Color.WHITE);
        g.fillRect(20, 20, 280, 140);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
