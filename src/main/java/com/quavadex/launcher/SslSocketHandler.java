/*
 * Contract for per-socket TLS handling: test whether a socket matches, apply a hostname and
 * protocol list, and read back its protocol.
 */
package com.quavadex.launcher;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

public interface SslSocketHandler {
    boolean matches(SSLSocket socket);

    String getProtocol(SSLSocket socket) throws NoSuchMethodException;

    boolean isAvailable();

    void configure(SSLSocket socket, String hostname, List protocols) throws IOException, NoSuchMethodException;
}
