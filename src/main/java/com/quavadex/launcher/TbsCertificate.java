/*
 * Holds the parsed body of an X.509 certificate, the part covered by its signature, as an
 * immutable value with structural equality. equals compares every field. It uses a null-tolerant
 * helper where a field may be absent or compared loosely. hashCode combines the same fields in
 * constructor order with the multiplier 31, and toString prints them all.
 */
package com.quavadex.launcher;

import java.math.BigInteger;
import java.util.List;

public final class TbsCertificate {
    public final List extensions;
    /**
     * The issuer and subject unique IDs are optional and may be null. equals and hashCode both
     * handle null.
     */
    public final BitString issuerUniqueID;
    public final List issuer;
    public final Validity validity;
    public final List subject;
    public final PublicKeyInfo subjectPublicKeyInfo;
    public final BitString subjectUniqueID;
    public final long version;
    /**
     * An arbitrary-precision integer, because certificate serial numbers can be longer than a long
     * can hold.
     */
    public final BigInteger serialNumber;
    public final AlgorithmIdentifier signature;

    public TbsCertificate(long version, BigInteger serialNumber, AlgorithmIdentifier signature, List issuer, Validity validity, List subject, PublicKeyInfo subjectPublicKeyInfo, BitString issuerUniqueID, BitString subjectUniqueID, List extensions) {
        this.version = version;
        this.serialNumber = serialNumber;
        this.signature = signature;
        this.issuer = issuer;
        this.validity = validity;
        this.subject = subject;
        this.subjectPublicKeyInfo = subjectPublicKeyInfo;
        this.issuerUniqueID = issuerUniqueID;
        this.subjectUniqueID = subjectUniqueID;
        this.extensions = extensions;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TbsCertificate)) {
            return false;
        }
        TbsCertificate tbsCert = (TbsCertificate) obj;
        // Every field must match. Issuer, subject, key info and both unique IDs go through
        // ObjectUtils.areEqual, while the other fields call equals directly on this instance's
        // value.
        if (version == tbsCert.version && serialNumber.equals(tbsCert.serialNumber) && signature.equals(tbsCert.signature) && ObjectUtils.areEqual(issuer, tbsCert.issuer) && validity.equals(tbsCert.validity) && ObjectUtils.areEqual(subject, tbsCert.subject) && ObjectUtils.areEqual(subjectPublicKeyInfo, tbsCert.subjectPublicKeyInfo) && ObjectUtils.areEqual(issuerUniqueID, tbsCert.issuerUniqueID) && ObjectUtils.areEqual(subjectUniqueID, tbsCert.subjectUniqueID) && extensions.equals(tbsCert.extensions)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Fields are combined in constructor order, each step multiplying by 31. The long version
        // is cast to int first, so versions that differ only in their high 32 bits hash alike.
        int hashCode = ((int) version) * 31;
        int hashCode2 = hashCode + serialNumber.hashCode();
        int hashCode3 = (hashCode2 * 31) + signature.hashCode();
        int hashCode4 = (hashCode3 * 31) + issuer.hashCode();
        int hashCode5 = (hashCode4 * 31) + validity.hashCode();
        int hashCode6 = (hashCode5 * 31) + subject.hashCode();
        int hashCode7 = (hashCode6 * 31) + subjectPublicKeyInfo.hashCode();
        // A null unique ID adds 0, which matches the null-tolerant comparison in equals.
        int hashCode8 = (hashCode7 * 31) + (issuerUniqueID == null ? 0 : issuerUniqueID.hashCode());
        int hashCode9 = (hashCode8 * 31) + (subjectUniqueID == null ? 0 : subjectUniqueID.hashCode());
        return (hashCode9 * 31) + extensions.hashCode();
    }

    @Override
    public final String toString() {
        return "TbsCertificate(version=" + version + ", serialNumber=" + serialNumber + ", signature=" + signature + ", issuer=" + issuer + ", validity=" + validity + ", subject=" + subject + ", subjectPublicKeyInfo=" + subjectPublicKeyInfo + ", issuerUniqueID=" + issuerUniqueID + ", subjectUniqueID=" + subjectUniqueID + ", extensions=" + extensions + ")";
    }
}
