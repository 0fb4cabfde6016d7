/*
 * Stand-in for the login SDK's account server, a sign-in service that is not rebuilt here:
 * https://api.example:9999/abs and /oneclickpay (with the build's stand-in certificate), and its
 * user-active collector at
 * http://data.example:8082/useractive (the hosts file points both names at this machine).
 * It answers from what it holds in memory: the accounts registered with it, the vouchers it issued,
 * the SMS codes it made (no SMS is sent; smsCode(mobile) reads them). Requests and replies use the
 * client's envelope: {"data": Base64(AES/ECB/PKCS5(sign + "#" + json))}, sign = MD5 hex of the UTF-8
 * json + key, key = MD5 hex of the shared secret; failures are plain {"RetCode":n,"ErrMsg":"..."}.
 * Passwords arrive RSA-encrypted under the public key in the client (LoginManager), whose private
 * half this project does not have: the stand-in cannot read them, so it accepts any password for
 * an account it knows. Real-name authentication is asked of the accounts not yet authenticated when
 * a test sets realNamePolicy (1 asked, 2 required); the form's fields arrive RSA-encrypted too, so
 * only their presence is checked.
 */
package example.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountServer {
    /** The secret the client keeps in ChannelConfig.SECRET. */
    private static final String SECRET = "fentenix-openid";

    /** The messages received at /abs and /oneclickpay, decoded, oldest first. */
    public static final List<JSONObject> received = new ArrayList<JSONObject>();
    /** Real-name authentication asked at sign-in: 0 no, 1 asked, 2 required. */
    public static int realNamePolicy = 0;
    /** The fields of the real-name form: id, title, type, pattern. */
    private static final String[][] REAL_NAME_FORM = {
            {"RealName", "姓名", "Text", ""},
            {"IdCardNo", "身份证号", "IdCard", "[0-9]{17}[0-9Xx]"},
            {"Phone", "手机号", "Phone", "1[0-9]{10}"},
            {"SmsNo", "验证码", "SmsNo", "[0-9]{6}"}};

    /** The bodies received at /useractive, oldest first. */
    public static final List<String> userActive = new ArrayList<String>();

    private static final Map<String, Account> accounts = new HashMap<String, Account>();
    private static final Map<String, Account> vouchers = new HashMap<String, Account>();
    private static final Map<String, String> smsCodes = new HashMap<String, String>();
    /** Users whose password-reset code was checked: the next set-password is theirs. */
    private static final List<Integer> resets = new ArrayList<Integer>();
    private static final SecureRandom random = new SecureRandom();
    private static HttpsServer api;
    private static HttpServer data;

    static class Account {
        int userId;
        String name, mobile;
        int regType;
        boolean realName;
    }

    public static synchronized void start() throws Exception {
        if (api != null) {
            return;
        }
        api = HttpsServer.create(new InetSocketAddress("127.0.0.1", 9999), 0);
        api.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        HttpHandler handler = new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, answer(read(exchange)));
            }
        };
        api.createContext("/abs", handler);
        api.createContext("/oneclickpay", handler);
        api.start();
        data = HttpServer.create(new InetSocketAddress("127.0.0.1", 8082), 0);
        data.createContext("/useractive", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                synchronized (userActive) {
                    userActive.add(read(exchange));
                }
                reply(exchange, "{}");
            }
        });
        data.start();
        System.out.println("[stand-in] account server on 127.0.0.1:9999 and :8082");
    }

    public static synchronized void stop() {
        if (api != null) {
            api.stop(0);
            data.stop(0);
            api = null;
        }
    }

    /** The last SMS code made for this mobile, as the phone would receive it. */
    public static synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    private static synchronized String answer(String request) {
        JSONObject message;
        try {
            String text = new String(cipher(Cipher.DECRYPT_MODE,
                    Base64.getDecoder().decode(new JSONObject(request).getString("data"))), StandardCharsets.UTF_8);
            int split = text.indexOf('#');
            String json = text.substring(split + 1);
            if (!text.substring(0, split).equals(sign(json))) {
                return failure(102, "签名错误");
            }
            message = new JSONObject(json);
            received.add(message);
        } catch (Exception e) {
            return failure(101, "报文错误");
        }
        JSONObject in = message.optJSONObject("Body");
        if (in == null) {
            in = new JSONObject();
        }
        int cmd = message.optInt("CmdID");
        Account account = accounts.get(in.optString("LoginName"));
        Account user = null;
        for (Account a : accounts.values()) {
            if (a.userId == in.optInt("UserID", -1)) {
                user = a;
            }
        }
        JSONObject body = new JSONObject();
        try {
            switch (cmd) {
                case 8850: // register: 1 account and password, 2 one-click
                    boolean oneClick = in.optInt("LoginMode") == 2;
                    String name = oneClick ? "u" + (10001 + accounts.size()) : in.optString("LoginName");
                    if (name.isEmpty() || accounts.containsKey(name)) {
                        return failure(204, "账号已存在");
                    }
                    account = new Account();
                    account.userId = 10001 + accounts.size();
                    account.name = name;
                    account.regType = oneClick ? 2 : 1;
                    accounts.put(name, account);
                    if (oneClick) {
                        body.put("PassWord", digits(8));
                    }
                    body.put("LoginName", name);
                    signIn(account, body);
                    break;
                case 8857: // authorize: 1 password, 2 the voucher of an earlier sign-in
                    if (account == null) {
                        return failure(200, "账号不存在");
                    }
                    if (in.optInt("LoginMode") == 2 && vouchers.get(in.optString("PassWord")) != account) {
                        return failure(201, "登录已失效, 请重新登录");
                    }
                    signIn(account, body);
                    break;
                case 8852: // rename
                    if (user == null || !user.name.equals(in.optString("LoginName"))) {
                        return failure(200, "账号不存在");
                    }
                    String newName = in.optString("NewLoginName");
                    if (newName.isEmpty() || accounts.containsKey(newName)) {
                        return failure(204, "账号已存在");
                    }
                    accounts.remove(user.name);
                    user.name = newName;
                    accounts.put(newName, user);
                    break;
                case 8853: // change password
                    if (user == null) {
                        return failure(200, "账号不存在");
                    }
                    break;
                case 8856: // password reset: the ParamPair SmsCode checks the code, then PassWord sets the password
                    if (user == null) {
                        return failure(200, "账号不存在");
                    }
                    JSONObject pair = in.getJSONArray("ParamList").getJSONObject(0);
                    if (pair.optString("ParamName").equals("SmsCode")) {
                        if (user.mobile == null || !pair.optString("ParamValue").equals(smsCodes.get(user.mobile))) {
                            return failure(203, "验证码错误");
                        }
                        resets.add(user.userId);
                    } else if (!resets.remove((Integer) user.userId)) {
                        return failure(203, "验证码错误");
                    }
                    break;
                case 8851: // bind the phone
                    String bind = in.optString("Mobile");
                    if (user == null) {
                        return failure(200, "账号不存在");
                    }
                    if (!in.optString("SmsCode").equals(smsCodes.get(bind))) {
                        return failure(203, "验证码错误");
                    }
                    for (Account a : accounts.values()) {
                        if (bind.equals(a.mobile)) {
                            return failure(205, "该手机号已绑定其他账号");
                        }
                    }
                    user.mobile = bind;
                    break;
                case 8855: // a password-reset code, sent to the account's phone
                    if (account == null) {
                        return failure(200, "账号不存在");
                    }
                    if (account.mobile == null) {
                        return failure(206, "账号未绑定手机, 请联系客服");
                    }
                    smsCodes.put(account.mobile, digits(6));
                    body.put("UserID", account.userId);
                    break;
                case 8854: // SMS code
                    String mobile = in.optString("Mobile");
                    if (mobile.isEmpty()) {
                        return failure(202, "手机号错误");
                    }
                    smsCodes.put(mobile, digits(6));
                    body.put("Mobile", mobile);
                    break;
                case 8858: // unbind the phone
                    if (user == null || !in.optString("Mobile").equals(user.mobile)
                            || !in.optString("SmsCode").equals(smsCodes.get(user.mobile))) {
                        return failure(203, "验证码错误");
                    }
                    user.mobile = null;
                    break;
                case 8859: // real-name form
                    if (user == null) {
                        return failure(200, "账号不存在");
                    }
                    for (String[] field : REAL_NAME_FORM) {
                        if (in.optString(field[0]).isEmpty()) {
                            return failure(207, "实名信息不完整");
                        }
                    }
                    user.realName = true;
                    break;
                default:
                    return failure(100, "不支持的命令");
            }
            JSONObject out = new JSONObject().put("RetCode", 0).put("ErrMsg", "").put("CmdID", cmd).put("Body", body);
            String json = out.toString();
            return new JSONObject().put("data", Base64.getEncoder().encodeToString(
                    cipher(Cipher.ENCRYPT_MODE, (sign(json) + "#" + json).getBytes(StandardCharsets.UTF_8)))).toString();
        } catch (Exception e) {
            return failure(101, "报文错误");
        }
    }

    /** A new token and voucher; the real-name form while realNamePolicy asks for it. */
    private static void signIn(Account account, JSONObject body) throws Exception {
        String voucher = digits(16);
        vouchers.put(voucher, account);
        body.put("UserID", account.userId).put("LoginToken", digits(16)).put("Voucher", voucher)
                .put("RegType", account.regType).put("AuthState", account.realName ? 1 : 0)
                .put("AuthManner", account.realName ? 0 : realNamePolicy);
        if (!account.realName && realNamePolicy != 0) {
            JSONArray form = new JSONArray();
            for (String[] field : REAL_NAME_FORM) {
                form.put(new JSONObject().put("id", field[0]).put("title", field[1]).put("type", field[2])
                        .put("pattern", field[3]).put("desc", "请输入" + field[1]));
            }
            body.put("PickElementList", form);
        }
        if (account.mobile != null) {
            body.put("Mobile", account.mobile);
        }
    }

    private static String failure(int code, String message) {
        return "{\"RetCode\":" + code + ",\"ErrMsg\":\"" + message + "\"}";
    }

    private static String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static String sign(String json) throws Exception {
        return md5(json + md5(SECRET));
    }

    private static byte[] cipher(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(md5(SECRET).getBytes(StandardCharsets.US_ASCII), "AES"));
        return cipher.doFinal(data);
    }

    private static String read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
