/*
 * Sets TLS options on sockets of one class through reflected methods. The constructor looks up all
 * four methods at once, so a class missing any of them fails with NoSuchMethodException before any
 * socket is touched. Each socket method first checks matchesSocket, so sockets of other classes
 * are left alone: getSelectedProtocol gives null and configureProtocols does nothing.
 */
package com.quavadex.launcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * TLS adapter for sockets of one OpenSSLSocketImpl class (Conscrypt in Play services): turns on
 * session tickets and SNI, and sets and reads ALPN protocols through that class's methods, found
 * by reflection.
 */
public final class OpenSslSocketAdapter implements SocketAdapter {
    public final Class<?> sslSocketClass;
    private final Method setUseSessionTickets;
    private final Method setHostname;
    private final Method getAlpnSelectedProtocol;
    private final Method setAlpnProtocols;

    public OpenSslSocketAdapter(Class<?> sslSocketClass) throws NoSuchMethodException {
        this.sslSocketClass = sslSocketClass;
        // getDeclaredMethod finds setUseSessionTickets only when sslSocketClass itself declares
        // it, at any access level. The other three use getMethod, which also finds public
        // inherited methods.
        this.setUseSessionTickets = sslSocketClass.getDeclaredMethod("setUseSessionTickets", boolean.class);
        this.setHostname = sslSocketClass.getMethod("setHostname", String.class);
        this.getAlpnSelectedProtocol = sslSocketClass.getMethod("getAlpnSelectedProtocol");
        this.setAlpnProtocols = sslSocketClass.getMethod("setAlpnProtocols", byte[].class);
    }

    @Override
    public final boolean isSupported() {
        return true;
    }

    @Override
    public final boolean matchesSocket(SSLSocket socket) {
        return this.sslSocketClass.isInstance(socket);
    }

    @Override
    public final String getSelectedProtocol(SSLSocket socket) {
        if (!matchesSocket(socket)) {
            return null;
        }
        try {
            byte[] protocol = (byte[]) this.getAlpnSelectedProtocol.invoke(socket);
            // The negotiated protocol arrives as raw bytes and is decoded as UTF-8; a null result
            // stays null.
            return protocol != null ? new String(protocol, StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final void configureProtocols(SSLSocket socket, String hostname, List protocols) throws IOException {
        if (!matchesSocket(socket)) {
            return;
        }
        try {
            this.setUseSessionTickets.invoke(socket, Boolean.TRUE);
            if (hostname != null) {
                this.setHostname.invoke(socket, hostname);
            }
            // ALPN wire format: each protocol name prefixed by its length byte; http/1.0 is left out.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Example: protocols h2 and http/1.1 give 12 bytes,
            // 2,'h','2',8,'h','t','t','p','/','1','.','1'.
            for (Object protocol : protocols) {
                String name = protocol.toString();
                if (name.equals("http/1.0")) {
                    continue;
                }
                out.write(name.length());
                byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
                out.write(bytes, 0, bytes.length);
            }
            // All names go to the socket in one call, so the order of protocols is kept as given.
            this.setAlpnProtocols.invoke(socket, out.toByteArray());
        } catch (IllegalAccessException | java.lang.reflect.InvocationTargetException e) {
            // Reflection failures are rethrown as AssertionError rather than as IOException.
            throw new AssertionError(e);
        }
    }
}
