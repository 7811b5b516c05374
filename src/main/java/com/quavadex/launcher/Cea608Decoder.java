package com.quavadex.launcher;

/**
 * Constants of CEA-608 closed captions.
 */
public final class Cea608Decoder {
    /**
     * Text colours of the mid-row/preamble style codes 0-6: white, green, blue, cyan, red, yellow,
     * magenta (opaque ARGB).
     */
    public static final int[] STYLE_COLORS = {-1, -16711936, -16776961, -16711681, -65536, -256, -65281};

    private Cea608Decoder() {
    }
}
