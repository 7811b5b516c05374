/*
 * Socket adapter that asks the factory for its real delegate on first use and forwards protocol
 * selection and configuration to it. Both forwarding methods get the delegate through getDelegate;
 * while the factory has not accepted a socket they return null or do nothing instead of failing.
 */
package com.quavadex.launcher;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * Socket adapter built on first use from a factory, for socket classes that may be missing until
 * a provider is installed.
 */
public final class LazySocketAdapter implements SocketAdapter {
    public final SocketAdapterFactory factory;
    public SocketAdapter delegate;

    public LazySocketAdapter(SocketAdapterFactory factory) {
        this.factory = factory;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean matchesSocket(SSLSocket socket) {
        return this.factory.isConscryptSocket(socket);
    }

    /**
     * Synchronized so that concurrent first calls create only one delegate. Once it is set, every
     * later socket reuses it without asking the factory again.
     */
    private synchronized SocketAdapter getDelegate(SSLSocket socket) throws NoSuchMethodException {
        if (this.delegate == null && this.factory.isConscryptSocket(socket)) {
            this.delegate = this.factory.openSocketAdapter(socket);
        }
        return this.delegate;
    }

    @Override
    public String getSelectedProtocol(SSLSocket socket) throws NoSuchMethodException {
        SocketAdapter adapter = getDelegate(socket);
        return adapter != null ? adapter.getSelectedProtocol(socket) : null;
    }

    @Override
    public void configureProtocols(SSLSocket socket, String hostname, List protocols) throws IOException, NoSuchMethodException {
        SocketAdapter adapter = getDelegate(socket);
        if (adapter != null) {
            adapter.configureProtocols(socket, hostname, protocols);
        }
    }
}
