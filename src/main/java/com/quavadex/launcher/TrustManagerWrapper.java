/*
 * Checks a server certificate chain for a hostname through Android's X509TrustManagerExtensions
 * and returns the chain that the check yields. Failures surface as SSLPeerUnverifiedException.
 * Equality and hashing rest on the wrapped trust manager's identity.
 */
package com.quavadex.launcher;

import android.net.http.X509TrustManagerExtensions;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

public final class TrustManagerWrapper extends MathUtils {
    public final X509TrustManager trustManager;
    public final X509TrustManagerExtensions trustExtensions;

    public TrustManagerWrapper(X509TrustManager x509TrustManager, X509TrustManagerExtensions x509TrustManagerExtensions) {
        super(0);
        this.trustManager = x509TrustManager;
        this.trustExtensions = x509TrustManagerExtensions;
    }

    @Override
    public final boolean equals(Object obj) {
        // Two wrappers are equal only when they hold the same trust manager instance, matching the
        // identity hash below.
        return (obj instanceof TrustManagerWrapper) && ((TrustManagerWrapper) obj).trustManager == this.trustManager;
    }

    @Override
    public final int hashCode() {
        return System.identityHashCode(this.trustManager);
    }

    @Override
    public final List cleanChain(String hostname, List certs) {
        X509Certificate[] certificates = (X509Certificate[]) certs.toArray(new X509Certificate[0]);
        try {
            // "RSA" is passed as the auth type, and the returned list is the chain as checked by
            // the platform, which may differ from the input.
            List<X509Certificate> trusted = this.trustExtensions.checkServerTrusted(certificates, "RSA", hostname);
            return trusted;
        } catch (CertificateException e) {
            // The original CertificateException stays attached as the cause.
            SSLPeerUnverifiedException unverified = new SSLPeerUnverifiedException(e.getMessage());
            unverified.initCause(e);
            throw sneakyThrow(unverified);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
