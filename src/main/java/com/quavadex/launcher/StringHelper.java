package com.quavadex.launcher;

/**
 * Small string steps: blank check, concatenation, wrapping a value in two texts, and the
 * 31-multiplier hash steps of data classes.
 */
public final class StringHelper {

    private StringHelper() {
    }

    public static boolean isBlank(String s) {
        return StringUtils.isBlank(s);
    }

    public static String concat(String prefix, int value) {
        return prefix + value;
    }

    public static String wrap(String prefix, String value, String suffix) {
        return prefix + value + suffix;
    }

    public static int hashString(int acc, int multiplier, String str) {
        return LauncherUtils2.hashString(acc, multiplier, str);
    }

    public static int hashBoolean(int acc, int multiplier, boolean value) {
        return LauncherUtils2.hashBoolean(acc, multiplier, value);
    }
}
