/*
 * Value that pairs an AlgorithmIdentifier with a BitString key; it is compared, hashed and printed
 * by both fields.
 */
package com.quavadex.launcher;

public final class PublicKeyInfo {
    public final AlgorithmIdentifier algorithm;
    public final BitString subjectPublicKey;

    public PublicKeyInfo(AlgorithmIdentifier algorithmIdentifier, BitString bitString) {
        this.algorithm = algorithmIdentifier;
        this.subjectPublicKey = bitString;
    }

    /**
     * Equal only to another PublicKeyInfo whose algorithm and key are both equal. A null field on
     * this side would throw here.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof PublicKeyInfo) {
            PublicKeyInfo publicKeyInfo = (PublicKeyInfo) obj;
            if (this.algorithm.equals(publicKeyInfo.algorithm) && this.subjectPublicKey.equals(publicKeyInfo.subjectPublicKey)) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final int hashCode() {
        // The hash is the algorithm hash times 31 plus the key hash, built from the same two
        // fields that equals compares.
        return this.subjectPublicKey.hashCode() + (this.algorithm.hashCode() * 31);
    }

    public final String toString() {
        // The printed name is SubjectPublicKeyInfo rather than the class name.
        return "SubjectPublicKeyInfo(algorithm=" + this.algorithm + ", subjectPublicKey=" + this.subjectPublicKey + ")";
    }
}
