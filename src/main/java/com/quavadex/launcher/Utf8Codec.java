package com.quavadex.launcher;

import java.nio.charset.StandardCharsets;

/**
 * UTF-8 encoding of strings to bytes.
 */
public final class Utf8Codec {
    private Utf8Codec() {
    }

    public static byte[] encode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
