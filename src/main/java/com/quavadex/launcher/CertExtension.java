/*
 * Holds an extension's identifier, critical flag and payload in final fields, with equality,
 * hashing and text over all three.
 */
package com.quavadex.launcher;

public final class CertExtension {
    public final boolean critical;
    public final String id;
    public final Object value;

    public CertExtension(String str, boolean z, Object obj) {
        this.id = str;
        this.critical = z;
        this.value = obj;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CertExtension)) {
            return false;
        }
        CertExtension certExtension = (CertExtension) obj;
        // The id must be non-null here and in hashCode; the payloads are compared through
        // ObjectUtils.c.
        return this.id.equals(certExtension.id) && this.critical == certExtension.critical && ObjectUtils.c(this.value, certExtension.value);
    }

    public int hashCode() {
        // For id hash h with critical true, the result is (h*31+1)*31 plus the value's hash; a
        // null value adds 0.
        int result = ((this.id.hashCode() * 31) + (this.critical ? 1 : 0)) * 31;
        return result + (this.value == null ? 0 : this.value.hashCode());
    }

    public String toString() {
        return "Extension(id=" + this.id + ", critical=" + this.critical + ", value=" + this.value + ")";
    }
}
