/*
 * Stands in for the BI log collector (collector.example, its alpha host test.collector.example,
 * and upload.collector.example for files). POST /v2/{postEvent,postActivityLog,postErrorLog,
 * postClientData,uploadCrashLog,uploadLog}?t=ms carries JSON encrypted the way the protocol does
 * it: AES/ECB/PKCS5 under a key made from t (digits of t pick characters of the MD5 of t), Base64,
 * and gzip when Content-Encoding says so. The collector decodes it, keeps it (logs()) and answers
 * {"status":0}; what does not decode gets 400. POST /getLogConfig answers the log config it holds;
 * multipart posts (/uploadCrashLog, /uploadCommonFile) are kept as they came.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CollectorHost implements HttpHandler {

    public static final String[] HOSTS = {"collector.example", "test.collector.example", "upload.collector.example"};
    /** The log config the collector hands out. */
    public static final String LOG_CONFIG = "{\"interval\":30,\"onlywifi\":0,\"session\":0,\"sort\":1,\"killme\":0,\"resumelog\":1}";

    /** One post as the collector read it: its path and its decoded content. */
    public static final class Log {
        public final String path, content;

        Log(String path, String content) {
            this.path = path;
            this.content = content;
        }
    }

    private static final List<Log> LOGS = new ArrayList<>();

    /** Everything received so far, oldest first. */
    public static synchronized List<Log> logs() {
        return new ArrayList<>(LOGS);
    }

    private static synchronized void keep(String path, String content) {
        LOGS.add(new Log(path, content));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
        }
        String text = new String(body, StandardCharsets.UTF_8);
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "{\"status\":-1,\"message\":\"POST only\"}");
        } else if (path.startsWith("/v2/")) {
            String query = exchange.getRequestURI().getQuery();
            String json = query != null && query.startsWith("t=") ? decrypt(text, query.substring(2)) : null;
            if (json == null) {
                send(exchange, 400, "{\"status\":-1,\"message\":\"content does not decode\"}");
                return;
            }
            keep(path, json);
            send(exchange, 200, "{\"status\":0,\"message\":\"ok\"}");
        } else if (path.equals("/getLogConfig")) {
            keep(path, text);
            send(exchange, 200, LOG_CONFIG);
        } else if (path.equals("/uploadCrashLog") || path.equals("/uploadCommonFile")) {
            keep(path, text);
            send(exchange, 200, "{\"status\":0,\"message\":\"ok\"}");
        } else {
            send(exchange, 404, "{\"status\":-1,\"message\":\"no such path\"}");
        }
    }

    /** The plain JSON of a v2 post, or null when it does not decode under the key of time. */
    static String decrypt(String base64, String time) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(Long.parseLong(time)).getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Each of the last six digits of t picks a character out of each of three 10-character runs of MD5(t). */
    static String key(long time) throws Exception {
        String digits = String.valueOf(time);
        digits = digits.substring(digits.length() - 6);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(time).getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b));
        }
        String runs = time % 2 == 0 ? md5.substring(0, 30) : md5.substring(2, 32);
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < runs.length(); i += 10) {
            for (int j = 0; j < digits.length(); j++) {
                key.append(runs.charAt(i + digits.charAt(j) - '0'));
            }
        }
        return key.substring(0, 16);
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
