/*
 * Builds the Android TLS platform from a fixed list of candidate socket adapters. Only the
 * adapters that report support when the object is built are kept. Protocol configuration and
 * protocol selection for a socket both go to the first kept adapter that matches it, in candidate
 * order. When no adapter matches, configuration does nothing and selection returns null.
 * Certificate cleaning uses a wrapper backed by the platform X509TrustManagerExtensions when one
 * can be built, and cleartext checks go straight to the system NetworkSecurityPolicy.
 */
package com.quavadex.launcher;

import android.net.http.X509TrustManagerExtensions;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

/**
 * Android TLS platform: delegates protocol configuration and selection to the first supported
 * socket adapter that matches the socket, and asks the system network security policy about cleartext traffic.
 */
public final class AndroidTlsPlatform extends TlsPlatform {
    /**
     * True only on a Dalvik VM at API level 29 or higher, and decides whether the
     * AndroidSocketAdapter candidate exists at all.
     */
    public static final boolean isSdk29Plus = OperationManager.isDalvikVm() && Build.VERSION.SDK_INT >= 29;
    public final ArrayList providers;

    public AndroidTlsPlatform() {
        SocketAdapter[] candidates = new SocketAdapter[] {
            (!isSdk29Plus) ? null : new AndroidSocketAdapter(),
            new LazySocketAdapter(DefaultProviderAdapter.factory),
            new LazySocketAdapter(AlternateProviderAdapter.factory),
            new LazySocketAdapter(BcAlpnSupport.DEFAULT)
        };
        // Removes the null slot left when isSdk29Plus is false, so three or four candidates
        // remain, in their declared order.
        ArrayList socketProviders = CollectionUtils2.listOfNotNull(candidates);
        ArrayList allowedProviders = new ArrayList();

        // isSupported is asked once, here, so an adapter that is unsupported at construction is
        // never consulted later.
        for (Object obj : socketProviders) {
            if (((SocketAdapter) obj).isSupported()) {
                allowedProviders.add(obj);
            }
        }
        this.providers = allowedProviders;
    }

    @Override
    public final MathUtils buildCertificateCleaner(X509TrustManager trustManager) {
        X509TrustManagerExtensions extensions = null;
        // The extensions constructor throws IllegalArgumentException for a trust manager it cannot
        // wrap, and that case falls back to the superclass cleaner.
        try {
            extensions = new X509TrustManagerExtensions(trustManager);
        } catch (IllegalArgumentException ignored) {}
        if (extensions != null) {
            return new TrustManagerWrapper(trustManager, extensions);
        }
        return super.buildCertificateCleaner(trustManager);
    }

    @Override
    public final void configureTlsProtocols(SSLSocket socket, String hostname, List protocols) throws IOException, NoSuchMethodException {
        Object result = null;
        // The first match wins, so the candidate order in the constructor sets which adapter has
        // priority.
        for (Object element : providers) {
            if (((SocketAdapter) element).matchesSocket(socket)) {
                result = element;
                break;
            }
        }
        SocketAdapter socketAdapter = (SocketAdapter) result;
        if (socketAdapter != null) {
            socketAdapter.configureProtocols(socket, hostname, protocols);
        }
    }

    @Override
    public final String selectProtocol(SSLSocket socket) throws NoSuchMethodException {
        Object result = null;
        for (Object element : providers) {
            if (((SocketAdapter) element).matchesSocket(socket)) {
                result = element;
                break;
            }
        }
        SocketAdapter socketAdapter = (SocketAdapter) result;
        if (socketAdapter != null) {
            return socketAdapter.getSelectedProtocol(socket);
        }
        return null;
    }

    @Override
    public final boolean isCleartextPermitted(String hostname) {
        // The system policy decides per host, so the answer can differ between hostnames.
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
    }
}
