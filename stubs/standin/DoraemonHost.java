/*
 * Stands in for update-service.example, the Doraemon update service that DoraemonAPI asks
 * (GET /check_updates/{hybrid,plugin,config}) and whose downloadUrl the resource handlers fetch.
 * At start it builds one small hybrid package (mmpconfig.json + index.html) as a zip, with
 * VERSION and the zip's lower-case MD5 as "hash". check_updates/hybrid and /plugin list that
 * package for every resource the query names (name=version) at another version; an empty list
 * means up to date. check_updates/config answers the config it holds. GET /packages/... serves the zip.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DoraemonHost implements HttpHandler {

    public static final String HOST = "update-service.example";
    public static final String VERSION = "2.0";
    /** What check_updates/config hands out: the config object the app reads, under "config". */
    public static final String CONFIG = "{\"config\":{\"p\":[\"com.example.reader\"]}}";
    public static final String INDEX = "<html><body>package " + VERSION + "</body></html>";

    private final byte[] zip;
    private final String hash;

    public DoraemonHost() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                put(out, "mmpconfig.json", "{\"name\":\"package\",\"version\":\"" + VERSION
                        + "\",\"entries\":{\"index\":\"index.html\"}}");
                put(out, "index.html", INDEX);
            }
            zip = bytes.toByteArray();
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(zip)) {
                hex.append(String.format("%02x", b));
            }
            hash = hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ZipOutputStream out, String name, String text) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/packages/")) {
            send(exchange, 200, "application/zip", zip);
        } else if (path.equals("/check_updates/config")) {
            send(exchange, 200, "application/json", ("{\"status\":0,\"message\":\"ok\",\"data\":" + CONFIG + "}")
                    .getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/check_updates/hybrid") || path.equals("/check_updates/plugin")) {
            String type = path.substring(path.lastIndexOf('/') + 1);
            StringBuilder data = new StringBuilder();
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String version = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (name.isEmpty() || VERSION.equals(version)) {
                    continue;
                }
                String base = "https://" + HOST + "/packages/" + type + "/" + name + "/";
                data.append(data.length() == 0 ? "" : ",").append("{\"name\":\"").append(name)
                        .append("\",\"type\":\"").append(type).append("\",\"version\":\"").append(VERSION)
                        .append("\",\"downloadUrl\":\"").append(base).append(VERSION).append(".zip")
                        .append("\",\"hash\":\"").append(hash).append("\",\"force\":false,\"baseOnlineUrl\":\"")
                        .append(base).append("\"}");
            }
            send(exchange, 200, "application/json", ("{\"status\":0,\"message\":\"ok\",\"data\":[" + data + "]}")
                    .getBytes(StandardCharsets.UTF_8));
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
