package com.quavadex.launcher;

import java.io.IOException;
import java.lang.reflect.Method;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

/**
 * TLS features of the running platform. This base configures no ALPN and permits cleartext;
 * instance is the Android platform when running on the Dalvik VM.
 */
public class TlsPlatform {
    public static final TlsPlatform instance = OperationManager.isDalvikVm() ? new AndroidTlsPlatform() : new TlsPlatform();

    /**
     * Cleans a server's certificate chain down to a trusted root.
     */
    public MathUtils buildCertificateCleaner(X509TrustManager trustManager) {
        return new ChainCleaner(buildTrustRootIndex(trustManager));
    }

    /**
     * Uses the trust manager's own lookup when it has one, else searches its accepted issuers
     * for a subject equal to the certificate's issuer whose key verifies the signature.
     */
    public TrustRootLookup buildTrustRootIndex(X509TrustManager trustManager) {
        try {
            Method method = trustManager.getClass().getDeclaredMethod("findTrustAnchorByIssuerAndSignature", X509Certificate.class);
            method.setAccessible(true);
            return new CustomTrustRootIndex(trustManager, method);
        } catch (NoSuchMethodException e) {
            final X509Certificate[] accepted = trustManager.getAcceptedIssuers();
            return cert -> {
                for (X509Certificate ca : accepted) {
                    if (!ca.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
                        continue;
                    }
                    try {
                        PublicKey key = ca.getPublicKey();
                        cert.verify(key);
                        return ca;
                    } catch (Exception ignored) {
                        // Not signed by this CA
                    }
                }
                return null;
            };
        }
    }

    public void configureTlsProtocols(SSLSocket socket, String hostname, List protocols) throws IOException, NoSuchMethodException {
    }

    /**
     * The negotiated application protocol, or null when the platform cannot tell.
     */
    public String selectProtocol(SSLSocket socket) throws NoSuchMethodException {
        return null;
    }

    public boolean isCleartextPermitted(String hostname) {
        return true;
    }
}
