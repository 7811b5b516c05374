/*
 * Immutable pair of a type string and a value of any kind, with equality and hashing over both
 * fields so instances can serve as map keys or set members.
 */
package com.quavadex.launcher;

public final class AttributeTypeAndValue {
    public final String type;
    public final Object value;

    public AttributeTypeAndValue(Object value, String type) {
        this.type = type;
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        boolean result;
        if (this != other) {
            if (other instanceof AttributeTypeAndValue) {
                AttributeTypeAndValue attributeTypeAndValue = (AttributeTypeAndValue) other;
                // type is dereferenced directly and so must be non-null, while value is compared
                // through ObjectUtils.areEqual.
                if (type.equals(attributeTypeAndValue.type) && ObjectUtils.areEqual(value, attributeTypeAndValue.value)) {
                    result = true;
                    return result;
                }
            }
            result = false;
        }
        else result = true;
        return result;
    }

    @Override
    public final int hashCode() {
        // A null value contributes 0, so a pair of "x" and null hashes to 31 * "x".hashCode().
        return this.value == null ? (31 * this.type.hashCode() + 0) : (31 * this.type.hashCode() + this.value.hashCode());
    }

    @Override
    public final String toString() {
        return "AttributeTypeAndValue(type=" + this.type + ", value=" + this.value + ")";
    }
}
