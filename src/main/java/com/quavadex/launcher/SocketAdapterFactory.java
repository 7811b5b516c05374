package com.quavadex.launcher;

import javax.net.ssl.SSLSocket;

/**
 * Makes the TLS socket adapter for a provider's sockets on first use: whether a socket belongs to
 * the provider, and the adapter that configures ALPN on such sockets.
 */
public interface SocketAdapterFactory {
    boolean isConscryptSocket(SSLSocket socket);

    SocketAdapter openSocketAdapter(SSLSocket socket) throws NoSuchMethodException;
}
