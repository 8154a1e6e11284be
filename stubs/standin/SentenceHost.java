/*
 * Stands in for the daily-sentence app's own servers: the sentence API
 * (/app/api/mobile_BuloDaySentence.ashx on api.dailysentence.example, dailyapi.example and service.example),
 * the update check (/app/api/mobile_Update.ashx), the more-apps list (mobile_BuloUtility.ashx, action
 * get_more_app, on moreapps.sentence-site.example and community.portal.example), the audio and apk files
 * (media.sentence-files.example) and the reader/avatar/app images (img.example).
 *
 * Sentences come from standin/data/sentence/sentences.json, a list per language in publication order; the
 * list is a rolling calendar: the sentence of day d is entry (epochDay(d) mod n), so every past day has
 * one and no future day has. A sentence read by a guest reader names that reader's id (speakerid). A
 * sentence's sid is yyyyMMdd * 10 + the language's index. "post" keeps each user's latest result and time
 * per sid; a sentence's status/time/order (rank among the successful results), "gettop", "getmy" and
 * "get_month" are answered from what was posted. Unknown data answers -1.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SentenceHost implements HttpHandler {

    public static final String[] HOSTS = {"api.dailysentence.example", "dailyapi.example", "service.example",
            "moreapps.sentence-site.example", "community.portal.example", "media.sentence-files.example", "img.example"};
    static final String MEDIA = "http://media.sentence-files.example", IMG = "http://img.example";
    static final List<String> LANGS = Arrays.asList("en", "jp", "fr", "de", "ru", "kr", "sp");
    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

    /** One user's latest result for one sentence. */
    static final class Result {
        final String userId, userName;
        final int sid, status;
        final long time, postedAt;

        Result(String userId, String userName, int sid, int status, long time, long postedAt) {
            this.userId = userId; this.userName = userName; this.sid = sid; this.status = status;
            this.time = time; this.postedAt = postedAt;
        }
    }

    private final JSONObject data;
    private final byte[] image, audio;
    private final Map<String, Result> results = new ConcurrentHashMap<>(); // key: userId + "/" + sid
    private final Map<String, String> langs = new ConcurrentHashMap<>(), userNames = new ConcurrentHashMap<>();

    public SentenceHost() {
        try {
            data = new JSONObject(new String(read("sentence/sentences.json"), StandardCharsets.UTF_8));
            image = read("sentence/plain.png");
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        audio = wav();
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = SentenceHost.class.getClassLoader().getResourceAsStream("standin/data/" + name)) {
            if (in == null) {
                throw new IOException("standin/data/" + name + " is not on the class path");
            }
            return in.readAllBytes();
        }
    }

    /** A quarter second of a 440 Hz tone, 8 kHz 8-bit mono PCM in a RIFF/WAVE file. */
    private static byte[] wav() {
        int n = 2000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + n, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4); le(out, 1, 2); le(out, 1, 2); le(out, 8000, 4); le(out, 8000, 4); le(out, 1, 2); le(out, 8, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, n, 4);
        for (int i = 0; i < n; i++) {
            out.write(128 + (int) (60 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i) & 0xff);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
        q.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        try {
            if (host.equals("media.sentence-files.example")) {
                media(exchange, path);
            } else if (host.equals("img.example")) {
                image(exchange, path);
            } else if (path.endsWith("/mobile_Update.ashx") && "update".equals(q.get("action"))) {
                JSONObject update = data.getJSONObject("update");
                send(exchange, update.getString("appname").equals(q.get("appname"))
                        ? new JSONObject().put("ver", update.getInt("ver"))
                        .put("url", MEDIA + "/android/" + update.getString("file"))
                        .put("desc", update.getString("desc")).toString() : "-1");
            } else if (path.endsWith("/mobile_BuloUtility.ashx") && "get_more_app".equals(q.get("action"))) {
                moreApps(exchange);
            } else if (path.endsWith("/mobile_BuloDaySentence.ashx")) {
                send(exchange, sentenceApi(q));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, "-1");
        }
    }

    private String sentenceApi(Map<String, String> q) throws JSONException {
        String action = String.valueOf(q.get("action")), user = q.getOrDefault("userid", "0");
        switch (action) {
            case "gettoday":
                return day(q.get("lang"), LocalDate.now(), user);
            case "get":
                return day(q.get("lang"), LocalDate.parse(q.get("pubdate"), DAY), user);
            case "getformer":
                return former(q.get("lang"), q.getOrDefault("cate", ""), Integer.parseInt(q.get("page")),
                        Integer.parseInt(q.get("pagesize")), user);
            case "getmy":
                return mine(user, q.get("lang"), Integer.parseInt(q.get("page")));
            case "gettop":
                return top(sid(q.get("lang"), LocalDate.parse(q.get("pubdate"), DAY)));
            case "get_month":
                return month(user, q.get("lang"), q.get("month"));
            case "post": {
                int sid = Integer.parseInt(q.get("sid"));
                userNames.put(user, q.getOrDefault("username", user));
                results.put(user + "/" + sid, new Result(user, q.getOrDefault("username", user), sid,
                        Integer.parseInt(q.get("status")), Long.parseLong(q.get("usertime")), System.nanoTime()));
                return "1";
            }
            case "post_config_lang":
                langs.put(q.get("username"), q.get("lang"));
                return "1";
            case "get_config_lang":
                return langs.getOrDefault(userNames.getOrDefault(user, user), "en");
            default:
                return "-1";
        }
    }

    private JSONArray list(String lang) throws JSONException {
        return data.getJSONObject("sentences").getJSONArray(lang);
    }

    private static int sid(String lang, LocalDate day) {
        return Integer.parseInt(day.format(DAY)) * 10 + LANGS.indexOf(lang);
    }

    /** The sentence of lang on day with user's result, or null for a future day or a language without data. */
    private JSONObject sentence(String lang, LocalDate day, String user) throws JSONException {
        if (day.isAfter(LocalDate.now()) || !data.getJSONObject("sentences").has(lang)) {
            return null;
        }
        JSONArray list = list(lang);
        JSONObject s = new JSONObject(list.getJSONObject(Math.floorMod(day.toEpochDay(), list.length())).toString());
        int sid = sid(lang, day);
        Result r = results.get(user + "/" + sid);
        s.put("sid", sid).put("date", day.format(DAY)).put("lang", lang)
                .put("creator", data.getJSONObject("readers").getString(s.getString("creatorid")))
                .put("speaker", s.has("speakerid") ? data.getJSONObject("readers").getString(s.getString("speakerid")) : "")
                .put("speakerId", s.optInt("speakerid", 0))
                .put("audio", MEDIA + "/daily/" + lang + "/" + s.getString("audio"))
                .put("status", String.valueOf(r == null ? -1 : r.status)).put("time", r == null ? 0 : (int) r.time);
        if (r != null && r.status == 1) {
            s.put("order", ranking(sid).indexOf(r) + 1);
        }
        return s;
    }

    private String day(String lang, LocalDate day, String user) throws JSONException {
        JSONObject s = sentence(lang, day, user);
        return s == null ? "-1" : s.toString();
    }

    private String former(String lang, String cate, int page, int size, String user) throws JSONException {
        // each entry of the category, dated on its latest day up to today, newest first
        JSONArray list = list(lang), out = new JSONArray();
        long today = LocalDate.now().toEpochDay();
        int skip = (page - 1) * size;
        for (int back = 0; back < list.length() && out.length() < size; back++) {
            LocalDate day = LocalDate.ofEpochDay(today - back);
            JSONObject s = sentence(lang, day, user);
            if (s.getString("cate").equals(cate) && skip-- <= 0) {
                out.put(s);
            }
        }
        return out.toString();
    }

    private String mine(String user, String lang, int page) throws JSONException {
        List<Result> mine = new ArrayList<>();
        for (Result r : results.values()) {
            if (r.userId.equals(user) && r.sid % 10 == LANGS.indexOf(lang)) {
                mine.add(r);
            }
        }
        mine.sort(Comparator.comparingLong((Result r) -> r.postedAt).reversed());
        JSONArray out = new JSONArray();
        for (Result r : mine.subList(Math.min(mine.size(), (page - 1) * 20), Math.min(mine.size(), page * 20))) {
            out.put(sentence(lang, LocalDate.parse(String.valueOf(r.sid / 10), DAY), user));
        }
        return new JSONObject().put("total", mine.size()).put("sentences", out).toString();
    }

    /** The successful results for sid, fastest first. */
    private List<Result> ranking(int sid) {
        List<Result> list = new ArrayList<>();
        for (Result r : results.values()) {
            if (r.sid == sid && r.status == 1) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparingLong(r -> r.time));
        return list;
    }

    private String top(int sid) throws JSONException {
        JSONArray out = new JSONArray();
        for (Result r : ranking(sid)) {
            out.put(new JSONObject().put("userid", Integer.parseInt(r.userId)).put("username", r.userName)
                    .put("usericon", IMG + "/avatar/" + r.userId + ".png").put("time", r.time));
        }
        return out.toString();
    }

    private String month(String user, String lang, String month) throws JSONException {
        LocalDate first = LocalDate.parse(month + "01", DAY);
        JSONArray out = new JSONArray();
        for (int d = 1; d <= first.lengthOfMonth(); d++) {
            Result r = results.get(user + "/" + sid(lang, first.withDayOfMonth(d)));
            out.put(new JSONObject().put("status", r == null ? -1 : r.status));
        }
        return out.toString();
    }

    private void moreApps(HttpExchange exchange) throws IOException, JSONException {
        JSONArray apps = new JSONArray(data.getJSONArray("apps").toString());
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            app.put("appicon", IMG + "/app/" + app.getString("appicon"));
        }
        send(exchange, apps.toString());
    }

    private void media(HttpExchange exchange, String path) throws IOException, JSONException {
        String[] parts = path.split("/"); // "", "daily", lang, file  or  "", "android", file
        if (parts.length == 4 && parts[1].equals("daily") && data.getJSONObject("sentences").has(parts[2])
                && list(parts[2]).toString().contains("\"" + parts[3] + "\"")) {
            send(exchange, 200, "audio/wav", audio);
        } else if (parts.length == 3 && parts[1].equals("android") && parts[2].endsWith(".apk")) {
            // an empty zip archive: the placeholder package
            byte[] apk = new byte[22];
            apk[0] = 'P'; apk[1] = 'K'; apk[2] = 5; apk[3] = 6;
            send(exchange, 200, "application/vnd.android.package-archive", apk);
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
    }

    private void image(HttpExchange exchange, String path) throws IOException, JSONException {
        // /f200/xx/yy/<reader id>.jpg, /avatar/<user id>.png, /app/<name>
        String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.[a-z]+$", "");
        boolean known = path.startsWith("/f200/") ? data.getJSONObject("readers").has(name)
                : path.startsWith("/avatar/") || path.startsWith("/app/");
        if (known) {
            send(exchange, 200, "image/png", image);
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange exchange, String text) throws IOException {
        send(exchange, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
