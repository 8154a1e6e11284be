/*
 * Stands in for the DSP ad server (dsp-api.example, qa.dsp-api.example, beta.dsp-api.example):
 * answers the four /v2 ad calls from the slots in standin/data/dsp/ads.json (one creative each,
 * with its display time, click type and target) and serves the creatives' files under /files/.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public class DspHost implements HttpHandler {

    private static final String DATA = "standin/data/dsp/";

    private final JsonObject mSlots;

    public DspHost() {
        try (InputStream in = DspHost.class.getClassLoader().getResourceAsStream(DATA + "ads.json")) {
            mSlots = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        if (path.startsWith("/files/") && !path.contains("..") && "GET".equals(exchange.getRequestMethod())) {
            InputStream in = DspHost.class.getClassLoader().getResourceAsStream(DATA + path.substring(7));
            if (in == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            try (InputStream stream = in) {
                send(exchange, path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive",
                        stream.readAllBytes());
            }
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            return;
        }
        JsonObject params = params(exchange);
        String base = (exchange instanceof HttpsExchange ? "https://" : "http://")
                + exchange.getRequestHeaders().getFirst("Host") + "/files/";
        JsonElement data;
        switch (path.endsWith("/") ? path.substring(0, path.length() - 1) : path) {
            case "/v2/appTemplate":
                data = template(params, base);
                break;
            case "/v2/fullScreenCreativeList":
                data = fullScreenList(params, base);
                break;
            case "/v2/defaultCreativeList":
                data = defaultCreative(params, base);
                break;
            case "/v2/creativeContent":
                data = creativeContent(params, base);
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("message", "ok");
        answer.add("data", data);
        send(exchange, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The slot's creative as the template call answers it; a slot without one gets no image. */
    private JsonObject template(JsonObject params, String base) {
        String sid = string(params, "b2");
        JsonObject slot = mSlots.has(sid) ? mSlots.getAsJsonObject(sid) : null;
        JsonObject data = new JsonObject();
        data.addProperty("b2", toInt(sid));
        data.addProperty("b3", string(params, "b3"));
        data.addProperty("d3", false);
        JsonArray images = new JsonArray();
        JsonArray ads = new JsonArray();
        if (slot != null) {
            data.addProperty("d4", slot.get("aType").getAsInt());
            data.addProperty("dn", slot.get("cType").getAsInt());
            data.addProperty("dp", slot.get("color").getAsString());
            data.addProperty("dv", slot.get("time").getAsInt());
            data.addProperty("dg", slot.get("click").getAsInt());
            data.addProperty("dh", slot.get("target").getAsString());
            JsonObject image = new JsonObject();
            image.addProperty("d10", slot.getAsJsonObject("image").get("id").getAsInt());
            image.addProperty("d9", base + slot.getAsJsonObject("image").get("file").getAsString());
            images.add(image);
            ads.add(slot.getAsJsonObject("ad").deepCopy());
        } else {
            data.addProperty("dg", -1);
        }
        data.add("d7", images);
        data.add("g0", ads);
        return data;
    }

    /** The full-screen creatives of the slot, for the client to preload. */
    private JsonObject fullScreenList(JsonObject params, String base) {
        String sid = string(params, "b2");
        JsonObject data = new JsonObject();
        data.addProperty("b2", toInt(sid));
        data.addProperty("b3", string(params, "b3"));
        data.addProperty("bf", string(params, "bf"));
        JsonArray list = new JsonArray();
        JsonObject slot = mSlots.has(sid) ? mSlots.getAsJsonObject(sid) : null;
        if (slot != null && slot.get("fullScreen").getAsBoolean()) {
            JsonObject ad = slot.getAsJsonObject("ad");
            JsonObject item = new JsonObject();
            item.add("d0", ad.get("d0"));
            item.add("d1", ad.get("d1"));
            item.add("d2", ad.get("d2"));
            item.addProperty("d9", base + slot.getAsJsonObject("image").get("file").getAsString());
            list.add(item);
        }
        data.add("d7", list);
        return data;
    }

    /** The slot's creative as its default (fallback) ad; null for an unknown slot. */
    private JsonElement defaultCreative(JsonObject params, String base) {
        String sid = string(params, "sId");
        if (!mSlots.has(sid)) {
            return null;
        }
        JsonObject slot = mSlots.getAsJsonObject(sid);
        JsonObject data = new JsonObject();
        data.add("cId", slot.getAsJsonObject("ad").get("d2"));
        data.add("click", slot.get("click"));
        data.addProperty("sId", toInt(sid));
        data.add("targetUrl", slot.get("target"));
        data.addProperty("resolution", string(params, "resolution"));
        data.addProperty("url", base + slot.getAsJsonObject("image").get("file").getAsString());
        return data;
    }

    /** For each requested ad info, the creative with that creative id (d2) as template elements. */
    private JsonArray creativeContent(JsonObject params, String base) {
        JsonArray answer = new JsonArray();
        JsonArray asked = params.has("g0") ? params.getAsJsonArray("g0") : new JsonArray();
        for (JsonElement e : asked) {
            JsonElement cid = e.getAsJsonObject().get("d2");
            for (String sid : mSlots.keySet()) {
                JsonObject slot = mSlots.getAsJsonObject(sid);
                if (cid != null && slot.getAsJsonObject("ad").get("d2").getAsLong() == cid.getAsLong()) {
                    JsonObject element = new JsonObject();
                    element.addProperty("img", base + slot.getAsJsonObject("image").get("file").getAsString());
                    element.addProperty("title", slot.get("name").getAsString());
                    element.addProperty("click_url", slot.get("click").getAsInt() + "^" + slot.get("target").getAsString());
                    JsonObject item = new JsonObject();
                    item.add("g0", slot.getAsJsonObject("ad").deepCopy());
                    item.add("element", element);
                    answer.add(item);
                }
            }
        }
        return answer;
    }

    /** The request's parameters: a JSON body or a form, gzip-unpacked when so encoded. */
    private static JsonObject params(HttpExchange exchange) throws IOException {
        String body = new String(body(exchange), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            return JsonParser.parseString(body).getAsJsonObject();
        }
        JsonObject form = new JsonObject();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    static byte[] body(HttpExchange exchange) throws IOException {
        byte[] raw = exchange.getRequestBody().readAllBytes();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding")) && raw.length > 0) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(raw))) {
                return in.readAllBytes();
            }
        }
        return raw;
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String string(JsonObject params, String key) {
        JsonElement e = params.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
