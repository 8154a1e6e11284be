/*
 * Stands in for the servers the code calls by name (*.example ...): one in-process HTTP server on
 * port 80 and one HTTPS server on port 443 at System.getProperty("stub.ip", "127.0.0.1"), which
 * hand each request to the handler registered for its Host header.
 *
 * To add a host: put "${stub.ip} name" into stubs/hosts (the build filters it and makes the https
 * certificate for every name there), write one com.sun.net.httpserver.HttpHandler class per
 * server/area in this package, and add one line for it to register() below. Data files for a
 * handler go under stubs/standin/data/ (class path: standin/data/...).
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** The one registration list: one line per server/area. */
    private static void register() {
        add(new DspHost(), "dsp-api.example", "qa.dsp-api.example", "beta.dsp-api.example"); // dsp: ad server
        add(new DspLogHost(), "log-release.example", "log-alpha.example", "log-beta.example"); // dsp: log server
        add(new FilesHost("files"), "files.example"); // js: a page's own file server (network_request, file_download)
        add(new CollectorHost(), CollectorHost.HOSTS); // bi: the log collector
        add(new DoraemonHost(), DoraemonHost.HOST); // doraemon: resource update service (check_updates, packages)
        add(new PassHost(), "pass.learnsite.example"); // loginmodule: registration by mail
        add(new SentenceHost(), SentenceHost.HOSTS); // start: the app's sentence API, update check, media, images
        add(new LearnsiteHost(), "ms.learnsite.example"); // more-screens: the forum (its login sync is on PassHost's host)
        add(new SnsHost(), SnsHost.HOSTS); // more-screens: the share platforms' sign-in and post endpoints
        add(new AdHost(), AdHost.HOSTS); // adwall: the com.hj ad server and appwall's app list
        add(new FilesHost("adlanding"), "ad-landing.example"); // browser: the ads' landing pages an ad click opens
        add(new BulbsHost(), BulbsHost.HOSTS); // bulbs: GetMinorTable, its images and page; auto-login
    }

    /** One request as a handler received it. */
    public static final class Request {
        public final String method, host, uri;
        public final Headers headers;
        public final byte[] body;

        Request(String method, String host, String uri, Headers headers, byte[] body) {
            this.method = method; this.host = host; this.uri = uri; this.headers = headers; this.body = body;
        }

        public String bodyText() {
            return new String(body, java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    private static final Map<String, HttpHandler> HANDLERS = new ConcurrentHashMap<>();
    private static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<Request>());
    private static final String KEYSTORE = "standin/stub.p12", PASSWORD = "standin";
    // The servers outlive a class loader (Robolectric loads this class once per sandbox); the
    // system properties keep them, and start() points them at the handlers of the loader calling it.
    private static final String SERVERS_KEY = "standin.StubServer.servers", OWNER_KEY = "standin.StubServer.owner";
    private static boolean registered;

    private StubServer() {
    }

    private static void add(HttpHandler handler, String... hosts) {
        for (String host : hosts) {
            HANDLERS.put(host, handler);
        }
    }

    /** Starts the servers once; later calls only make sure they serve this class loader's handlers. */
    public static synchronized void start() {
        if (!registered) {
            register();
            registered = true;
        }
        Map<Object, Object> props = System.getProperties();
        if (props.get(OWNER_KEY) == StubServer.class) {
            return;
        }
        try {
            HttpServer[] servers = (HttpServer[]) props.get(SERVERS_KEY);
            if (servers == null) {
                InetAddress ip = InetAddress.getByName(System.getProperty("stub.ip", "127.0.0.1"));
                HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                servers = new HttpServer[]{HttpServer.create(new InetSocketAddress(ip, 80), 0), https};
                for (HttpServer server : servers) {
                    server.createContext("/", StubServer::dispatch);
                    server.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "standin");
                        t.setDaemon(true);
                        return t;
                    }));
                    server.start();
                }
                props.put(SERVERS_KEY, servers);
            } else {
                for (HttpServer server : servers) {
                    server.removeContext("/");
                    server.createContext("/", StubServer::dispatch);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers did not start", e);
        }
        props.put(OWNER_KEY, StubServer.class);
    }

    /** Puts handler in place for host (a test's own server); returns the one it replaces, or null. */
    public static HttpHandler handle(String host, HttpHandler handler) {
        start();
        return handler == null ? HANDLERS.remove(host) : HANDLERS.put(host, handler);
    }

    /** The requests received so far for host, oldest first. */
    public static List<Request> requests(String host) {
        List<Request> list = new ArrayList<>();
        synchronized (REQUESTS) {
            for (Request r : REQUESTS) {
                if (r.host.equals(host)) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream(KEYSTORE)) {
            if (in == null) {
                throw new IOException(KEYSTORE + " is not on the class path (the build makes it)");
            }
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            byte[] body = exchange.getRequestBody().readAllBytes();
            REQUESTS.add(new Request(exchange.getRequestMethod(), host, exchange.getRequestURI().toString(),
                    exchange.getRequestHeaders(), body));
            exchange.setStreams(new ByteArrayInputStream(body), null);
            HttpHandler handler = HANDLERS.get(host);
            if (handler == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                handler.handle(exchange);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // headers already sent
            }
        } finally {
            exchange.close();
        }
    }
}
