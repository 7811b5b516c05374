package com.quavadex.launcher;

/**
 * The format of queued samples; NONE stands for no format seen yet.
 */
public final class SampleFormat {
    public static final SampleFormat NONE = new SampleFormat();
}
