package com.quavadex.launcher;

/**
 * More outlined helpers beside FilterModeKt (whose members it inherits): string joins, the
 * 31-multiplier hash steps of the data classes and static-init index checks.
 */
public final class LauncherUtils2 extends FilterModeKt {

    private LauncherUtils2() {
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static String concatStrings(String a, String b) {
        return a + b;
    }

    public static String join(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }

    public static String concatInt(String prefix, int value) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static String concatWithInt(String prefix, int value) {
        return new StringBuilder(prefix).append(value).toString();
    }

    /**
     * Adds value to acc and multiplies by multiplier.
     */
    public static int hashInt(int value, int acc, int multiplier) {
        return (Integer.hashCode(value) + acc) * multiplier;
    }

    /**
     * Adds the string's hash (0 for null) to acc and multiplies by multiplier.
     */
    public static int hashString(int acc, int multiplier, String str) {
        return ((str == null ? 0 : str.hashCode()) + acc) * multiplier;
    }

    public static int hashStep(int acc, int multiplier, String str) {
        return hashString(acc, multiplier, str);
    }

    public static int hashBoolean(int acc, int multiplier, boolean value) {
        return (Boolean.hashCode(value) + acc) * multiplier;
    }

    /**
     * Hash of an enum stored as its 1-based ordinal code.
     */
    public static int enumHashCode(int code) {
        return Integer.hashCode(code);
    }

    /**
     * The 0-based ordinal of an enum stored as its 1-based code.
     */
    public static int ordinalOf(int code) {
        return toZeroBased(code);
    }

    public static void of(int i, int i2, int i3, int i4, int i5) {
        validateFiveInts(i, i2, i3, i4, i5);
    }

    public static void prepareIndices(int i, int i2, int i3, int i4, int i5) {
        validateFiveInts(i, i2, i3, i4, i5);
    }
}
