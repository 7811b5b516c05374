package com.quavadex.launcher;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Null-safe equality, and the watched-set key helpers: the normalized title forms that WatchedData looks up in its title sets
 * (lowercased, only a-z and 0-9 kept; the title-year form adds " (year)").
 */
public final class Intrinsics {
    private static final Pattern NON_ALPHA_NUM = Pattern.compile("[^a-z0-9]");

    private Intrinsics() {
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static String titleKey(String title) {
        String lower = title.trim().toLowerCase(Locale.ROOT);
        return NON_ALPHA_NUM.matcher(lower).replaceAll("");
    }

    public static String titleYearKey(String title, Integer year) {
        return titleKey(title) + " (" + year + ")";
    }
}
