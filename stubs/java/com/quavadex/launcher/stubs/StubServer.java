package com.quavadex.launcher.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Stand-in for the web services the app calls (see stubs/hosts): one HTTPS server on 127.0.0.1:443 with the
 * self-signed certificate in stubs/stubs.p12, routing each request by its Host header to a {@link Service}.
 * Started once per JVM by the tests and by the start command.
 * <p>The TLS side is a small front (an SSLServerSocket on 443): it reads each request's head, percent-encodes
 * what a URI may not hold in the request target (the app sends e.g. {@code with_genres=28|12|35} as is, which
 * the JDK HttpServer would answer with 400), forces {@code Connection: close} and relays the exchange to the
 * plain JDK HttpServer on a loopback ephemeral port, which does all the routing. One exchange per connection:
 * clients see {@code Connection: close} on every answer and open a new connection for the next request.
 */
public final class StubServer {

    /** One stand-in web service: answers requests for its host names, computed from the request and stubs/data. */
    public interface Service {
        void handle(Request request) throws Exception;
    }

    private static final Map<String, Service> ROUTES = new HashMap<>();
    private static HttpServer server;
    private static SSLServerSocket front;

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
        // Robolectric loads this class once per sandbox (e.g. per graphics mode); the JVM-wide property
        // tells that a server of another sandbox already serves the port.
        if (server != null || System.getProperty("stubs.running") != null) {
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
            InetAddress loopback = InetAddress.getByName(System.getProperty("stubs.address", "127.0.0.1"));
            HttpServer s = HttpServer.create(new InetSocketAddress(loopback, 0), 64);
            s.createContext("/", StubServer::dispatch);
            s.setExecutor(new ThreadPoolExecutor(8, 8, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), daemon("stub-server")));
            SSLServerSocket ss = (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket();
            ss.setReuseAddress(true);
            ss.bind(new InetSocketAddress(loopback, 443), 64);
            s.start();
            int port = s.getAddress().getPort();
            ThreadPoolExecutor relays = new ThreadPoolExecutor(32, 32, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), daemon("stub-front"));
            relays.allowCoreThreadTimeOut(true);
            Thread acceptor = daemon("stub-front-accept").newThread(() -> {
                while (!ss.isClosed()) {
                    try {
                        Socket c = ss.accept();
                        relays.execute(() -> relay(c, loopback, port));
                    } catch (IOException e) {
                        // accept failed (socket closed or connection reset before accept): go on while open
                    }
                }
            });
            acceptor.start();
            server = s;
            front = ss;
            System.setProperty("stubs.running", "true");
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not start on 127.0.0.1:443", e);
        }
    }

    private static ThreadFactory daemon(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }

    /** One TLS connection: one request, its head made readable for the JDK server, relayed there and answered. */
    private static void relay(Socket client, InetAddress loopback, int port) {
        try (Socket c = client) {
            c.setSoTimeout(60_000);
            InputStream cin = new BufferedInputStream(c.getInputStream());
            OutputStream cout = c.getOutputStream();
            List<String> head = readHead(cin);
            if (head == null || head.isEmpty()) {
                return;
            }
            String line = head.get(0);
            int a = line.indexOf(' ');
            int b = line.lastIndexOf(' ');
            if (a < 0 || b <= a || !line.substring(b + 1).startsWith("HTTP/")) {
                cout.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            StringBuilder out = new StringBuilder(line.substring(0, a)).append(' ')
                    .append(encodeTarget(line.substring(a + 1, b))).append(line.substring(b)).append("\r\n");
            long length = 0;
            boolean chunked = false;
            boolean expect = false;
            for (String h : head.subList(1, head.size())) {
                String name = h.substring(0, Math.max(0, h.indexOf(':'))).trim();
                String value = h.substring(h.indexOf(':') + 1).trim();
                if (name.equalsIgnoreCase("Content-Length")) {
                    length = Long.parseLong(value);
                } else if (name.equalsIgnoreCase("Transfer-Encoding")) {
                    chunked = value.toLowerCase().contains("chunked");
                } else if (name.equalsIgnoreCase("Expect")) {
                    expect = value.equalsIgnoreCase("100-continue");
                    continue;
                }
                if (!name.equalsIgnoreCase("Connection") && !name.equalsIgnoreCase("Keep-Alive") && !name.equalsIgnoreCase("Proxy-Connection")) {
                    out.append(h).append("\r\n");
                }
            }
            out.append("Connection: close\r\n\r\n");
            try (Socket back = new Socket(loopback, port)) {
                back.setSoTimeout(120_000);
                OutputStream bout = new BufferedOutputStream(back.getOutputStream());
                bout.write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
                if (expect) {
                    cout.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    cout.flush();
                }
                if (chunked) {
                    // chunk-size line, data and CRLF, up to the last (0) chunk and its trailers
                    while (true) {
                        String size = readLine(cin);
                        bout.write((size + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                        int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                        if (n == 0) {
                            String t;
                            do {
                                t = readLine(cin);
                                bout.write((t + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                            } while (!t.isEmpty());
                            break;
                        }
                        copy(cin, bout, n);
                        bout.write((readLine(cin) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    }
                } else {
                    copy(cin, bout, length);
                }
                bout.flush();
                // the answer: its head with Connection: close, then everything up to the JDK server's close
                InputStream bin = new BufferedInputStream(back.getInputStream());
                List<String> answer = readHead(bin);
                if (answer == null || answer.isEmpty()) {
                    return;
                }
                StringBuilder ah = new StringBuilder(answer.get(0)).append("\r\n");
                for (String h : answer.subList(1, answer.size())) {
                    String name = h.substring(0, Math.max(0, h.indexOf(':'))).trim();
                    if (!name.equalsIgnoreCase("Connection") && !name.equalsIgnoreCase("Keep-Alive")) {
                        ah.append(h).append("\r\n");
                    }
                }
                cout.write(ah.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
                bin.transferTo(cout);
                cout.flush();
            }
        } catch (Exception e) {
            // the client went away or sent something unreadable: the connection just ends
        }
    }

    /** The head's lines (request or status line first) up to the empty line; null at end of stream before any. */
    private static List<String> readHead(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        int size = 0;
        while (true) {
            String line = readLine(in);
            if (line == null) {
                return lines.isEmpty() ? null : lines;
            }
            if (line.isEmpty()) {
                if (lines.isEmpty()) {
                    continue;
                }
                return lines;
            }
            size += line.length();
            if (size > 65536) {
                throw new IOException("head too large");
            }
            lines.add(line);
        }
    }

    /** One line (bytes as ISO-8859-1) without its CRLF or LF; null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int ch;
        while ((ch = in.read()) >= 0 && ch != '\n') {
            sb.append((char) ch);
            if (sb.length() > 65536) {
                throw new IOException("line too long");
            }
        }
        if (ch < 0 && sb.length() == 0) {
            return null;
        }
        int n = sb.length();
        return n > 0 && sb.charAt(n - 1) == '\r' ? sb.substring(0, n - 1) : sb.toString();
    }

    private static void copy(InputStream in, OutputStream out, long n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int r = in.read(buf, 0, (int) Math.min(buf.length, n));
            if (r < 0) {
                throw new IOException("body ended early");
            }
            out.write(buf, 0, r);
            n -= r;
        }
    }

    /** Percent-encodes each char (a byte, read as ISO-8859-1) a URI may not hold, keeping existing %XX escapes. */
    static String encodeTarget(String target) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < target.length(); i++) {
            char ch = target.charAt(i);
            boolean escape = ch == '%' && i + 2 < target.length() && hex(target.charAt(i + 1)) && hex(target.charAt(i + 2));
            boolean plain = ch < 0x80 && (Character.isLetterOrDigit(ch) || "-._~:/?@!$&'()*+,;=".indexOf(ch) >= 0);
            if (escape || plain) {
                sb.append(ch);
            } else {
                sb.append('%').append(Character.toUpperCase(Character.forDigit((ch >> 4) & 0xF, 16)))
                        .append(Character.toUpperCase(Character.forDigit(ch & 0xF, 16)));
            }
        }
        return sb.toString();
    }

    private static boolean hex(char c) {
        return Character.digit(c, 16) >= 0 && c < 0x80;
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
