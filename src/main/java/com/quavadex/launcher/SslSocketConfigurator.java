package com.quavadex.launcher;

import javax.net.ssl.SSLSocket;

public final class SslSocketConfigurator implements SocketAdapterFactory {
    @Override
    public final SocketAdapter openSocketAdapter(SSLSocket socket) {
        return new BcAlpnSupport();
    }

    @Override
    public final boolean isConscryptSocket(SSLSocket socket) {
        // The provider flag is read, but no socket is ever matched.
        boolean supported = BcPlatform.isSupported;
        return false;
    }
}
