package com.quavadex.launcher.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the web services the app calls (see stubs/hosts): one HTTPS server on 127.0.0.1:443 with the
 * self-signed certificate in stubs/stubs.p12, routing each request by its Host header to a {@link Service}.
 * Started once per JVM by the tests and by the start command.
 */
public final class StubServer {

    /** One stand-in web service: answers requests for its host names, computed from the request and stubs/data. */
    public interface Service {
        void handle(Request request) throws Exception;
    }

    private static final Map<String, Service> ROUTES = new HashMap<>();
    private static HttpsServer server;

    static {
        Service weather = new WeatherService();
        ROUTES.put("ipwho.is", weather);
        ROUTES.put("api.open-meteo.com", weather);
        ROUTES.put("geocoding-api.open-meteo.com", weather);
        ROUTES.put("api.themoviedb.org", new TmdbService());
        Service images = new ImageService();
        ROUTES.put("image.tmdb.org", images);
        ROUTES.put("btttr.cc", images);
        ROUTES.put("v3-cinemeta.strem.io", new CinemetaService());
        Service mdblist = new MdblistService();
        ROUTES.put("api.mdblist.com", mdblist);
        ROUTES.put("mdblist.com", mdblist);
        ROUTES.put("www.omdbapi.com", new OmdbService());
        Service simkl = new SimklService();
        for (String host : new String[]{"api.simkl.com", "simkl.com", "data.simkl.in", "simkl.in"}) {
            ROUTES.put(host, simkl);
        }
        ROUTES.put("api.cricapi.com", new CricketService());
        ROUTES.put("www.bing.com", new BingService());
        Service github = new GithubService();
        for (String host : new String[]{"api.github.com", "github.com", "objects.githubusercontent.com"}) {
            ROUTES.put(host, github);
        }
        ROUTES.put("lrclib.net", new LyricsService());
        Service youtube = new YoutubeService();
        for (String host : new String[]{"music.youtube.com", "www.youtube.com", "i.ytimg.com"}) {
            ROUTES.put(host, youtube);
        }
    }

    private StubServer() {
    }

    /** The folder holding hosts, stubs.p12 and data/ (the working directory's stubs/ unless -Dstubs.dir says otherwise). */
    public static File dir() {
        return new File(System.getProperty("stubs.dir", "stubs"));
    }

    public static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(new File(new File(dir(), "data"), name).toPath()), StandardCharsets.UTF_8);
    }

    /** Starts the server unless this JVM already has it running. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(new File(dir(), "stubs.p12"))) {
                keyStore.load(in, "stubpass".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, "stubpass".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 64);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", StubServer::dispatch);
            s.setExecutor(Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not start on 127.0.0.1:443", e);
        }
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            Service service = ROUTES.get(request.host);
            if (service == null) {
                request.send(404, "text/plain", "no stand-in for host " + request.host);
            } else {
                service.handle(request);
            }
        } catch (Exception e) {
            // a request the service can't read is answered like the real services do: 400 with the reason
            byte[] body = ("{\"error\":true,\"reason\":\"" + String.valueOf(e.getMessage()).replace("\"", "'") + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(400, body.length);
            exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }

    /** A request as the services see it: host, method, path, decoded query and body, and the way to answer. */
    public static final class Request {
        public final HttpExchange exchange;
        public final String host;
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final String body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            String h = exchange.getRequestHeaders().getFirst("Host");
            this.host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(out);
            this.body = out.toString(StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String remoteAddress() {
            return exchange.getRemoteAddress().getAddress().getHostAddress();
        }

        public void send(int status, String contentType, byte[] body) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }

        public void send(int status, String contentType, String body) throws IOException {
            send(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        public void json(int status, Object json) throws IOException {
            send(status, "application/json; charset=utf-8", String.valueOf(json));
        }
    }
}
