/*
 * Stands in for the web host of the ads' landing pages (ad-landing.example), the creative's target
 * URL that an ad click opens in the in-app browser: serves the pages under standin/data/adlanding/
 * by path, as text/html.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AdLandingHost implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        InputStream in = path.contains("..") ? null
                : AdLandingHost.class.getClassLoader().getResourceAsStream("standin/data/adlanding" + path);
        if (in == null || !"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] body;
        try (InputStream stream = in) {
            body = stream.readAllBytes();
        }
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
