/*
 * Carries two possibly null values with value equality: pairs are equal when both slots match
 * under Objects.equals.
 */
package com.quavadex.launcher;

/**
 * Two values carried together (a name and a size, a key and a value).
 */
public final class ValuePair {
    public final Object first;
    public final Object second;

    public ValuePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ValuePair)) {
            return false;
        }
        ValuePair other = (ValuePair) o;
        return java.util.Objects.equals(first, other.first) && java.util.Objects.equals(second, other.second);
    }

    @Override
    public final int hashCode() {
        // A null slot hashes as 0, matching equals, which treats two nulls as equal; for first "a"
        // (hash 97) and second null the result is 97 * 31 = 3007.
        return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
    }

    @Override
    public final String toString() {
        return "(" + first + ", " + second + ')';
    }
}
