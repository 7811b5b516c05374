package com.quavadex.launcher;

/**
 * StringBuilder steps of the generated toString methods: start a builder with five parts, then
 * append the last parts and build.
 */
public final class MessageBuilder {

    private MessageBuilder() {
    }

    public static StringBuilder concat(String a, String b, String c, String d, String e) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        sb.append(e);
        return sb;
    }

    public static StringBuilder builderOf(String a, String b, String c, String d, String e) {
        return concat(a, b, c, d, e);
    }

    public static StringBuilder newBuilder(String a, String b, String c, String d, String e) {
        return concat(a, b, c, d, e);
    }

    /** Appends a then b and returns the whole text. */
    public static String appendAndBuild(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static String build(StringBuilder sb, String a, String b) {
        return appendAndBuild(sb, a, b);
    }

    public static String finish(StringBuilder sb, String a, String b) {
        return appendAndBuild(sb, a, b);
    }
}
