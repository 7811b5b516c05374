/*
 * Value type pairing an algorithm name with an optional parameters object, with equality, hashing
 * and a readable string built from both fields.
 */
package com.quavadex.launcher;

public final class AlgorithmIdentifier {
    public final String algorithm;
    public final Object parameters;

    /**
     * Arguments come parameters first, then the algorithm name, the reverse of the field order.
     */
    public AlgorithmIdentifier(Object obj, String str) {
        this.algorithm = str;
        this.parameters = obj;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof AlgorithmIdentifier) {
                AlgorithmIdentifier algorithmIdentifier = (AlgorithmIdentifier) obj;
                // algorithm is dereferenced directly here and in hashCode, so it must be non-null;
                // parameters may be null.
                if (this.algorithm.equals(algorithmIdentifier.algorithm) && zw.c(this.parameters, algorithmIdentifier.parameters)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The algorithm hash is scaled by 31 before the parameters hash is added; null parameters
        // add 0.
        int hashCode = this.algorithm.hashCode() * 31;
        Object obj = this.parameters;
        return hashCode + (obj != null ? obj.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "AlgorithmIdentifier(algorithm=" + this.algorithm + ", parameters=" + this.parameters + ")";
    }
}
