/*
 * Adapts Bouncy Castle JSSE sockets for ALPN: it reads the negotiated application protocol,
 * reports support from BcPlatform, and writes the offered protocols through BCSSLParameters.
 */
package com.quavadex.launcher;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.bouncycastle.jsse.BCSSLParameters;
import org.bouncycastle.jsse.BCSSLSocket;

public final class BcAlpnSupport implements SocketAdapter {
    public static final SslSocketConfigurator DEFAULT = new SslSocketConfigurator();

    @Override
    public final boolean matchesSocket(SSLSocket socket) {
        return false;
    }

    @Override
    public final String getSelectedProtocol(SSLSocket socket) {
        // The cast requires a Bouncy Castle socket; any other SSLSocket throws ClassCastException.
        // An empty protocol string is returned as null, the same as no negotiation.
        String applicationProtocol = ((BCSSLSocket) socket).getApplicationProtocol();
        if (applicationProtocol == null || applicationProtocol.equals("")) {
            applicationProtocol = null;
        }
        return applicationProtocol;
    }

    @Override
    public final boolean isSupported() {
        return BcPlatform.isSupported;
    }

    @Override
    public final void configureProtocols(SSLSocket socket, String host, List list) {
        if (matchesSocket(socket)) {
            TlsPlatform platform = TlsPlatform.instance;
            BCSSLSocket bcSocket = (BCSSLSocket) socket;
            BCSSLParameters parameters = bcSocket.getParameters();
            // Protocols pass through OperationManager.filterProtocols before becoming an array,
            // and the parameters object is then set back on the socket so the change applies.
            parameters.setApplicationProtocols((String[]) OperationManager.filterProtocols(list).toArray(new String[0]));
            bcSocket.setParameters(parameters);
        }
    }
}
