package com.quavadex.launcher;

import javax.net.ssl.SSLSocket;

/**
 * Socket adapters for a bundled Conscrypt provider (org.conscrypt). Its sockets derive from
 * OpenSSLSocketImpl like the Play Services ones, so the adapter is opened the same way.
 */
public final class AlternateProviderAdapter implements SocketAdapterFactory {
    public static final AlternateProviderAdapter factory = new AlternateProviderAdapter();

    @Override
    public boolean isConscryptSocket(SSLSocket socket) {
        return socket.getClass().getName().startsWith("org.conscrypt.");
    }

    @Override
    public SocketAdapter openSocketAdapter(SSLSocket socket) throws NoSuchMethodException {
        return DerType.ADAPTER_0.openSocketAdapter(socket);
    }
}
