/*
 * Builds the standard Base64 alphabet once, at class load, and publishes the data field of a
 * Base64Source wrapping Utf8Codec.encode of that text.
 */
package com.quavadex.launcher;

public abstract class Base64Tables {
    public static final byte[] alphabetBytes;

    static {
        String standard = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        Base64Source bytes = new Base64Source(Utf8Codec.encode(standard));
        bytes.text = standard;
        alphabetBytes = bytes.data;
        Utf8Codec.encode("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
