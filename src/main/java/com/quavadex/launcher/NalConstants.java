package com.quavadex.launcher;

/**
 * Constants of H.264/H.265 NAL unit streams.
 */
public final class NalConstants {
    /** The Annex B start code that precedes each NAL unit: 00 00 00 01. */
    public static final byte[] START_CODE = {0, 0, 0, 1};

    private NalConstants() {
    }
}
