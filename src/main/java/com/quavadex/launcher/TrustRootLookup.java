package com.quavadex.launcher;

import java.security.cert.X509Certificate;

/**
 * Finds the trusted CA certificate that issued and signed cert, or null.
 */
public interface TrustRootLookup {
    X509Certificate findByIssuerAndSignature(X509Certificate cert);
}
