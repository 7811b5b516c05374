package com.quavadex.launcher;

/**
 * String tests with an ignore-case flag: prefix, containment, equality and literal replace.
 */
public final class StringExt {

    private StringExt() {
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        if (!ignoreCase) {
            return s.startsWith(prefix);
        }
        return s.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    /** True when phrase occurs anywhere in text. */
    public static boolean matchesPhrase(String text, String phrase, boolean ignoreCase) {
        return StringUtils.contains(text, phrase, ignoreCase);
    }

    /** True when text is non-null and holds term, ignoring case. */
    public static boolean containsTerm(String text, String term) {
        return text != null && StringUtils.contains(text, term, true);
    }

    /** Equal ignoring case. */
    public static boolean matches(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean T(String a, String b) {
        return matches(a, b);
    }

    /** Replaces every occurrence of target (literally) with replacement. */
    public static String replace(String s, String target, String replacement) {
        return s.replace(target, replacement);
    }
}
