/*
 * Holds a certificate as its to-be-signed part, signature algorithm and signature bits, and
 * compares and hashes by all three.
 */
package com.quavadex.launcher;

public final class Certificate {
    public final AlgorithmIdentifier signatureAlgorithm;
    public final BitString signatureValue;
    public final TbsCertificate tbsCertificate;

    public Certificate(TbsCertificate tbsCertificate, AlgorithmIdentifier algorithmIdentifier, BitString bitString) {
        this.tbsCertificate = tbsCertificate;
        this.signatureAlgorithm = algorithmIdentifier;
        this.signatureValue = bitString;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Certificate)) {
            return false;
        }
        Certificate certificate = (Certificate) obj;
        // Fields are compared in order with equals, so any null field in this object makes equals
        // throw.
        return this.tbsCertificate.equals(certificate.tbsCertificate) && this.signatureAlgorithm.equals(certificate.signatureAlgorithm) && this.signatureValue.equals(certificate.signatureValue);
    }

    @Override
    public final int hashCode() {
        // Uses the 31-multiplier scheme in field order tbsCertificate, signatureAlgorithm,
        // signatureValue, so equal certificates hash alike; a null field throws.
        return this.signatureValue.hashCode() + ((this.signatureAlgorithm.hashCode() + (this.tbsCertificate.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Certificate(tbsCertificate=" + this.tbsCertificate + ", signatureAlgorithm=" + this.signatureAlgorithm + ", signatureValue=" + this.signatureValue + ")";
    }
}
