package com.quavadex.launcher;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * Configures ALPN on one family of TLS sockets and reads the negotiated protocol back.
 */
public interface SocketAdapter {
    boolean isSupported();

    boolean matchesSocket(SSLSocket socket);

    /**
     * The negotiated application protocol, or null when none was selected.
     */
    String getSelectedProtocol(SSLSocket socket) throws NoSuchMethodException;

    void configureProtocols(SSLSocket socket, String hostname, List protocols) throws IOException, NoSuchMethodException;
}
