package com.quavadex.launcher;

/**
 * Case conversion that changes only the ASCII letters A-Z, whatever the device locale.
 */
public final class CaseUtils {
    private CaseUtils() {
    }

    public static String toLowerCase(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c >= 'A' && c <= 'Z') {
                chars[i] = (char) (c + ('a' - 'A'));
            }
        }
        return new String(chars);
    }
}
