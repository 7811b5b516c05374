/*
 * Parses decimal integers by accumulating digits as a negative long and negating at the end, then
 * narrows to int by a range check; every parse variant simply delegates to toIntOrNull.
 */
package com.quavadex.launcher;

/**
 * Kotlin's toIntOrNull/toLongOrNull: a decimal number with an optional sign, else null (no
 * spaces, no overflow).
 */
public final class IntParser {

    private IntParser() {
    }

    public static Integer toIntOrNull(String s) {
        Long value = toLongOrNull(s);
        // Values outside int range, such as "2147483648", return null instead of wrapping around.
        if (value == null || value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            return null;
        }
        return Integer.valueOf(value.intValue());
    }

    public static Long toLongOrNull(String s) {
        int length = s.length();
        // Empty input and a lone sign both yield null rather than zero.
        if (length == 0) {
            return null;
        }
        int start = 0;
        boolean negative = false;
        char first = s.charAt(0);
        if (first == '-' || first == '+') {
            if (length == 1) {
                return null;
            }
            negative = first == '-';
            start = 1;
        }
        long result = 0;
        for (int i = start; i < length; i++) {
            int digit = Character.digit(s.charAt(i), 10);
            if (digit < 0) {
                return null;
            }
            // Accumulates negatively so that Long.MIN_VALUE fits.
            if (result < (Long.MIN_VALUE + digit) / 10) {
                return null;
            }
            // Example: for "-12", result goes 0, then -1, then -1*10-2 = -12, and stays negative
            // because the sign was '-'.
            result = result * 10 - digit;
        }
        if (!negative) {
            // A positive input of magnitude exactly 2^63 lands on Long.MIN_VALUE, which has no
            // positive counterpart, so "9223372036854775808" returns null while
            // "-9223372036854775808" parses.
            if (result == Long.MIN_VALUE) {
                return null;
            }
            result = -result;
        }
        return Long.valueOf(result);
    }

    public static Integer parse(String s) {
        return toIntOrNull(s);
    }

    public static Integer parseInt(String s) {
        return toIntOrNull(s);
    }

    public static Integer parseIntOrNull(String s) {
        return toIntOrNull(s);
    }

    public static Integer parseOrNull(String s) {
        return toIntOrNull(s);
    }
}
