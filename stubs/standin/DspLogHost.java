/*
 * Stands in for the DSP log server (log-release.example, log-alpha.example, log-beta.example):
 * POST /v2/log takes one event, /v2/logbatch a "log" list of them; each event received is kept
 * (EVENTS, as JSON with the upload's device fields) and the upload is acknowledged with status 0.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DspLogHost implements HttpHandler {

    /** Every event received, oldest first. */
    public static final List<JsonObject> EVENTS = Collections.synchronizedList(new ArrayList<JsonObject>());

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        if (!"POST".equals(exchange.getRequestMethod()) || !("/v2/log".equals(path) || "/v2/logbatch".equals(path))) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        JsonObject upload;
        try {
            upload = JsonParser.parseString(new String(DspHost.body(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        if ("/v2/log".equals(path)) {
            EVENTS.add(upload);
        } else if (upload.has("log")) {
            for (JsonElement log : upload.getAsJsonArray("log")) {
                JsonObject event = log.getAsJsonObject();
                for (String key : upload.keySet()) {
                    if (!"log".equals(key)) {
                        event.add(key, upload.get(key));
                    }
                }
                EVENTS.add(event);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("message", "ok");
        DspHost.send(exchange, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
