package com.quavadex.launcher;

/**
 * Builds names such as thread names from a prefix and a number.
 */
public final class NameUtils {
    private NameUtils() {
    }

    /** e.g. ("ExoPlayer:MediaCodecAsyncAdapter:", 3) gives "ExoPlayer:MediaCodecAsyncAdapter:3". */
    public static String concat(String prefix, int id) {
        return prefix + id;
    }
}
