/*
 * Forwards prefix tests to StringExt and wraps two String methods; only equalsIgnoreCase adds
 * logic of its own.
 */
package com.quavadex.launcher;

/**
 * Prefix test with an ignore-case flag, char replacement and case-insensitive equality.
 */
public final class StringMatcher {

    private StringMatcher() {
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        return StringExt.startsWith(s, prefix, ignoreCase);
    }

    public static String replaceChar(String s, char oldChar, char newChar) {
        return s.replace(oldChar, newChar);
    }

    /**
     * Two nulls count as equal, but a null and a non-null string do not.
     */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
