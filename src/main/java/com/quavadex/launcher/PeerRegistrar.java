/*
 * Registers this device with a peer at host:port. It builds a JSON body from
 * DeviceServer.buildInfoJson and POSTs it to the LocalSend v2 register path. The preferred scheme
 * is tried first, then the other, stopping at the first successful response. It then sends the
 * same JSON once as a UDP datagram to the same host and port, whatever the HTTP result. A failure
 * while building the body is logged and ends the run. Failures of single attempts are ignored.
 */
package com.quavadex.launcher;

import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.regex.Pattern;

public final class PeerRegistrar implements Runnable {
    public final String address;
    public final int port;
    public final DeviceServer peer;
    public final String scheme;

    public PeerRegistrar(DeviceServer localSendManager, String scheme, String address, int port) {
        this.peer = localSendManager;
        this.scheme = scheme;
        this.address = address;
        this.port = port;
    }

    @Override
    public final void run() {
        DeviceServer deviceServer = this.peer;
        String preferredScheme = this.scheme;
        String host = this.address;
        String json;
        okhttp3.RequestBody requestBody;
        Iterator schemes;
        try {
            json = deviceServer.buildInfoJson().toString();
            okhttp3.MediaType mediaType = okhttp3.MediaType.get("application/json");
            Charset charset = Charsets.UTF_8;
            // charset(null) returns the charset named in the media type, or null if none is named.
            Charset declaredCharset = mediaType.charset(null);
            if (declaredCharset == null) {
                // no charset declared: encode as UTF-8 and state it in the content type
                String withCharset = mediaType + "; charset=utf-8";
                // If the content type with charset cannot be parsed, the body is sent with no
                // media type.
                mediaType = null;
                try {
                    mediaType = okhttp3.MediaType.get(withCharset);
                } catch (IllegalArgumentException ignored) {
                }
            } else {
                charset = declaredCharset;
            }
            byte[] bytes = json.getBytes(charset);
            int length = bytes.length;
            // The range 0..length always fits the array here.
            okhttp3.internal.Util.checkOffsetAndCount(bytes.length, 0L, length);
            requestBody = okhttp3.RequestBody.create(bytes, mediaType, 0, length);
            // Example: "http" gives the order http, https. Any other value, including "https",
            // gives https, http.
            schemes = (preferredScheme.equals("http") ? CollectionsKt.listOf(new String[]{"http", "https"}) : CollectionsKt.listOf(new String[]{"https", "http"})).iterator();
        } catch (Throwable th) {
            Log.e("LocalSendManager", "registerWithPeer error for ".concat(host), th);
            return;
        }
        try {
            // preferred scheme first, then the other one
            while (schemes.hasNext()) {
                String currentScheme = (String) schemes.next();
                try {
                    String url = currentScheme + "://" + host + ":" + this.port + "/api/localsend/v2/register";
                    okhttp3.Request.Builder httpRequestBuilder = new okhttp3.Request.Builder();
                    httpRequestBuilder.url(url);
                    httpRequestBuilder.method("POST", requestBody);
                    okhttp3.Request request = httpRequestBuilder.build();
                    okhttp3.OkHttpClient httpClient = (okhttp3.OkHttpClient) deviceServer.httpClient.getValue();
                    // execute blocks this thread, so the run must not be on the main thread.
                    okhttp3.Response response = httpClient.newCall(request).execute();
                    // isSuccessful means a 2xx status. Other statuses close the response and try
                    // the next scheme.
                    if (response.isSuccessful()) {
                        response.close();
                        break;
                    }
                    response.close();
                } catch (Exception ignored) {
                }
            }
            // announce over UDP as well
            try {
                byte[] payload = json.getBytes(Charsets.UTF_8);
                // The socket is closed in finally, even when address lookup or send fails. Any
                // exception is then swallowed.
                DatagramSocket datagramSocket = new DatagramSocket();
                try {
                    datagramSocket.send(new DatagramPacket(payload, payload.length, InetAddress.getByName(host), this.port));
                } finally {
                    datagramSocket.close();
                }
            } catch (Exception ignored) {
            }
        } catch (Throwable th) {
            Log.e("LocalSendManager", "registerWithPeer error for ".concat(host), th);
        }
    }
}
