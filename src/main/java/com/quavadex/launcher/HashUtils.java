package com.quavadex.launcher;

/**
 * Steps of a data-class style hash: add the next field's hash to the running value, then multiply.
 * A null field adds 0; a boolean adds Boolean.hashCode.
 */
public final class HashUtils {
    private HashUtils() {
    }

    public static int hashStringCombine(int accumulated, int multiplier, String value) {
        return (accumulated + (value == null ? 0 : value.hashCode())) * multiplier;
    }

    public static int hashBooleanCombine(int accumulated, int multiplier, boolean value) {
        return (accumulated + Boolean.hashCode(value)) * multiplier;
    }
}
