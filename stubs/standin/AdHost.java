/*
 * Stands in for the ad server of the com.hj SDKs (ad-api.example, its test and staging hosts
 * qa.ad-api.example and beta.ad-api.example) and for the app-list service the appwall SDK asks
 * (api.example). The apps come from standin/data/adwall/apps.json:
 *  - POST /app/api/GetAppAdvertising.ashx, {"data":{..., "advert_type":n}, "action":"appadvert"}: the
 *    apps whose "types" hold n (2 ad wall, 4 interstitial), with icon, image and action addresses here;
 *  - POST /app/api/mobile_Utility.ashx or mobile_BuloUtility.ashx, action=get_more_app: every app as
 *    appname/appicon/desc/ver/downurl/linkurl;
 *  - GET /files/icon/<package>.png, /files/image/<package>.png (placeholders), /files/apk/<package>.apk
 *    (a small zip), /apps/<package>.html (the app's page).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AdHost implements HttpHandler {

    public static final String[] HOSTS = {"ad-api.example", "qa.ad-api.example", "beta.ad-api.example", "api.example"};
    private static final String DATA = "standin/data/adwall/";

    private final JsonObject mData;
    private final byte[] mIcon, mImage, mApk;

    public AdHost() {
        try {
            mData = JsonParser.parseReader(new InputStreamReader(resource("apps.json"), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            mIcon = resource("icon.png").readAllBytes();
            mImage = resource("image.png").readAllBytes();
            ByteArrayOutputStream apk = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(apk)) {
                zip.putNextEntry(new ZipEntry("assets/placeholder.bin"));
                byte[] bytes = new byte[96 * 1024];
                new Random(17).nextBytes(bytes);
                zip.write(bytes);
                zip.closeEntry();
            }
            mApk = apk.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static InputStream resource(String name) {
        return AdHost.class.getClassLoader().getResourceAsStream(DATA + name);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        if ("GET".equals(exchange.getRequestMethod())) {
            JsonObject app = app(path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.[a-z]+$", ""));
            if (app == null) {
                exchange.sendResponseHeaders(404, -1);
            } else if (path.startsWith("/files/icon/") && path.endsWith(".png")) {
                send(exchange, "image/png", mIcon);
            } else if (path.startsWith("/files/image/") && path.endsWith(".png")) {
                send(exchange, "image/png", mImage);
            } else if (path.startsWith("/files/apk/") && path.endsWith(".apk")) {
                send(exchange, "application/vnd.android.package-archive", mApk);
            } else if (path.startsWith("/apps/") && path.endsWith(".html")) {
                send(exchange, "text/html; charset=utf-8", ("<html><body><h1>" + app.get("name").getAsString()
                        + "</h1><p>" + app.get("summary").getAsString() + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.endsWith("/GetAppAdvertising.ashx")) {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            JsonObject answer = new JsonObject();
            if (!"appadvert".equals(request.get("action").getAsString())) {
                answer.addProperty("status", 1);
                answer.addProperty("message", "unknown action");
            } else {
                answer.addProperty("status", 0);
                answer.addProperty("message", "ok");
                answer.add("content", content(request.getAsJsonObject("data").get("advert_type").getAsInt(), base));
            }
            send(exchange, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } else if ((path.endsWith("/mobile_Utility.ashx") || path.endsWith("/mobile_BuloUtility.ashx"))
                && body.contains("action=get_more_app")) {
            send(exchange, "application/json; charset=utf-8", moreApps(base).toString().getBytes(StandardCharsets.UTF_8));
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
    }

    private JsonObject content(int type, String base) {
        JsonObject content = new JsonObject();
        content.addProperty("ad_id", mData.get("ad_id").getAsInt());
        content.addProperty("ad_type", type);
        content.addProperty("ad_name", mData.get("ad_name").getAsString());
        content.addProperty("ad_existappisdisplay", true);
        content.addProperty("ad_israndom", false);
        content.addProperty("ad_haschange", true);
        content.addProperty("ad_lastupdate", mData.get("ad_lastupdate").getAsString());
        JsonArray list = new JsonArray();
        int order = 0;
        for (JsonElement e : mData.getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject();
            if (!app.getAsJsonArray("types").contains(new JsonPrimitive(type))) {
                continue;
            }
            String pkg = app.get("package").getAsString();
            boolean apk = "apk".equals(app.get("action").getAsString());
            JsonObject item = new JsonObject();
            item.add("app_name", app.get("name"));
            item.add("app_title", app.get("title"));
            item.add("app_slogan", app.get("slogan"));
            item.add("app_summary", app.get("summary"));
            item.add("app_filesize", app.get("size"));
            item.addProperty("package_name", pkg);
            item.addProperty("app_iconurl", base + "/files/icon/" + pkg + ".png");
            item.addProperty("app_imageurl", base + "/files/image/" + pkg + ".png");
            item.addProperty("app_actiontype", apk ? 1 : 2);
            item.addProperty("app_actionurl", apk ? base + "/files/apk/" + pkg + ".apk" : base + "/apps/" + pkg + ".html");
            if (app.has("scheme")) {
                item.add("app_scheme", app.get("scheme"));
            }
            item.addProperty("app_orderby", order++);
            list.add(item);
        }
        content.add("ad_app_list", list);
        return content;
    }

    private JsonArray moreApps(String base) {
        JsonArray list = new JsonArray();
        for (JsonElement e : mData.getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject();
            String pkg = app.get("package").getAsString();
            JsonObject item = new JsonObject();
            item.add("appname", app.get("name"));
            item.addProperty("appicon", base + "/files/icon/" + pkg + ".png");
            item.add("desc", app.get("summary"));
            item.add("ver", app.get("version"));
            item.addProperty("downurl", base + "/files/apk/" + pkg + ".apk");
            item.addProperty("linkurl", base + "/apps/" + pkg + ".html");
            list.add(item);
        }
        return list;
    }

    private JsonObject app(String pkg) {
        for (JsonElement e : mData.getAsJsonArray("apps")) {
            if (e.getAsJsonObject().get("package").getAsString().equals(pkg)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
