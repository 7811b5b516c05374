package com.quavadex.launcher;

/**
 * Starts a StringBuilder with five pieces, as the generated toString methods do:
 * of("Foo(a=", a, ", b=", b, ", c=") gives "Foo(a=<a>, b=<b>, c=".
 */
public final class StringBuilders {
    private StringBuilders() {
    }

    public static StringBuilder of(String first, Object firstValue, String second, Object secondValue, String third) {
        StringBuilder sb = new StringBuilder();
        sb.append(first);
        sb.append(firstValue);
        sb.append(second);
        sb.append(secondValue);
        sb.append(third);
        return sb;
    }
}
