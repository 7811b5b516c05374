/*
 * Value pair of encoded bytes and a count of unused bits, compared and hashed on both fields.
 */
package com.quavadex.launcher;

public final class BitString {
    public final Base64Source byteString;
    public final int unusedBitsCount;

    public BitString(Base64Source byteString, int unusedBitsCount) {
        this.byteString = byteString;
        this.unusedBitsCount = unusedBitsCount;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BitString)) {
            return false;
        }
        BitString bitString = ((BitString) obj);
        if (!zw.c(this.byteString, bitString.byteString)) {
            return false;
        }
        if (this.unusedBitsCount != bitString.unusedBitsCount) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // byteString must be non-null here; the unused-bits count is added unscaled, so (b, 3)
        // hashes exactly 3 higher than (b, 0).
        return (this.byteString.hashCode() * 31) + this.unusedBitsCount;
    }

    @Override
    public final String toString() {
        return "BitString(byteString=" + this.byteString + ", unusedBitsCount=" + this.unusedBitsCount + ")";
    }
}
