package com.quavadex.launcher;

import java.util.Locale;

/**
 * Small text builders for status lines: lowercasing with a fixed locale, "prefix + number +
 * suffix", and joining pieces into one string.
 */
public final class TextHelper {
    private TextHelper() {
    }

    /** text lowercased with locale (the first argument is the same locale, kept by the callers). */
    public static String lowercase(Locale unused, String text, Locale locale) {
        return text.toLowerCase(locale);
    }

    public static String wrap(int number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
