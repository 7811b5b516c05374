package com.quavadex.launcher;

/**
 * Case conversion of ASCII letters only; every other character is kept, whatever the locale.
 */
public final class AsciiUtil {
    private AsciiUtil() {
    }

    public static String toLowerCase(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c >= 'A' && c <= 'Z') {
                chars[i] = (char) (c + 32);
            }
        }
        return new String(chars);
    }
}
