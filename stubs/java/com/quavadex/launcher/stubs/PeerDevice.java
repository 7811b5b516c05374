package com.quavadex.launcher.stubs;

import android.app.Activity;

import com.quavadex.launcher.DeviceInfo;
import com.quavadex.launcher.DeviceServer;
import com.quavadex.launcher.FileEntry;

import org.json.JSONObject;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The other device of a transfer: a second instance of the app's own LocalSend server and client on this machine,
 * at 127.0.0.2 (loopback only). It sends made-up files of stubs/data/storage to the app's server at
 * 127.0.0.1:53317, and announces itself (a UDP datagram to 127.0.0.1:53317) with its own server on
 * 127.0.0.2:53318 (plain HTTP; the app's own request handling), which saves what the app sends it.
 */
public final class PeerDevice {

    public static final String ADDRESS = "127.0.0.2";
    public static final int PORT = 53318;
    private static DeviceServer peer;
    private static ServerSocket server;

    private PeerDevice() {
    }

    /** Starts the peer's server (once) and announces the peer to this device. */
    public static DeviceServer announce(Activity activity) throws Exception {
        if (peer == null) {
            peer = new DeviceServer(activity);
        }
        if (server == null) {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getByName(ADDRESS), PORT));
            Thread accept = new Thread(() -> {
                while (!server.isClosed()) {
                    try {
                        Socket socket = server.accept();
                        peer.executor.execute(() -> peer.handleConnection(socket));
                    } catch (Exception e) {
                        return;
                    }
                }
            }, "peer-device");
            accept.setDaemon(true);
            accept.start();
        }
        JSONObject info = new JSONObject().put("alias", "Living Room Phone").put("version", "2.0")
                .put("deviceModel", "Pixel").put("deviceType", "mobile").put("fingerprint", "peer-fingerprint")
                .put("port", PORT).put("protocol", "http").put("announce", true);
        byte[] payload = info.toString().getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(ADDRESS), 0))) {
            socket.send(new DatagramPacket(payload, payload.length, InetAddress.getLoopbackAddress(), 53317));
        }
        return peer;
    }

    /**
     * Sends the file at PATH (under stubs/data/storage) to this device's server, whose fingerprint it reads from
     * the server's info answer as a real peer does; returns the peer's client.
     */
    public static DeviceServer send(Activity activity, String path) throws Exception {
        if (peer == null) {
            peer = new DeviceServer(activity);
        }
        File file = new File(StubServer.dir(), "data/storage/" + path);
        ArrayList<FileEntry> files = new ArrayList<>();
        files.add(new FileEntry(file.getName(), file.length(), null, file, false, null, 52));
        String fingerprint;
        try (okhttp3.Response info = ((okhttp3.OkHttpClient) peer.httpClient.get()).newCall(new okhttp3.Request.Builder()
                .url("https://127.0.0.1:53317/api/localsend/v2/info").build()).execute()) {
            fingerprint = new JSONObject(info.body().string()).getString("fingerprint");
        }
        peer.sendFiles(new DeviceInfo("127.0.0.1", 53317, "Living Room Phone", "Pixel", "mobile", fingerprint, "https"), files);
        return peer;
    }
}
