/*
 * Immutable value describing one manifest option: a client label with its priority, the manifest
 * URL, the variant URL picked from it, and that variant's height and bandwidth. Equality, hashing
 * and printing each cover all six fields, so two candidates built from identical arguments are
 * equal, hash alike and print alike.
 */
package com.quavadex.launcher;

import kotlin.jvm.internal.Intrinsics;

public final class ManifestCandidate {

    public final String client;

    public final int priority;

    public final String manifestUrl;

    public final String selectedVariantUrl;

    public final int height;

    public final long bandwidth;

    public ManifestCandidate(String client, int priority, String manifestUrl, String selectedVariantUrl, int height, long bandwidth) {
        this.client = client;
        this.priority = priority;
        this.manifestUrl = manifestUrl;
        this.selectedVariantUrl = selectedVariantUrl;
        this.height = height;
        this.bandwidth = bandwidth;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ManifestCandidate)) {
            return false;
        }
        ManifestCandidate candidate = (ManifestCandidate) obj;
        // Intrinsics.areEqual compares the string fields null-safely, so two null URLs count as
        // equal here.
        return Intrinsics.areEqual(this.client, candidate.client)
                && this.priority == candidate.priority
                && Intrinsics.areEqual(this.manifestUrl, candidate.manifestUrl)
                && Intrinsics.areEqual(this.selectedVariantUrl, candidate.selectedVariantUrl)
                && this.height == candidate.height
                && this.bandwidth == candidate.bandwidth;
    }

    @Override
    public int hashCode() {
        // Calls client.hashCode() directly, so hashing needs a non-null client even though equals
        // accepts a null one.
        int hash = this.client.hashCode();
        int combined = FilterModeKt.hashStringCombine(FilterModeKt.hashStringCombine(FilterModeKt.hashIntCombine(this.priority, hash * 31, 31), 31, this.manifestUrl), 31, this.selectedVariantUrl);
        // Long.hashCode folds the two 32-bit halves of bandwidth together; a bandwidth of 5000000
        // fits in the low half and contributes 5000000.
        return Long.hashCode(this.bandwidth) + FilterModeKt.hashIntCombine(this.height, combined, 31);
    }

    @Override
    public String toString() {
        return "ManifestCandidate(client=" + this.client + ", priority=" + this.priority + ", manifestUrl=" + this.manifestUrl
                + ", selectedVariantUrl=" + this.selectedVariantUrl + ", height=" + this.height + ", bandwidth=" + this.bandwidth + ")";
    }
}
