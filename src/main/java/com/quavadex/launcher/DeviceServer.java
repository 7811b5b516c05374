/*
 * Runs a small HTTP/1.1 server for peer-to-peer file transfer on the local network. It parses raw
 * requests on sockets and answers info and register calls with a JSON description of this device.
 * It hands out per-file tokens in prepare-upload and streams authorized uploads into the public
 * Downloads folder. Peers that register are kept in devices, keyed by IP, and UI updates are
 * posted to the main thread through mainHandler. Socket work runs on a four-thread executor, so
 * the running, transferActive and cancelled flags and the synchronized or concurrent collections
 * are shared between handler threads, senders and cancelTransfer. An upload only succeeds after a
 * prepare-upload, because receiveFile rejects any fileId, token and sessionId that the latest
 * prepareUpload did not issue.
 */
package com.quavadex.launcher;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public final class DeviceServer {
    public static volatile ServerHolder holder;
    public static final StreamUtils2 cache = new StreamUtils2(16);
    /**
     * Sum of the sizes declared in the latest prepare-upload request. onFileReceived compares it
     * with bytesReceived to decide when the session is complete.
     */
    public long totalBytes;
    /**
     * stopServer closes this socket and sets it to null.
     */
    public ServerSocket httpServer;
    public MulticastSocket multicastSocket;
    /**
     * Acquired in startServer when the Wi-Fi service is available, and released in stopServer only
     * if it is still held.
     */
    public WifiManager.MulticastLock multicastLock;
    public PeerConnection connection;
    public DeviceListListener listener;
    public UnaryFunction progressListener;
    public Task stopTask;
    public FileConsumer fileListener;
    public final Context context;
    public final Handler mainHandler;
    public final ExecutorService executor;
    /**
     * Comes from the global device_name setting, then the secure bluetooth_name setting, then
     * Build.MODEL. It is sent as "alias" by buildInfoJson.
     */
    public final String deviceAlias;
    public final LazyProvider sslContextProvider;
    public final LazyProvider clientProvider;
    /**
     * Computed on first use. buildInfoJson sends it, and registerDevice compares incoming
     * fingerprints against it to drop this device's own packets.
     */
    public final LazyProvider fingerprint$delegate;
    public final LazyProvider httpClient;
    public final LazyProvider certificate$delegate;
    /** The HTTP call of a send in progress, so that cancelling can abort it. */
    public volatile okhttp3.Call activeCall;
    /**
     * Lets startServer and stopServer each act only once per state change.
     */
    public final AtomicBoolean running;
    /**
     * True from prepareUpload or sendFiles until the session ends or is cancelled. sendFiles uses
     * getAndSet on it, so only one outgoing send starts at a time.
     */
    public final AtomicBoolean transferActive;
    /**
     * Polled by receiveFile before each chunk, so a cancel stops a running copy within one buffer
     * read.
     */
    public final AtomicBoolean cancelled;
    /**
     * Sockets that are inside receiveFile. Each is added on entry and removed on every exit path.
     */
    public final Set activeSockets;
    public final Set openStreams;
    public final Set pendingFiles;
    /**
     * Maps a peer's IP string to its latest DeviceInfo. Entries are replaced on every register and
     * cleared by stopServer.
     */
    public final ConcurrentHashMap devices;
    /**
     * Maps fileId to a ValuePair of file name and declared size for the current incoming session.
     * Each prepareUpload clears and refills it.
     */
    public final ConcurrentHashMap fileMap;
    public final Set completedFileIds;
    /**
     * Set by prepareUpload from info.alias. peerAddress is the sender IP with ":53317" appended.
     */
    public String peerName;
    public String peerAddress;
    /**
     * Session-wide byte counter, summed over every file. prepareUpload resets it to zero and
     * receiveFile adds to it per chunk.
     */
    public final AtomicLong bytesReceived;
    /**
     * Short label for the incoming session built by prepareUpload, for example "notes.txt + 1 more
     * file". Progress reports use it in place of the file name when it is not empty.
     */
    public String sessionName;
    /**
     * Maps a peer IP to the time, in milliseconds, of the last announce sent to it, so
     * sendAnnounce can throttle.
     */
    public final ConcurrentHashMap lastAnnounced;
    /**
     * Maps fileId to the random token issued for it by the latest prepareUpload. receiveFile
     * requires the request's token to match.
     */
    private final ConcurrentHashMap uploadTokens = new ConcurrentHashMap();
    /**
     * Replaced with a fresh UUID by each prepareUpload. An upload whose sessionId differs is
     * answered with 403.
     */
    private volatile String uploadSessionId = "";

    /**
     * Collections are synchronized wrappers or ConcurrentHashMaps because executor threads and
     * main-thread runnables both touch them.
     */
    public DeviceServer(Activity activity) {
        this.context = activity;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.executor = Executors.newFixedThreadPool(4);
        String name;
        // Reading settings can throw. Any exception, a null result or a blank name falls through
        // to Build.MODEL.
        try {
            name = Settings.Global.getString(activity.getContentResolver(), "device_name");
            if (name == null) {
                name = Settings.Secure.getString(activity.getContentResolver(), "bluetooth_name");
            }
        } catch (Exception e) {
            name = null;
        }
        if (name == null || StringUtils.isBlank(name)) {
            name = Build.MODEL;
        }
        this.deviceAlias = name;
        // Five lazy providers, all built by ProviderFactory and told apart by index 0 to 4. None
        // computes anything until getValue is first called.
        this.sslContextProvider = new LazyProvider(new ProviderFactory(this, 0));
        this.clientProvider = new LazyProvider(new ProviderFactory(this, 1));
        this.fingerprint$delegate = new LazyProvider(new ProviderFactory(this, 2));
        this.httpClient = new LazyProvider(new ProviderFactory(this, 3));
        this.certificate$delegate = new LazyProvider(new ProviderFactory(this, 4));
        this.running = new AtomicBoolean(false);
        this.transferActive = new AtomicBoolean(false);
        this.cancelled = new AtomicBoolean(false);
        this.activeSockets = Collections.synchronizedSet(new HashSet());
        this.openStreams = Collections.synchronizedSet(new HashSet());
        this.pendingFiles = Collections.synchronizedSet(new HashSet());
        this.devices = new ConcurrentHashMap();
        this.fileMap = new ConcurrentHashMap();
        this.completedFileIds = Collections.synchronizedSet(new HashSet());
        this.peerName = "Peer";
        this.peerAddress = "";
        this.bytesReceived = new AtomicLong(0L);
        this.sessionName = "";
        this.lastAnnounced = new ConcurrentHashMap();
    }

    /**
     * True when the system property quavadex.loopback is "true" (runs and tests): discovery and
     * transfers then stay on 127.0.0.0/8 and this device's address is 127.0.0.1.
     */
    public static boolean loopbackOnly() {
        return Boolean.getBoolean("quavadex.loopback");
    }

    // First non-loopback IPv4 address of an active interface, or the loopback address.
    public static String localIpAddress() {
        // With loopback-only mode on, network interfaces are never examined.
        if (loopbackOnly()) {
            return "127.0.0.1";
        }
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (networkInterface.isLoopback() || !networkInterface.isUp()) {
                    continue;
                }
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        String hostAddress = ((Inet4Address) address).getHostAddress();
                        if (hostAddress == null) {
                            return "127.0.0.1";
                        }
                        return hostAddress;
                    }
                }
            }
            return "127.0.0.1";
        } catch (Exception ignored) {
        }
        return "127.0.0.1";
    }

    /**
     * Records a peer from its JSON description. defaults is a bit set: bit 4 asks for an announce
     * in reply, and bit 8 ignores proto and takes the protocol from the JSON, or "http" when the
     * key is absent. For example, handleConnection passes null with 8, so the body's protocol is
     * used and no reply is sent.
     */
    public static void registerDevice(DeviceServer deviceServer, String ip, String json, String proto, int defaults) {
        boolean replyAnnounce = (defaults & 4) != 0;
        String protocol = (defaults & 8) != 0 ? null : proto;
        ConcurrentHashMap devices = deviceServer.devices;
        // Packets from this device's own address or from loopback are dropped before parsing.
        if (ip.equals(localIpAddress()) || ip.equals("127.0.0.1")) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            String fingerprint = object.optString("fingerprint");
            // Ignore our own announcements
            if (java.util.Objects.equals(fingerprint, (String) deviceServer.fingerprint$delegate.getValue())) {
                return;
            }
            String alias = object.optString("alias", "Device");
            // Missing fields get defaults: alias "Device", port 53317, type "mobile", and empty
            // strings for model and fingerprint.
            int port = object.optInt("port", 53317);
            String deviceModel = object.optString("deviceModel");
            String deviceType = object.optString("deviceType", "mobile");
            if (protocol == null) {
                if (object.has("protocol")) {
                    protocol = object.getString("protocol");
                } else {
                    protocol = "http";
                }
            }
            DeviceInfo deviceInfo = new DeviceInfo(ip, port, alias, deviceModel, deviceType, fingerprint, protocol);
            DeviceInfo previous = (DeviceInfo) devices.get(ip);
            // Only a change of alias, port or protocol counts. A new model or type still replaces
            // the map entry but posts nothing. Example: a known peer re-registering with the same
            // alias, port and protocol is stored again silently.
            boolean changed = previous == null || !previous.alias.equals(alias) || previous.port != port
                    || !previous.protocol.equals(protocol);
            devices.put(ip, deviceInfo);
            if (changed) {
                deviceServer.mainHandler.post(new DiscoveryTask(deviceServer, 3));
            }
            // A reply goes out only when bit 4 is set and the packet does not carry
            // announce:false. sendAnnounce then throttles it per IP.
            if (replyAnnounce && object.optBoolean("announce", true)) {
                deviceServer.sendAnnounce(port, ip, protocol);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns up to length bytes, or fewer if the stream ends first. The buffer starts at the
     * smaller of length and 64 KiB and doubles, capped at length, so a large Content-Length is not
     * allocated up front. Example: length 200000 grows 65536, 131072, 200000.
     */
    public static byte[] readBytes(InputStream inputStream, int length) throws IOException {
        if (length <= 0) {
            return new byte[0];
        }
        byte[] buffer = new byte[Math.min(length, 65536)];
        int offset = 0;
        while (offset < length) {
            if (offset == buffer.length) {
                buffer = Arrays.copyOf(buffer, (int) Math.min((long) length, buffer.length * 2L));
            }
            int read = inputStream.read(buffer, offset, buffer.length - offset);
            if (read == -1) {
                break;
            }
            offset += read;
        }
        // An exactly filled buffer is returned as is. A short read is trimmed to the bytes
        // actually read.
        if (offset == length) {
            return buffer;
        }
        return Arrays.copyOf(buffer, offset);
    }

    /**
     * Every response says Connection: close, because handleConnection closes the socket after one
     * request. Content-Length is the body's byte count, and an empty body writes only the head.
     */
    public static void writeResponse(OutputStream outputStream, int statusCode, String statusText, String contentType, byte[] body) throws IOException {
        byte[] headerBytes = ("HTTP/1.1 " + statusCode + " " + statusText + "\r\nContent-Type: " + contentType + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(TextEncoding.DEFAULT);
        outputStream.write(headerBytes);
        if (body.length != 0) {
            outputStream.write(body);
        }
        outputStream.flush();
    }

    /**
     * Queues DiscoveryTask variant 1 on the executor and returns at once.
     */
    public final void announce() {
        DiscoveryTask task = new DiscoveryTask(this, 1);
        this.executor.execute(task);
    }

    /**
     * Does nothing unless a transfer is active. Otherwise it raises cancelled, which receiveFile
     * checks per chunk, and queues DiscoveryTask variant 8.
     */
    public final void cancelTransfer() {
        if (!this.transferActive.get()) {
            return;
        }
        this.cancelled.set(true);
        DiscoveryTask task = new DiscoveryTask(this, 8);
        this.executor.execute(task);
    }

    /**
     * Called after each file or directory finishes. The session counts as done when every fileId
     * is complete, or when totalBytes is positive and bytesReceived has reached it. Example: with
     * 3 files and 1000 declared bytes, after one file of 400 bytes the counts are 1 of 3 and 400
     * is under 1000, so it returns.
     */
    public final void onFileReceived(File file) {
        int fileCount = this.fileMap.size();
        int completedCount = this.completedFileIds.size();
        AtomicLong received = this.bytesReceived;
        // Report only once every file is done or all expected bytes have arrived
        if (completedCount < fileCount && (totalBytes <= 0L || received.get() < totalBytes)) {
            return;
        }
        // transferActive is cleared before the report is posted, so a new send or session can
        // begin right away.
        this.transferActive.set(false);
        String name = this.sessionName;
        String label = name.length() == 0 ? file.getName() : name;
        // Reports the larger of the bytes counted and the bytes declared.
        long size = Math.max(received.get(), totalBytes);
        this.mainHandler.post(new ReportRunnable(this, label, fileCount, size, file));
    }

    /**
     * Describes this device with fixed port 53317, protocol "https" and type "desktop", whatever
     * the hardware. A JSON exception is rethrown unchecked through sneakyThrow.
     */
    public final JSONObject buildInfoJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("alias", this.deviceAlias);
            object.put("version", "2.0");
            object.put("deviceModel", Build.MODEL);
            object.put("deviceType", "desktop");
            object.put("fingerprint", (String) this.fingerprint$delegate.getValue());
            object.put("port", 53317);
            object.put("protocol", "https");
            object.put("download", false);
            return object;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Serves exactly one request per connection and always closes the socket in finally. The
     * 45-second read timeout releases the thread from a stalled peer.
     */
    public final void handleConnection(Socket socket) {
        try {
            socket.setSoTimeout(45000);
            InputStream inputStream = socket.getInputStream();
            OutputStream outputStream = socket.getOutputStream();
            // Read the request head up to the blank line that ends it
            byte[] header = new byte[8192];
            int length = 0;
            int headerLength = -1;
            while (length < 8192) {
                int read = inputStream.read();
                if (read == -1) {
                    break;
                }
                header[length] = (byte) read;
                length++;
                if (length >= 4 && header[length - 4] == 13 && header[length - 3] == 10
                        && header[length - 2] == 13 && header[length - 1] == 10) {
                    headerLength = length;
                    break;
                }
            }
            if (headerLength == -1) {
                return;
            }
            List lines = StringUtils.split(new String(header, 0, headerLength, TextEncoding.DEFAULT), new String[]{"\r\n"});
            if (lines.isEmpty()) {
                return;
            }
            List requestLine = StringUtils.split((String) lines.get(0), new String[]{" "});
            if (requestLine.size() < 2) {
                return;
            }
            // The method is upper-cased, but paths are matched case-sensitively below.
            String method = ((String) requestLine.get(0)).toUpperCase(Locale.ROOT);
            String target = (String) requestLine.get(1);
            String path;
            // The path is the text before the first '?' and the query is the text after it, or ""
            // when there is none. Example: "/api/localsend/v2/upload?fileId=f&token=t" gives the
            // path "/api/localsend/v2/upload" and the query "fileId=f&token=t".
            if (StringUtils.contains(target, "?", false)) {
                path = StringUtils.substringBefore(target, "?");
            } else {
                path = target;
            }
            String query;
            if (StringUtils.contains(target, "?", false)) {
                int index = StringUtils.indexOfString(target, "?", 0, false, 6);
                query = index != -1 ? target.substring(index + 1, target.length()) : target;
            } else {
                query = "";
            }
            LinkedHashMap headers = new LinkedHashMap();
            int size = lines.size();
            for (int index = 1; index < size; index++) {
                String line = (String) lines.get(index);
                // Lines without a name before the colon are skipped. Names are trimmed and
                // lower-cased and values trimmed, and a later duplicate header replaces an earlier
                // one.
                int colon = StringUtils.indexOfChar(line, ':', 0, 6);
                if (colon > 0) {
                    String key = StringUtils.trim(line.substring(0, colon)).toString().toLowerCase(Locale.ROOT);
                    headers.put(key, StringUtils.trim(line.substring(colon + 1)).toString());
                }
            }
            String contentLengthHeader = (String) headers.get("content-length");
            Integer parsed;
            int contentLength;
            // A missing or non-integer Content-Length counts as 0. Zero or negative lengths make
            // readBytes return an empty body.
            if (contentLengthHeader != null && (parsed = kotlin.text.StringsKt.toIntOrNull(contentLengthHeader)) != null) {
                contentLength = parsed;
            } else {
                contentLength = 0;
            }
            // Routes on the exact path and method pair. Anything unmatched gets a 404.
            if (path.equals("/api/localsend/v2/info") && method.equals("GET")) {
                byte[] bytes = buildInfoJson().toString().getBytes(TextEncoding.DEFAULT);
                writeResponse(outputStream, 200, "OK", "application/json", bytes);
                return;
            }
            if (path.equals("/api/localsend/v2/register") && method.equals("POST")) {
                byte[] body = readBytes(inputStream, contentLength);
                String hostAddress = socket.getInetAddress().getHostAddress();
                // Flag 8 takes the protocol from the body, and bit 4 is clear, so registering
                // answers with this device's info without a separate announce.
                registerDevice(this, hostAddress != null ? hostAddress : "", new String(body, TextEncoding.DEFAULT), null, 8);
                byte[] bytes = buildInfoJson().toString().getBytes(TextEncoding.DEFAULT);
                writeResponse(outputStream, 200, "OK", "application/json", bytes);
                return;
            }
            if (path.equals("/api/localsend/v2/prepare-upload") && method.equals("POST")) {
                byte[] body = readBytes(inputStream, contentLength);
                String json = new String(body, TextEncoding.DEFAULT);
                String hostAddress = socket.getInetAddress().getHostAddress();
                prepareUpload(outputStream, json, hostAddress != null ? hostAddress : "");
                return;
            }
            if (path.equals("/api/localsend/v2/upload") && method.equals("POST")) {
                // receiveFile reads the body itself and writes its own response.
                receiveFile(socket, inputStream, outputStream, query, contentLength);
                return;
            }
            if (path.equals("/api/localsend/v2/cancel") && method.equals("POST")) {
                cancelTransfer();
                byte[] bytes = "{}".getBytes(TextEncoding.DEFAULT);
                writeResponse(outputStream, 200, "OK", "application/json", bytes);
                return;
            }
            byte[] bytes = "Not Found".getBytes(TextEncoding.DEFAULT);
            writeResponse(outputStream, 404, "Not Found", "text/plain", bytes);
        } catch (Exception ignored) {
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Starts a new incoming session and discards any earlier one. It answers {"sessionId": id,
     * "files": {fileId: token}}, and those values are what receiveFile later checks. Any
     * exception, including a non-object file entry, becomes a 500 with the exception message as
     * the body.
     */
    public final void prepareUpload(OutputStream outputStream, String json, String senderAddress) throws IOException {
        ConcurrentHashMap fileMap = this.fileMap;
        try {
            JSONObject request = new JSONObject(json);
            JSONObject info = request.optJSONObject("info");
            String alias;
            // A missing info object or alias falls back to "Unknown Device".
            if (info == null || (alias = info.optString("alias", null)) == null) {
                alias = "Unknown Device";
            }
            this.peerName = alias;
            this.peerAddress = senderAddress.concat(":53317");
            JSONObject files = request.optJSONObject("files");
            if (files == null) {
                files = new JSONObject();
            }
            Iterator<String> keys = files.keys();
            String sessionId = UUID.randomUUID().toString();
            // Clearing before the loop invalidates the previous session's tokens, so its late
            // uploads get 403.
            fileMap.clear();
            this.uploadTokens.clear();
            this.completedFileIds.clear();
            LongHolder total = new LongHolder();
            JSONObject tokens = new JSONObject();
            String firstName = null;
            while (keys.hasNext()) {
                String fileId = keys.next();
                JSONObject fileInfo = files.getJSONObject(fileId);
                String fileName = fileInfo.optString("fileName", "downloaded_file");
                // A missing size counts as 0, which can leave totalBytes at 0. In that case
                // onFileReceived finishes only by file count.
                long size = fileInfo.optLong("size", 0L);
                if (firstName == null) {
                    firstName = fileName;
                }
                fileMap.put(fileId, new ValuePair(fileName, size));
                total.value += size;
                String token = UUID.randomUUID().toString();
                tokens.put(fileId, token);
                this.uploadTokens.put(fileId, token);
            }
            this.uploadSessionId = sessionId;
            this.totalBytes = total.value;
            this.bytesReceived.set(0L);
            int fileCount = fileMap.size();
            // The label uses the first file name returned by keys(). Example:
            // "photos\\trip\\beach-sunset-panorama.jpg" becomes "beach-sunset-panorama.jpg" (25
            // characters), which is cut to "beach-sunset-pano...". With two files it gains " + 1
            // more file".
            String label = firstName == null ? "File" : firstName;
            String normalized = label.replace('\\', '/');
            String baseName = StringUtils.substringAfterLast(normalized, '/', normalized);
            // A name ending in a slash has an empty base name, so the label keeps the name
            // unchanged.
            if (baseName.length() != 0) {
                label = baseName;
            }
            if (label.length() > 20) {
                label = StringUtils.take(label, 17).concat("...");
            }
            if (fileCount > 1) {
                int more = fileCount - 1;
                label = label.concat(more == 1 ? " + 1 more file" : CollectionUtils2.concatIntBetweenStrings(more, " + ", " more files"));
            }
            this.sessionName = label;
            JSONObject response = new JSONObject();
            response.put("sessionId", sessionId);
            response.put("files", tokens);
            // The flags are set before the response is written, so uploads that follow it at once
            // find the session active.
            this.cancelled.set(false);
            this.transferActive.set(true);
            this.mainHandler.post(new ScanCompleteRunnable(this, total, fileCount));
            byte[] bytes = response.toString().getBytes(TextEncoding.DEFAULT);
            writeResponse(outputStream, 200, "OK", "application/json", bytes);
        } catch (Exception e) {
            String message = e.getMessage();
            byte[] bytes;
            if (message != null) {
                bytes = message.getBytes(TextEncoding.DEFAULT);
            } else {
                bytes = new byte[0];
            }
            writeResponse(outputStream, 500, "Internal Server Error", "text/plain", bytes);
        }
    }

    /**
     * Checks the upload's credentials, maps the file name to a path under Downloads, and streams
     * the body to disk with progress reports. It then answers 200, 403 or 500. The socket stays in
     * activeSockets for the whole call.
     */
    public final void receiveFile(Socket socket, InputStream inputStream, OutputStream output, String query, int contentLength) throws IOException {
        Set openStreams = this.openStreams;
        Set activeSockets = this.activeSockets;
        activeSockets.add(socket);
        // Query values are not URL-decoded. A pair that does not split into exactly two parts,
        // such as "a" or "a=b=c", is stored under an empty key.
        List pairs = StringUtils.split(query, new String[]{"&"});
        int capacity = MapUtils.capacityFor(IterableUtils.sizeOrDefault(pairs, 10));
        LinkedHashMap params = new LinkedHashMap(capacity < 16 ? 16 : capacity);
        for (Object item : pairs) {
            List parts = StringUtils.split((String) item, new String[]{"="});
            ValuePair pair;
            if (parts.size() == 2) {
                pair = new ValuePair(parts.get(0), parts.get(1));
            } else {
                pair = new ValuePair("", "");
            }
            params.put(pair.first, pair.second);
        }
        String fileId = (String) params.get("fileId");
        if (fileId == null) {
            fileId = "";
        }
        String token = (String) params.get("token");
        String requestSessionId = (String) params.get("sessionId");
        Object expectedToken = this.uploadTokens.get(fileId);
        // The fileId must have a token, the token must match it, and the sessionId must equal the
        // current one. Otherwise the reply is 403 and nothing is read from the body.
        if (expectedToken == null || !expectedToken.equals(token) || !this.uploadSessionId.equals(requestSessionId)) {
            byte[] bytes = "Forbidden".getBytes(TextEncoding.DEFAULT);
            writeResponse(output, 403, "Forbidden", "text/plain", bytes);
            activeSockets.remove(socket);
            return;
        }
        ConcurrentHashMap fileMap = this.fileMap;
        ValuePair entry = (ValuePair) fileMap.get(fileId);
        if (entry == null) {
            entry = new ValuePair("file_" + System.currentTimeMillis(), (long) contentLength);
        }
        String fileName = (String) entry.first;
        // A positive Content-Length wins over the declared size. Example: declared 5000,
        // Content-Length 4800, so 4800 bytes are expected.
        long expected = contentLength > 0 ? contentLength : ((Number) entry.second).longValue();
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        directory.mkdirs();
        String normalized = fileName.replace('\\', '/');
        // A name ending in '/' is treated as a directory. It is created and marked complete, and
        // no body is read.
        boolean isDirectory = normalized.endsWith("/");
        // Drop empty, "." and ".." segments so the path stays inside the downloads folder
        ArrayList segments = new ArrayList();
        for (Object segment : StringUtils.splitChars(normalized, new char[]{'/'})) {
            String part = (String) segment;
            if (part.length() > 0 && !part.equals(".") && !part.equals("..")) {
                segments.add(segment);
            }
        }
        // Example: "a/./b//../c.txt" keeps a, b and c.txt, giving "a/b/c.txt". ".." is dropped,
        // not resolved.
        String relativePath = String.join(File.separator, segments);
        File file;
        // If every segment was dropped, a timestamped name is used directly in Downloads.
        if (relativePath.length() == 0) {
            file = new File(directory, "file_" + System.currentTimeMillis());
        } else {
            file = new File(directory, relativePath);
        }
        Set completed = this.completedFileIds;
        if (isDirectory) {
            file.mkdirs();
            if (fileId.length() > 0) {
                completed.add(fileId);
            }
            byte[] bytes = "{}".getBytes(TextEncoding.DEFAULT);
            writeResponse(output, 200, "OK", "application/json", bytes);
            onFileReceived(file);
            activeSockets.remove(socket);
            return;
        }
        // For nested names the parent folders are created, and the parent becomes the folder for
        // any renamed copy.
        File parentFile = file.getParentFile();
        if (parentFile != null) {
            directory = parentFile;
        }
        directory.mkdirs();
        // Pick "name (n).ext" when the target already exists
        if (file.exists()) {
            String name = file.getName();
            // Example: with "report.pdf" present, the tries are "report (1).pdf", then "report
            // (2).pdf", and so on. A leading dot, as in ".profile", is not treated as an
            // extension.
            int dot = StringUtils.lastIndexOfChar(name, '.', 0, 6);
            String baseName = dot > 0 ? name.substring(0, dot) : name;
            String extension = dot > 0 ? name.substring(dot) : "";
            int counter = 1;
            while (file.exists()) {
                file = new File(directory, baseName + " (" + counter + ")" + extension);
                counter++;
            }
        }
        Set pendingFiles = this.pendingFiles;
        pendingFiles.add(file);
        FileOutputStream fileStream = null;
        try {
            fileStream = new FileOutputStream(file);
            openStreams.add(fileStream);
            byte[] buffer = new byte[65536];
            long lastUpdate = System.currentTimeMillis();
            long received = 0L;
            long lastReported = 0L;
            // Each read asks for at most the remaining expected bytes, so nothing past the
            // expected length is consumed. The loop ends on cancel, end of stream, or once
            // expected is reached.
            while (received < expected) {
                if (this.cancelled.get()) {
                    break;
                }
                int read = inputStream.read(buffer, 0, (int) Math.min(65536L, expected - received));
                if (read == -1) {
                    break;
                }
                fileStream.write(buffer, 0, read);
                received += read;
                long totalReceived = this.bytesReceived.addAndGet(read);
                long now = System.currentTimeMillis();
                long elapsed = now - lastUpdate;
                // Progress is posted at most every 400 ms. Speed is bytes since the last report
                // times 1000 over the elapsed time; for example, 2,000,000 bytes in 500 ms gives
                // 4,000,000 bytes per second.
                if (elapsed >= 400L) {
                    long speed = (received - lastReported) * 1000L / Math.max(1L, elapsed);
                    long total = Math.max(totalReceived, totalBytes);
                    String name = this.sessionName;
                    String label = name.length() == 0 ? fileName : name;
                    int fileCount = Math.max(1, fileMap.size());
                    // The file number shown is one more than the completed count, capped at the
                    // file count.
                    int current = Math.min(fileCount, completed.size() + 1);
                    this.mainHandler.post(new ReportTask(this, label, totalReceived, total, speed, current, fileCount));
                    lastReported = received;
                    lastUpdate = now;
                }
            }
            // Closing and nulling the stream here keeps finally from closing it a second time.
            fileStream.flush();
            fileStream.close();
            openStreams.remove(fileStream);
            fileStream = null;
            // A short body without a cancel goes to the catch block, which deletes the partial
            // file and answers 500.
            if (!this.cancelled.get() && received < expected) {
                throw new IOException("Incomplete transfer");
            }
            // On cancel the partial file is deleted, transferActive cleared, the peer answered 500
            // "Cancelled", and DiscoveryTask variant 4 posted.
            if (this.cancelled.get()) {
                file.delete();
                pendingFiles.remove(file);
                this.transferActive.set(false);
                byte[] bytes = "Cancelled".getBytes(TextEncoding.DEFAULT);
                writeResponse(output, 500, "Cancelled", "text/plain", bytes);
                this.mainHandler.post(new DiscoveryTask(this, 4));
                return;
            }
            // The peer gets its 200 before the media scan. A failed scan is ignored.
            byte[] bytes = "{}".getBytes(TextEncoding.DEFAULT);
            writeResponse(output, 200, "OK", "application/json", bytes);
            try {
                MediaScannerConnection.scanFile(this.context, new String[]{file.getAbsolutePath()}, null, null);
            } catch (Exception ignored) {
            }
            // The fileId is marked complete before onFileReceived, which may then finish the
            // session.
            if (fileId.length() > 0) {
                completed.add(fileId);
            }
            onFileReceived(file);
        } catch (Exception e) {
            if (fileStream != null) {
                fileStream.close();
            }
            file.delete();
            pendingFiles.remove(file);
            String message = e.getMessage();
            byte[] bytes = (message == null ? "Error" : message).getBytes(TextEncoding.DEFAULT);
            writeResponse(output, 500, "Error", "text/plain", bytes);
        } finally {
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (Exception ignored) {
                }
                openStreams.remove(fileStream);
            }
            // Whatever the outcome, the socket and the file leave the tracking sets.
            activeSockets.remove(socket);
            pendingFiles.remove(file);
        }
    }

    /**
     * Announces first. Then, only when a non-loopback address exists, queues TransferTask variant
     * 4 with that address and its prefix.
     */
    public final void requestMulticast() {
        announce();
        String ip = localIpAddress();
        if (ip.equals("127.0.0.1")) {
            return;
        }
        String prefix = StringUtils.addressPrefix(ip);
        TransferTask task = new TransferTask(prefix, ip, this, 4);
        this.executor.execute(task);
    }

    /**
     * Sends at most one announce per peer every 15 seconds, skipping this device and loopback.
     * Example: last sent at 10,000 ms, so 20,000 ms is skipped and 25,000 ms sends. An unknown IP
     * counts as last sent at 0.
     */
    public final void sendAnnounce(int port, String ip, String proto) {
        if (!ip.equals(localIpAddress()) && !ip.equals("127.0.0.1")) {
            long now = System.currentTimeMillis();
            ConcurrentHashMap ipMap = this.lastAnnounced;
            Long lastTime = (Long) ipMap.get(ip);
            // Announce to the same peer at most once every 15 seconds
            if (now - (lastTime != null ? lastTime.longValue() : 0L) >= 15000L) {
                // The time is stored before the registrar runs, so a failed attempt still starts
                // the 15-second wait.
                ipMap.put(ip, now);
                PeerRegistrar registrar = new PeerRegistrar(this, proto, ip, port);
                this.executor.execute(registrar);
            }
        }
    }

    /**
     * An empty list returns without touching transferActive. getAndSet makes a second call during
     * an active transfer return without effect. total sums each FileEntry.size, and
     * TransferStartRunnable is posted before TransferTask variant 3 is queued.
     */
    public final void sendFiles(DeviceInfo target, ArrayList files) {
        if (files.isEmpty() || this.transferActive.getAndSet(true)) {
            return;
        }
        this.cancelled.set(false);
        int size = files.size();
        long total = 0L;
        for (int index = 0; index < size; index++) {
            total += ((FileEntry) files.get(index)).size;
        }
        this.mainHandler.post(new TransferStartRunnable(this, files, target, total, 0));
        this.executor.execute(new TransferTask(target, this, files, 3));
    }

    /**
     * Reads the display name and size from the content resolver. When the cursor is null, empty or
     * missing a column, the defaults are "file" and 0. Any exception returns null. The cursor is
     * closed on both the normal and the throwing path.
     */
    public final FileEntry resolveFile(Uri uri) {
        try {
            Cursor cursor = this.context.getContentResolver().query(uri, null, null, null, null);
            String name = "file";
            long size = 0L;
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int nameIndex = cursor.getColumnIndex("_display_name");
                        int sizeIndex = cursor.getColumnIndex("_size");
                        if (nameIndex != -1) {
                            String displayName = cursor.getString(nameIndex);
                            if (displayName != null) {
                                name = displayName;
                            }
                        }
                        if (sizeIndex != -1) {
                            size = cursor.getLong(sizeIndex);
                        }
                    }
                } catch (Throwable thrown) {
                    CloseableUtils.closeFinally(cursor, thrown);
                    throw thrown;
                }
                cursor.close();
            }
            return new FileEntry(name, size, uri, null, false, null, 40);
        } catch (Exception e) {
            return null;
        }
    }

    public final void startServer() {
        // getAndSet makes repeated starts do nothing until stopServer clears the flag.
        if (this.running.getAndSet(true)) {
            return;
        }
        // Failing to get the Wi-Fi service or the lock is ignored, and multicastLock then stays
        // null.
        try {
            Object systemService = this.context.getApplicationContext().getSystemService("wifi");
            WifiManager wifiManager = systemService instanceof WifiManager ? (WifiManager) systemService : null;
            WifiManager.MulticastLock lock = null;
            if (wifiManager != null) {
                WifiManager.MulticastLock created = wifiManager.createMulticastLock("localsend_multicast");
                if (created != null) {
                    created.setReferenceCounted(true);
                    created.acquire();
                    lock = created;
                }
            }
            this.multicastLock = lock;
        } catch (Exception ignored) {
        }
        Executor executor = this.executor;
        // DiscoveryTask variants 6 and 0 are queued in that order on a four-thread pool, so they
        // may run at the same time. announce then queues variant 1.
        executor.execute(new DiscoveryTask(this, 6));
        executor.execute(new DiscoveryTask(this, 0));
        announce();
    }

    /**
     * Only acts if the server was running. Each resource is released in its own try, so one
     * failure does not skip the rest, and its field is then set to null. Finally the device list
     * is cleared and DiscoveryTask variant 7 posted.
     */
    public final void stopServer() {
        if (!this.running.getAndSet(false)) {
            return;
        }
        cancelTransfer();
        try {
            ServerSocket server = this.httpServer;
            if (server != null) {
                server.close();
            }
        } catch (Exception ignored) {
        }
        this.httpServer = null;
        try {
            MulticastSocket socket = this.multicastSocket;
            if (socket != null) {
                try {
                    // Leaves the multicast group before the socket is closed. A failure to leave
                    // does not stop the close.
                    socket.leaveGroup(InetAddress.getByName("224.0.0.167"));
                } catch (Exception ignored) {
                }
            }
            MulticastSocket current = this.multicastSocket;
            if (current != null) {
                current.close();
            }
        } catch (Exception ignored) {
        }
        this.multicastSocket = null;
        try {
            WifiManager.MulticastLock lock = this.multicastLock;
            if (lock != null && lock.isHeld()) {
                lock.release();
            }
        } catch (Exception ignored) {
        }
        this.multicastLock = null;
        this.devices.clear();
        this.mainHandler.post(new DiscoveryTask(this, 7));
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
