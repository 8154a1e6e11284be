/*
 * Stands in for the learning site's forum (ms.learnsite.example: /bbs/wzhj, the app's board, and its
 * topics /bbs/topic/<n>) and for the pass server's login sync for web pages
 * (pass.learnsite.example/signup/handler/sync_native_login.aspx, which PassHost hands here). The sync
 * takes the app's token, sets it as the site's session cookie and redirects to url; the forum pages
 * greet a visitor whose session cookie carries a token as signed in.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class LearnsiteHost implements HttpHandler {

    public static final String SYNC_PATH = "/signup/handler/sync_native_login.aspx";
    private static final String[] TOPICS = {"每日一句打卡", "听写练习交流", "学习方法分享"};

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        if (path.equals(SYNC_PATH)) {
            String token = param(query, "token"), url = param(query, "url");
            if (token == null || token.isEmpty() || url == null || !url.startsWith("http")) {
                send(exchange, 400, "<html><body>bad request</body></html>");
                return;
            }
            exchange.getResponseHeaders().add("Set-Cookie", "session=" + token + "; Domain=.learnsite.example; Path=/");
            exchange.getResponseHeaders().set("Location", url);
            exchange.sendResponseHeaders(302, -1);
            return;
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String greeting = cookie != null && cookie.matches("(.*; )?session=[^;]+.*") ? "已登录" : "游客，请登录";
        StringBuilder page = new StringBuilder("<html><body><p>").append(greeting).append("</p>");
        if (path.equals("/bbs/wzhj") || path.equals("/bbs/wzhj/")) {
            for (int i = 0; i < TOPICS.length; i++) {
                page.append("<p><a href=\"/bbs/topic/").append(i + 1).append("\">").append(TOPICS[i]).append("</a></p>");
            }
        } else if (path.matches("/bbs/topic/[1-" + TOPICS.length + "]")) {
            page.append("<h1>").append(TOPICS[path.charAt(path.length() - 1) - '1']).append("</h1>");
        } else {
            send(exchange, 404, "<html><body>not found</body></html>");
            return;
        }
        send(exchange, 200, page.append("</body></html>").toString());
    }

    private static String param(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String html) throws IOException {
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
