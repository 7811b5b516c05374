package com.quavadex.launcher;

/**
 * Hash step of the generated hashCode methods: adds the value's hash to the running hash and
 * multiplies by the factor, (hash + value.hashCode()) * factor.
 */
public final class HashCodes {
    private HashCodes() {
    }

    public static int combine(int hash, int factor, Object value) {
        return (hash + value.hashCode()) * factor;
    }
}
