/*
 * Stands in for the five share platforms' sign-in (OAuth 2 authorize, implicit grant) and post
 * endpoints that the share2sns screens call: Sina Weibo (api.weibo.com), Renren (graph.renren.com,
 * api.renren.com), Tencent Weibo (open.t.qq.com), Qzone (graph.qq.com), Kaixin (api.kaixin001.com).
 * GET .../authorize with client_id, redirect_uri and response_type=token signs the user straight
 * in: it issues a token and redirects to redirect_uri#access_token=..&expires_in=.. (with openid
 * and openkey on the QQ hosts, a refresh_token on Kaixin). A form POST to a post endpoint with a
 * token this host issued for that platform is answered with the new record's id; an unknown token
 * or a missing text is refused with an error. (StubServer.requests(host) has what arrived.)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class SnsHost implements HttpHandler {

    public static final String[] HOSTS = {"api.weibo.com", "graph.renren.com", "api.renren.com",
            "open.t.qq.com", "graph.qq.com", "api.kaixin001.com"};
    /** Seconds a token lasts. */
    static final long EXPIRES_IN = 30L * 24 * 3600;

    private final Map<String, String> mTokens = new ConcurrentHashMap<>(); // token -> platform
    private final SecureRandom mRandom = new SecureRandom();
    private final AtomicLong mNextId = new AtomicLong(3500001);

    private static String platform(String host) {
        return host.contains("weibo") ? "sina" : host.contains("renren") ? "renren"
                : host.startsWith("open.t.qq") ? "qq" : host.contains("qq") ? "qzone" : "kaixin";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String platform = platform(host);
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        if ("GET".equals(exchange.getRequestMethod()) && path.endsWith("/authorize")) {
            authorize(exchange, platform, query);
            return;
        }
        String textField = path.equals("/2/statuses/update.json") ? "status"
                : path.equals("/v2/status/put") || path.equals("/api/t/add") ? "content"
                : path.equals("/share/add_share") ? "summary" : path.equals("/records/add.json") ? "content" : null;
        if (!"POST".equals(exchange.getRequestMethod()) || textField == null) {
            send(exchange, 404, "{\"error\":\"not_found\"}");
            return;
        }
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String token = form.get("access_token");
        // Tokens are only checked for membership and never removed, so they stay valid for the
        // life of this handler. The advertised expires_in is never enforced, unlike the real
        // platforms, whose tokens lapse.
        if (token == null || !platform.equals(mTokens.get(token))) {
            send(exchange, 401, "{\"error\":\"invalid_access_token\",\"error_code\":21332}");
            return;
        }
        String text = form.get(textField);
        if (text == null || text.isEmpty()) {
            send(exchange, 400, "{\"error\":\"missing " + textField + "\",\"error_code\":10016}");
            return;
        }
        long id = mNextId.getAndIncrement();
        switch (platform) {
            case "sina": send(exchange, 200, "{\"id\":" + id + ",\"text\":" + org.json.JSONObject.quote(text) + "}"); break;
            case "renren": send(exchange, 200, "{\"response\":{\"id\":" + id + "}}"); break;
            case "qq": send(exchange, 200, "{\"ret\":0,\"msg\":\"ok\",\"data\":{\"id\":\"" + id + "\"}}"); break;
            case "qzone": send(exchange, 200, "{\"ret\":0,\"msg\":\"\",\"share_id\":\"" + id + "\"}"); break;
            default: send(exchange, 200, "{\"rid\":" + id + "}");
        }
    }

    private void authorize(HttpExchange exchange, String platform, Map<String, String> query) throws IOException {
        String redirect = query.get("redirect_uri");
        // Any non-empty client_id and any redirect_uri are accepted here, whereas an OAuth 2
        // provider checks both against the registered app. A state parameter in the request is not
        // copied into the redirect, though OAuth 2 requires it to be returned when sent.
        if (redirect == null || query.get("client_id") == null || query.get("client_id").isEmpty()
                || !"token".equals(query.get("response_type"))) {
            send(exchange, 400, "{\"error\":\"invalid_request\"}");
            return;
        }
        String token = random();
        mTokens.put(token, platform);
        StringBuilder answer = new StringBuilder("access_token=").append(token).append("&expires_in=").append(EXPIRES_IN);
        if (platform.equals("qq") || platform.equals("qzone")) {
            answer.append("&openid=").append(random()).append("&openkey=").append(random());
        } else if (platform.equals("kaixin")) {
            answer.append("&refresh_token=").append(random());
        }
        exchange.getResponseHeaders().set("Location", redirect + "#" + answer);
        exchange.sendResponseHeaders(302, -1);
    }

    private String random() {
        byte[] bytes = new byte[12];
        mRandom.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> map = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
