package com.quavadex.launcher;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The text encoding used on the wire by the LocalSend server: UTF-8.
 */
public final class TextEncoding {
    public static final Charset DEFAULT = StandardCharsets.UTF_8;

    private TextEncoding() {
    }
}
