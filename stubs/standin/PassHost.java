/*
 * Stands in for the pass (sign-in/registration) server that the login module posts to
 * (loginmodule utils.Constants.registerOrLoginUrl, host pass.learnsite.example). Serves act=register:
 * checks the fields and the sign the client computes (LoginUtils.genrateSign: md5 of "act=<act>", the
 * sorted "key=value" fields joined by '&' and "appid=<appid>"), keeps the accounts it registered and
 * answers {"code","message","data":{"user":{"userid","username"},"token","sso_token"}}.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PassHost implements HttpHandler {

    /** The fields a registration signs, besides act and appid. */
    private static final String[] REGISTER_FIELDS = {"username", "email", "password", "ip", "source", "package"};

    private final Map<String, String> mUserIds = new HashMap<>(); // user name -> id
    private final Map<String, String> mEmails = new HashMap<>(); // e-mail -> user name
    private final SecureRandom mRandom = new SecureRandom();
    private int mNextUserId = 10001;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().equals(LearnsiteHost.SYNC_PATH)) {
            new LearnsiteHost().handle(exchange); // more-screens: the BBS's login sync
            return;
        }
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String answer;
        try {
            if (!"POST".equals(exchange.getRequestMethod()) || !"register".equals(query.get("act"))) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            answer = register(query, form).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject register(Map<String, String> query, Map<String, String> form) throws JSONException {
        String[] signed = new String[REGISTER_FIELDS.length];
        for (int i = 0; i < REGISTER_FIELDS.length; i++) {
            String value = form.get(REGISTER_FIELDS[i]);
            if (value == null) {
                return fail(-1, "缺少参数 " + REGISTER_FIELDS[i]);
            }
            signed[i] = REGISTER_FIELDS[i] + "=" + value;
        }
        Arrays.sort(signed);
        StringBuilder text = new StringBuilder("act=register");
        for (String field : signed) {
            text.append('&').append(field);
        }
        text.append("&appid=").append(query.get("appid"));
        String sign = md5(text.toString());
        if (!sign.equals(query.get("sign")) || !sign.equals(form.get("sign"))
                || !"register".equals(form.get("act")) || !String.valueOf(query.get("appid")).equals(form.get("appid"))) {
            return fail(-2, "签名错误");
        }
        String username = form.get("username");
        String email = form.get("email");
        if (username.isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
                || !form.get("password").matches("[0-9a-f]{32}")) {
            return fail(-1, "参数错误");
        }
        if (mUserIds.containsKey(username)) {
            return fail(-3, "用户名已存在");
        }
        if (mEmails.containsKey(email.toLowerCase())) {
            return fail(-4, "邮箱已被注册");
        }
        String userId = String.valueOf(mNextUserId++);
        mUserIds.put(username, userId);
        mEmails.put(email.toLowerCase(), username);
        JSONObject user = new JSONObject().put("userid", userId).put("username", username);
        JSONObject data = new JSONObject().put("user", user).put("token", token()).put("sso_token", token());
        return new JSONObject().put("code", "0").put("message", "注册成功").put("data", data);
    }

    private static JSONObject fail(int code, String message) throws JSONException {
        return new JSONObject().put("code", String.valueOf(code)).put("message", message);
    }

    private String token() {
        byte[] bytes = new byte[16];
        mRandom.nextBytes(bytes);
        return hex(bytes);
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
