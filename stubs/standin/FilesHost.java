/*
 * Stands in for a web page's own file server (files.example), which a page reaches through the JS
 * bridge's network_request and file_download: serves the files under standin/data/files/ by path.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilesHost implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        InputStream in = path.contains("..") ? null
                : FilesHost.class.getClassLoader().getResourceAsStream("standin/data/files" + path);
        if (in == null || !"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] body;
        try (InputStream stream = in) {
            body = stream.readAllBytes();
        }
        exchange.getResponseHeaders().set("Content-Type",
                path.endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
