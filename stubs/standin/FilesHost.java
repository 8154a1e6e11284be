/*
 * Stands in for a plain web host that serves files by path from a folder under standin/data/:
 * a web page's own file server (files.example, reached through the JS bridge's network_request and
 * file_download) and the web host of the ads' landing pages (ad-landing.example, the creative's
 * target URL that an ad click opens in the in-app browser).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilesHost implements HttpHandler {

    private final String folder;

    /** folder: the data folder served, e.g. "files" for standin/data/files/. */
    public FilesHost(String folder) {
        this.folder = folder;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        InputStream in = path.contains("..") ? null
                : FilesHost.class.getClassLoader().getResourceAsStream("standin/data/" + folder + path);
        if (in == null || !"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] body;
        try (InputStream stream = in) {
            body = stream.readAllBytes();
        }
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".json") ? "application/json; charset=utf-8"
                : path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
