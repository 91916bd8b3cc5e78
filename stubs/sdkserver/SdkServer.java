/*
 * Stand-in for the platform's account and payment server (https://sdk-server.example), kept in memory.
 * It listens with HTTPS on 127.0.0.1:443; the test JVM maps sdk-server.example to 127.0.0.1 through
 * -Djdk.net.hosts.file, and the key store is the PKCS12 file named by -Djavax.net.ssl.trustStore
 * (password -Djavax.net.ssl.trustStorePassword), which also holds the server's key (alias sdk-server).
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
    private static SdkServer instance;

    private static class User {
        String account, password, userId, token = "", email = "0", nickname, fb = "0", google = "0";
    }

    private static class Order {
        String orderNo, userId, goodsId, amount;
        boolean paid;
    }

    private static class Refusal extends Exception {
        final int code;
        Refusal(int code, String msg) { super(msg); this.code = code; }
    }

    private final SecureRandom random = new SecureRandom();
    private final AtomicLong seq = new AtomicLong(10000 + random.nextInt(90000));
    private final Map<String, User> byAccount = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, User> byUserId = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, String> thirdParty = Collections.synchronizedMap(new HashMap<>()); // provider:uid -> account
    private final Map<String, String> emailCodes = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, Order> orders = Collections.synchronizedMap(new HashMap<>());

    public static synchronized SdkServer start() throws Exception {
        if (instance == null) {
            SdkServer s = new SdkServer();
            s.listen();
            instance = s;
        }
        return instance;
    }

    public String emailCode(String account) {
        return emailCodes.get(account);
    }

    public boolean isPaid(String orderNo) {
        Order o = orders.get(orderNo);
        return o != null && o.paid;
    }

    private void listen() throws Exception {
        char[] pw = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        // Default provider on purpose: under Robolectric that is Conscrypt, and SunJSSE's engine fails there.
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdk-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private void handle(HttpExchange ex) throws java.io.IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/protocol_")) {
                send(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>User Agreement</title></head>"
                        + "<body><h1>User Agreement</h1><p>By using this game you agree to play fair and keep your account safe.</p></body></html>");
                return;
            }
            Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
            JSONObject answer = new JSONObject();
            try {
                JSONObject data;
                synchronized (this) {
                    data = route(path, form);
                }
                if (data == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "Not found");
                    return;
                }
                answer.put("code", 0).put("msg", path.startsWith("/api/bind/") ? "Bind success" : "success").put("data", data);
            } catch (Refusal r) {
                answer.put("code", r.code).put("msg", r.getMessage()).put("data", new JSONObject());
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString());
        } catch (JSONException e) {
            throw new java.io.IOException(e);
        }
    }

    private JSONObject route(String path, Map<String, String> f) throws Refusal, JSONException {
        switch (path) {
            case "/api/user/register_guest":
                return userData(newUser("guest"));
            case "/api/user/login": {
                String account = need(f, "account"), password = need(f, "password");
                User u = byAccount.get(account);
                if (u == null || !u.password.equals(password)) throw new Refusal(1002, "Wrong account or password");
                return userData(u);
            }
            case "/api/user/login_fb": return thirdLogin("fb", f);
            case "/api/user/login_google": return thirdLogin("google", f);
            case "/api/user/login_line": return thirdLogin("line", f);
            case "/api/user/login_channel": return thirdLogin("channel", f);
            case "/api/user/email_code": {
                String account = need(f, "account");
                if (!byAccount.containsKey(account)) throw new Refusal(1003, "Account does not exist");
                String code = String.format("%06d", random.nextInt(1000000));
                emailCodes.put(account, code);
                System.out.println("email code for " + account + ": " + code);
                return new JSONObject();
            }
            case "/api/user/found": {
                String account = need(f, "account"), password = need(f, "password"), code = need(f, "code");
                User u = byAccount.get(account);
                if (u == null || !code.equals(emailCodes.get(account))) throw new Refusal(1004, "Wrong verify code");
                u.password = password;
                emailCodes.remove(account);
                return new JSONObject();
            }
            case "/api/pay/create": {
                User u = loggedIn(f);
                String goodsId = need(f, "goods_id"), amount = need(f, "amount");
                BigDecimal value;
                try {
                    value = new BigDecimal(amount.trim());
                } catch (NumberFormatException e) {
                    value = BigDecimal.ZERO;
                }
                if (value.signum() <= 0) throw new Refusal(1006, "Invalid amount");
                Order o = new Order();
                o.orderNo = Instant.now().getEpochSecond() + "" + seq.incrementAndGet();
                o.userId = u.userId;
                o.goodsId = goodsId;
                o.amount = amount;
                orders.put(o.orderNo, o);
                return new JSONObject().put("order_no", o.orderNo);
            }
            case "/api/pay/callback_onestore": {
                String purchase = need(f, "purchase_data");
                need(f, "signature");
                JSONObject p;
                try {
                    p = new JSONObject(purchase);
                } catch (JSONException e) {
                    throw new Refusal(1011, "Invalid purchase data");
                }
                Order o = orders.get(p.optString("developerPayload"));
                if (o == null) throw new Refusal(1007, "Order does not exist");
                if (!o.goodsId.equals(p.optString("productId"))) throw new Refusal(1008, "Product does not match the order");
                if (o.paid) throw new Refusal(1009, "Order already paid");
                o.paid = true;
                return new JSONObject().put("order_no", o.orderNo);
            }
            case "/api/bind/fb": return bind("fb", f);
            case "/api/bind/google": return bind("google", f);
            case "/api/bind/line": return bind("line", f);
            default:
                return null;
        }
    }

    private JSONObject thirdLogin(String provider, Map<String, String> f) throws Refusal, JSONException {
        String uid = need(f, "uid");
        need(f, "token");
        String account = thirdParty.get(provider + ":" + uid);
        User u = account == null ? null : byAccount.get(account);
        if (u == null) {
            u = newUser(provider + "_");
            thirdParty.put(provider + ":" + uid, u.account);
            setBindFlag(u, provider);
        }
        return userData(u);
    }

    private JSONObject bind(String provider, Map<String, String> f) throws Refusal, JSONException {
        User u = loggedIn(f);
        String thirdUid = need(f, "third_uid");
        need(f, "third_token");
        String key = provider + ":" + thirdUid, owner = thirdParty.get(key);
        if (owner != null && !owner.equals(u.account)) throw new Refusal(1010, "This account is already bound to another user");
        thirdParty.put(key, u.account);
        setBindFlag(u, provider);
        return new JSONObject();
    }

    private static void setBindFlag(User u, String provider) {
        if (provider.equals("fb")) u.fb = "1";
        if (provider.equals("google")) u.google = "1";
    }

    private User loggedIn(Map<String, String> f) throws Refusal {
        String uid = need(f, "uid"), token = need(f, "token");
        User u = byUserId.get(uid);
        if (u == null || !u.token.equals(token)) throw new Refusal(1005, "Not logged in or login expired");
        return u;
    }

    private static String need(Map<String, String> f, String key) throws Refusal {
        String v = f.get(key);
        if (v == null || v.isEmpty()) throw new Refusal(1001, "Missing parameter: " + key);
        return v;
    }

    private User newUser(String prefix) {
        User u = new User();
        u.userId = String.valueOf(seq.incrementAndGet());
        u.account = prefix + u.userId;
        u.password = randomHex(4);
        u.nickname = u.account;
        byAccount.put(u.account, u);
        byUserId.put(u.userId, u);
        return u;
    }

    private JSONObject userData(User u) throws JSONException {
        u.token = randomHex(16);
        String time = String.valueOf(Instant.now().getEpochSecond());
        String sign;
        try {
            sign = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                    .digest((u.userId + time + u.token).getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return new JSONObject().put("account", u.account).put("password", u.password).put("user_id", u.userId)
                .put("token", u.token).put("phone", "").put("email", u.email).put("nickname", u.nickname)
                .put("headurl", "").put("sign", sign).put("time", time).put("is_idcard", "0")
                .put("show_bindemail", "0").put("float_url", "").put("notice_url", "")
                .put("is_bind_fb", u.fb).put("is_bind_google", u.google);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws java.io.IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
