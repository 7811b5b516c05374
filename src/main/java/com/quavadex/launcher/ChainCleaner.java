/*
 * Rebuilds a presented certificate chain from the leaf toward a trusted root. Each step asks the
 * TrustRootLookup for a trusted issuer of the newest certificate; if there is none, it takes from
 * the remaining presented certificates one whose subject matches the issuer and whose key verifies
 * the signature. The walk ends at a self-signed trusted certificate, or when no issuer remains
 * after a trusted one was reached; otherwise SSLPeerUnverifiedException is thrown. Equality and
 * hash code depend only on the lookup.
 */
package com.quavadex.launcher;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class ChainCleaner extends MathUtils {
    public final TrustRootLookup rootFinder;

    public ChainCleaner(TrustRootLookup rootFinder) {
        super(0);
        this.rootFinder = rootFinder;
    }

    @Override
    public final List cleanChain(String s, List list) throws SSLPeerUnverifiedException {
        boolean foundTrustedCert = false;
        // The deque holds presented certificates not yet placed in the chain, and its first
        // element is taken as the leaf; an empty list makes removeFirst throw
        // NoSuchElementException.
        ArrayDeque queue = new ArrayDeque(list);
        ArrayList trustedChain = new ArrayList();
        Object obj = queue.removeFirst();
        obj.getClass();
        trustedChain.add(obj);
        // At most nine steps are tried, each adding at most one certificate, before the chain is
        // rejected as too long.
        for (int i = 0; i < 9; i++) {
            Object o = trustedChain.get(trustedChain.size() - 1);
            o.getClass();
            X509Certificate  cert = (X509Certificate) o;
            X509Certificate trusted = this.rootFinder.findByIssuerAndSignature(cert);
            if (trusted == null) {
                Iterator iterator = queue.iterator();
                iterator.getClass();
                while(true) {
                    if (!iterator.hasNext()) {
                        // No presented certificate continues the chain, which is accepted only if
                        // a trusted certificate was reached in an earlier step.
                        if (foundTrustedCert) {
                            return trustedChain;
                        } else {
                            throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + cert);
                        }
                    }

                    Object  next = iterator.next();
                    next.getClass();
                    X509Certificate candidate = (X509Certificate) next;
                    // A candidate must match by name and must also have signed the current
                    // certificate; one failing verification is skipped. The match is removed from
                    // the deque so it cannot be used twice.
                    if (ObjectUtils.areEqual(cert.getIssuerDN(), candidate.getSubjectDN())) {
                        try {
                            cert.verify(candidate.getPublicKey());
                        } catch (GeneralSecurityException generalSecurityException) {
                            continue;
                        }
                        iterator.remove();
                        trustedChain.add(candidate);
                        break;
                    }
                }
            } else {
                // A leaf that is itself the trusted certificate is not added a second time.
                if (trustedChain.size() > 1 || !cert.equals(trusted)) {
                    trustedChain.add(trusted);
                }
                // A trusted certificate that is self-issued and verifies with its own key is a
                // root, so the chain is complete.
                if (ObjectUtils.areEqual(trusted.getIssuerDN(), trusted.getSubjectDN())) {
                    try {
                        trusted.verify(trusted.getPublicKey());
                        return trustedChain;
                    } catch (GeneralSecurityException generalSecurityException2) {
                        // Not signed by its own key; keep walking the chain.
                    }
                }
                // Records that a trusted certificate was reached, so a later step finding no
                // further issuer still succeeds.
                foundTrustedCert = true;
            }
        }
        throw new SSLPeerUnverifiedException("Certificate chain too long: " + trustedChain);
    }

    @Override
    public final boolean equals(Object obj) {
        boolean result;
        if (obj == this) {
            result = true;
        } else {
            // Equality uses only the lookup, the same field hashCode uses, keeping the two
            // consistent.
            result = obj instanceof ChainCleaner && ObjectUtils.areEqual(((ChainCleaner) obj).rootFinder, this.rootFinder);
        }
        return result;
    }

    @Override
    public final int hashCode() {
        return this.rootFinder.hashCode();
    }
}
