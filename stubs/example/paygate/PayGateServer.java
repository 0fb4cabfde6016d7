/*
 * Stand-in for the payment server (a billing service, not rebuilt here) that the payment SDK's
 * ApiClient reaches at https://api.paygate.example (fail-over api2./api3.paygate.example). It listens
 * with HTTPS on 127.0.0.1:443, where the hosts file and the build-made certificate point those names,
 * decrypts each request with the client's own CryptoHelper, answers from what the request says and
 * what it holds in memory (sessions, orders, accounts, balances, SMS codes, which it prints instead of
 * sending) and encrypts the answer the same way. Four requests share the root path: their bodies tell
 * them apart. The same listener serves the statistics stand-in, StatsCollector, at /useractive.
 * It also stands for the game's server: a test's own call addTransaction(transid, goods name, price) places
 * the transaction that the game's order "transid=...&appid=..." names.
 * It answers unpaid: an order or a recharge counts as paid only after a test's own call markPaid(tt);
 * its result then carries an AppResp "transdata=...&sign=...&signtype=RSA" signed with a key pair
 * made here, so the game's check against its own platform key fails, as it should.
 */
package example.paygate;

import com.fentenix.common.Base64Util;
import com.fentenix.common.SignUtil;
import com.fentenix.common.crypto.CryptoHelper;
import com.fentenix.model.PayMethodInfo;
import com.fentenix.payment.security.PasswordEncoder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import example.payment.StatsCollector;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PayGateServer {
    private static final CryptoHelper cipher = new CryptoHelper(29, new byte[0]);
    /**
     * What the server offers: pay types, and the cards of the card pay types (by PayType); amounts in fen,
     * a card's Len is the number's length range|the password's.
     */
    private static final String PAY_TYPES = "[{\"Type\":\"ali\",\"PayType\":401,\"Name\":\"支付宝\"},"
            + "{\"Type\":\"wx\",\"PayType\":403,\"Name\":\"微信支付\"},{\"Type\":\"up\",\"PayType\":402,\"Name\":\"银联\"},"
            + "{\"Type\":\"tc\",\"PayType\":16,\"Name\":\"话费卡\"},{\"Type\":\"gc\",\"PayType\":17,\"Name\":\"游戏卡\"},"
            + "{\"Type\":\"tenpay\",\"PayType\":404,\"Name\":\"财付通\"},{\"Type\":\"qq\",\"PayType\":405,\"Name\":\"QQ钱包\"}]";
    private static final String CARDS = "[{\"Code\":\"mobile\",\"Type\":\"16\",\"Name\":\"移动充值卡\",\"Len\":\"17-17|18-18\","
            + "\"Limit\":\"ENUM:1000,2000,3000,5000,10000\"},{\"Code\":\"game\",\"Type\":\"17\",\"Name\":\"游戏点卡\",\"Len\":\"16-16|8-8\","
            + "\"Limit\":\"IRANGE:100-100000\"}]";
    private static final String SELECTS = "[{\"Rechr\":600,\"Selected\":true},{\"Rechr\":3000}]";

    private static HttpsServer server;
    private static KeyPair keys;
    private static final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>(); // by Trans.TT
    private static final Map<String, JSONObject> orders = new HashMap<String, JSONObject>(); // by the order's TT
    private static final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>(); // by login name
    private static final Map<String, String> smsCodes = new HashMap<String, String>(); // by phone
    private static final Map<String, JSONObject> transactions = new HashMap<String, JSONObject>(); // by transid
    private static int serial;

    public static synchronized void start() throws Exception {
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        }
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", PayGateServer::serve);
        server.createContext("/useractive", new StatsCollector());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** A test's own call: the order or recharge with this TT is paid; a recharge adds to the balance. */
    public static synchronized void markPaid(String tt) throws Exception {
        JSONObject order = orders.get(tt);
        order.put("paid", true);
        JSONObject account = accountOf(sessions.get(order.getString("session")));
        if (order.getBoolean("recharge") && account != null) {
            account.put("VC", account.getLong("VC") + order.getLong("amount"));
        }
    }

    /** A test's own call, standing for the game's server: it places a transaction (price in yuan). */
    public static synchronized void addTransaction(String transid, String goodsName, double price) throws Exception {
        transactions.put(transid, new JSONObject().put("waresname", goodsName).put("price", price).put("cporderid", transid));
    }

    /** A test's own call: the SMS code last sent to this phone (none is sent), or null. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A test's own call: an account as registration leaves it (the password stored encoded). */
    public static synchronized void addAccount(String name, String password) throws Exception {
        newAccount(name, PasswordEncoder.encode(password));
    }

    private static JSONObject newAccount(String name, String pwd) throws Exception {
        serial++;
        JSONObject account = new JSONObject().put("LName", name).put("UID", serial).put("Voucher", "v" + serial)
                .put("Pwd", pwd).put("VC", 0);
        accounts.put(name, account);
        return account;
    }

    /** The key that checks this server's AppResp signatures (Base64 X.509). */
    public static String publicKey() {
        return Base64Util.encode(keys.getPublic().getEncoded());
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            JSONObject request = new JSONObject(new String(cipher.decrypt(exchange.getRequestBody().readAllBytes()), "UTF-8"));
            JSONObject answer = answer(path, request.getJSONObject("B"));
            System.out.println("[paygate] " + path + " -> " + answer.getInt("Code") + " " + answer.getString("Msg"));
            byte[] reply = cipher.encrypt(answer.toString().getBytes("UTF-8"));
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
        } catch (Exception e) {
            System.out.println("[paygate] " + path + " -> bad request: " + e);
            exchange.sendResponseHeaders(400, -1);
        }
        exchange.close();
    }

    private static synchronized JSONObject answer(String path, JSONObject body) throws Exception {
        JSONObject session = sessions.get(body.optString("TT"));
        switch (path) {
        case "/v4/pricing":
            return beginSession(body);
        case "/v4/pay":
        case "/v4/rechr/pay":
            return placeOrder(session, body, path.equals("/v4/rechr/pay"));
        case "/v4/rechr/qr":
            return result(body);
        case "/v4/pay_report":
            System.out.println("[paygate] report " + body.optString("Report"));
            return reply(0, "", null);
        case "/v4/u/login":
            return login(session, logIn(body.optJSONObject("Login")));
        case "/v4/u/regcode":
            return sendCode(body.optString("Phone"), false);
        case "/v4/u/ckregcode":
        case "/v4/u/fbvcode":
            boolean ok = codeMatches(body.optString("Phone"), body.optString("VCode"));
            return reply(0, "", new JSONObject().put("Verify",
                    new JSONObject().put("Result", ok ? "OK" : "FAIL").put("Msg", ok ? "" : "验证码错误")));
        case "/v4/u/reg":
            return register(session, body.getJSONObject("Reg"));
        case "/v4/u/resetpwd":
            return resetPassword(session, body);
        case "/v4/cards":
        case "/v4/rechr/cards":
            return reply(0, "", new JSONObject().put("Cards", cardsOf(body.optString("PayType"))));
        case "/v4/rechr/ls":
            return reply(0, "", parts(session, accountOf(session)).put("RechrTypes", new JSONArray(PAY_TYPES))
                    .put("Selects", new JSONArray(SELECTS)).put("ClientCfg", new JSONObject().put("cfgversion", "1")
                            .put("unit", "元").put("QQ", "").put("helpURL", "").put("icon", "").put("tel", "")));
        case "/":
            // set password, check password, SMS code for a lost password, pay result query
            if (body.has("NoPwdLimit")) {
                return setPassword(accountOf(session), body);
            }
            if (body.has("Pwd")) {
                JSONObject account = accountOf(session);
                if (account == null || !body.getString("Pwd").equals(account.getString("Pwd"))) {
                    return reply(6004, "密码错误", null);
                }
                return reply(0, "", parts(null, account));
            }
            if (body.has("Phone")) {
                return sendCode(body.getString("Phone"), true);
            }
            return result(body);
        default:
            return reply(404, "unknown request " + path, null);
        }
    }

    private static JSONObject reply(int code, String msg, JSONObject data) throws Exception {
        return new JSONObject().put("Code", code).put("Msg", msg).put("Data", data);
    }

    /** The parts a login-like answer carries: pay types, the session's Auth and Trans, User and Account. */
    private static JSONObject parts(JSONObject session, JSONObject account) throws Exception {
        JSONObject data = new JSONObject().put("PayTypes", new JSONArray(PAY_TYPES));
        if (session != null) {
            data.put("Auth", session.get("Auth")).put("Trans", session.get("Trans"));
        }
        if (account != null) {
            data.put("User", new JSONObject().put("LName", account.get("LName")).put("UID", account.get("UID"))
                    .put("Voucher", account.get("Voucher")).put("TempToken", "").put("VExpire", 0));
            data.put("Account", new JSONObject().put("VC", account.get("VC")).put("Status", "N"));
        }
        return data;
    }

    private static JSONObject accountOf(JSONObject session) {
        return session == null ? null : accounts.get(session.optString("Name"));
    }

    /**
     * The game's order arrives as transdata=<url-encoded JSON>&sign=...&signtype=RSA, or as transid=...&appid=...
     * naming a transaction that the game's server placed.
     */
    private static JSONObject beginSession(JSONObject body) throws Exception {
        Map<String, String> fields = new HashMap<String, String>();
        for (String field : body.optString("CPOrder").split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                fields.put(field.substring(0, eq), URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject order = fields.containsKey("transdata") ? new JSONObject(fields.get("transdata"))
                : transactions.get(fields.get("transid"));
        if (order == null) {
            return fields.containsKey("transid") ? reply(1002, "交易不存在", null) : reply(1001, "订单参数错误", null);
        }
        serial++;
        JSONObject trans = new JSONObject().put("ID", "T" + serial).put("TT", "tt" + serial).put("Tip", "")
                .put("GName", order.optString("waresname")).put("Price", Math.round(order.optDouble("price", 0) * 100));
        JSONObject session = new JSONObject().put("Trans", trans).put("CPOrderID", order.optString("cporderid"))
                .put("Auth", new JSONObject().put("SID", "s" + serial).put("Expire", "1800"));
        JSONObject account = logIn(body.optJSONObject("Login"));
        if (account != null) {
            session.put("Name", account.getString("LName"));
        }
        sessions.put(trans.getString("TT"), session);
        return reply(0, "", parts(session, account).put("Selects", new JSONArray(SELECTS))
                .put("Notice", new JSONObject().put("title", "").put("url", "")));
    }

    private static JSONObject placeOrder(JSONObject session, JSONObject body, boolean recharge) throws Exception {
        if (session == null) {
            return reply(5001, "会话已失效", null);
        }
        for (JSONObject placed : orders.values()) {
            // a transaction is paid once: a new order after a paid one is refused, its result is to be queried
            if (!recharge && !placed.getBoolean("recharge") && placed.getBoolean("paid")
                    && placed.getString("session").equals(body.getString("TT"))) {
                return reply(5512, "该交易已有支付成功的订单，请查询支付结果", null);
            }
        }
        long amount = recharge ? body.optLong("Rechr") : session.getJSONObject("Trans").getLong("Price");
        if (cardsOf(body.optString("PayType")).length() > 0 && !cardAccepted(body, amount)) {
            return reply(5530, "充值卡信息有误", null);
        }
        String tt = "o" + ++serial;
        orders.put(tt, new JSONObject().put("session", body.getString("TT")).put("recharge", recharge)
                .put("amount", amount).put("paid", false));
        // How the pay type is paid: the wallet SDK takes the order string, a web page is opened at its
        // URL, a card needs no more step.
        String invoke = invokeOf(body.optInt("PayType"));
        String param = invoke.equals("WEB") ? "https://api.paygate.example/web/pay?TT=" + tt : "TT=" + tt;
        return reply(0, "", new JSONObject().put("OT", recharge ? "rechr" : "pay").put("TT", tt)
                .put("PayOrder", new JSONObject().put("ID", tt).put("Invoke", invoke).put("PayParam", param)));
    }

    private static JSONArray cardsOf(String payType) throws Exception {
        JSONArray all = new JSONArray(CARDS);
        JSONArray cards = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("Type").equals(payType)) {
                cards.put(all.getJSONObject(i));
            }
        }
        return cards;
    }

    /**
     * A card order carries the card in PayInfo ({"Code","Value","CardNo","CardPwd"}): one of the pay type's
     * cards, a value its Limit allows and not below the amount, number and password of the lengths its Len gives.
     */
    private static boolean cardAccepted(JSONObject body, long amount) throws Exception {
        JSONObject info = new JSONObject(body.optString("PayInfo", "{}"));
        JSONArray cards = cardsOf(body.optString("PayType"));
        for (int i = 0; i < cards.length(); i++) {
            PayMethodInfo card = new PayMethodInfo();
            card.parseJson(cards.getJSONObject(i));
            if (card.code.equals(info.optString("Code"))) {
                int value = info.optInt("Value");
                int number = info.optString("CardNo").length();
                int password = info.optString("CardPwd").length();
                return card.isValueAllowed(value) && value >= amount && card.getRangeStart() <= number
                        && number <= card.getRangeEnd() && card.getSecondRangeStart() <= password
                        && password <= card.getSecondRangeEnd();
            }
        }
        return false;
    }

    /** By PayType: ali and up pay in their wallet SDK, wx, tenpay and qq on a web page, the cards at once. */
    private static String invokeOf(int payType) {
        switch (payType) {
        case 401:
        case 402:
            return "SDK";
        case 403:
        case 404:
        case 405:
            return "WEB";
        default:
            return "NO";
        }
    }

    private static JSONObject result(JSONObject body) throws Exception {
        JSONObject order = orders.get(body.optString("TT"));
        if (order == null) {
            return reply(5002, "订单不存在", null);
        }
        JSONObject session = sessions.get(order.getString("session"));
        JSONObject pay = new JSONObject().put("Result", "PLAT_FAIL").put("Err", "未支付");
        if (order.getBoolean("paid")) {
            String data = new JSONObject().put("transid", session.getJSONObject("Trans").getString("ID"))
                    .put("cporderid", session.getString("CPOrderID")).put("money", order.getLong("amount") / 100.0)
                    .put("result", 0).toString();
            String sign = SignUtil.sign(data, Base64Util.encode(keys.getPrivate().getEncoded()));
            pay = new JSONObject().put("Result", "PAY_OK").put("AppResp", "transdata=" + URLEncoder.encode(data, "UTF-8")
                    + "&sign=" + URLEncoder.encode(sign, "UTF-8") + "&signtype=RSA");
        }
        return reply(0, "", parts(null, accountOf(session)).put("Pay", pay));
    }

    /** LP sends the password in clear, LV the voucher; null when they do not match an account. */
    private static JSONObject logIn(JSONObject login) throws Exception {
        JSONObject account = login == null ? null : accounts.get(login.optString("Name"));
        if (account == null) {
            return null;
        }
        String pwd = login.optString("Pwd");
        boolean ok = "LV".equals(login.optString("Type")) ? pwd.equals(account.getString("Voucher"))
                : PasswordEncoder.encode(pwd).equals(account.getString("Pwd"));
        return ok ? account : null;
    }

    private static JSONObject login(JSONObject session, JSONObject account) throws Exception {
        if (account == null) {
            return reply(6001, "账号或密码错误", null);
        }
        if (session != null) {
            session.put("Name", account.getString("LName"));
        }
        return reply(0, "", parts(session, account));
    }

    private static JSONObject sendCode(String phone, boolean lostPassword) throws Exception {
        if (phone.isEmpty() || lostPassword && !accounts.containsKey(phone)) {
            return reply(6002, "手机号未注册或为空", null);
        }
        String code = String.format("%06d", new Random().nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[paygate] SMS to " + phone + ": " + code);
        return reply(0, "", new JSONObject().put("Result", "OK").put("Wait", 60));
    }

    private static boolean codeMatches(String phone, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(phone));
    }

    private static JSONObject register(JSONObject session, JSONObject reg) throws Exception {
        String name = reg.optString("LName");
        if (!codeMatches(name, reg.optString("VCode"))) {
            return reply(6003, "验证码错误", null);
        }
        if (accounts.containsKey(name)) {
            return reply(6005, "账号已存在", null);
        }
        return login(session, newAccount(name, reg.optString("Pwd")));
    }

    private static JSONObject resetPassword(JSONObject session, JSONObject body) throws Exception {
        JSONObject account = accounts.get(body.optString("Phone"));
        if (account == null || !codeMatches(body.optString("Phone"), body.optString("VCode"))) {
            return reply(6003, "验证码错误", null);
        }
        account.put("Pwd", body.getString("NewPwd"));
        return login(session, account);
    }

    private static JSONObject setPassword(JSONObject account, JSONObject body) throws Exception {
        if (account == null) {
            return reply(6001, "请先登录", null);
        }
        if (body.has("Pwd") && !body.getString("Pwd").equals(account.getString("Pwd"))) {
            return reply(6004, "密码错误", null);
        }
        account.put("Pwd", body.getString("NewPwd"));
        return reply(0, "", null);
    }
}
