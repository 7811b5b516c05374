package com.quavadex.launcher;

/**
 * Marks spanned caption text as spoken by the named speaker (a WebVTT voice span).
 */
public final class SpeakerSpan {
    public static final String KEY_NAME = Integer.toString(0, 36);

    public final String name;

    public SpeakerSpan(String name) {
        this.name = name;
    }
}
