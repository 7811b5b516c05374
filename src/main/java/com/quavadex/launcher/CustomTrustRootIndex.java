/*
 * Wraps an X509TrustManager together with a reflected lookup Method and answers issuer queries by
 * invoking that method with the certificate. A non-null result is cast to TrustAnchor and its
 * trusted certificate is returned; a null result or an exception thrown inside the method gives
 * null. equals and hashCode use both fields, so two indexes match only when they share the manager
 * and the method.
 */
package com.quavadex.launcher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * A trust root index that looks for matching CA certificates in the provided TrustManager using its
 * findByIssuerAndSignature method.
 */
public final class CustomTrustRootIndex implements TrustRootLookup {

    public final X509TrustManager trustManager;
    /**
     * Must accept one X509Certificate argument and return a TrustAnchor or null; any other return
     * type fails the cast below with ClassCastException.
     */
    public final Method findByIssuerAndSignatureMethod;

    public CustomTrustRootIndex(X509TrustManager trustManager, Method findByIssuerAndSignatureMethod) {
        this.trustManager = trustManager;
        this.findByIssuerAndSignatureMethod = findByIssuerAndSignatureMethod;
    }

    @Override
    public final X509Certificate findByIssuerAndSignature(X509Certificate cert) {
        try {
            Object trustAnchor = findByIssuerAndSignatureMethod.invoke(trustManager, cert);
            // A null anchor means no trusted CA matched, and the caller sees null.
            return trustAnchor != null
                    ? ((TrustAnchor) trustAnchor).getTrustedCert()
                    : null;
        } catch (IllegalAccessException e) {
            // Being unable to call the method is treated as a programming error rather than a
            // lookup miss, so an AssertionError is thrown.
            throw new AssertionError("unable to get issues and signature", e);
        } catch (InvocationTargetException e) {
            // An exception thrown by the lookup itself is reported as no match.
            return null;
        }
    }

    @Override public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CustomTrustRootIndex)) return false;
        CustomTrustRootIndex that = (CustomTrustRootIndex) o;
        return RuntimeChecks.areEqual(trustManager, that.trustManager)
                && findByIssuerAndSignatureMethod.equals(that.findByIssuerAndSignatureMethod);
    }

    @Override public final int hashCode() {
        // trustManager is dereferenced here, so hashing requires it to be non-null.
        int result = trustManager.hashCode();
        result = 31 * result + findByIssuerAndSignatureMethod.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "CustomTrustRootIndex(trustManager=" + this.trustManager + ", findByIssuerAndSignatureMethod=" + this.findByIssuerAndSignatureMethod + ")";
    }
}
