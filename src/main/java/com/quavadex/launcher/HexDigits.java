package com.quavadex.launcher;

import java.util.Arrays;

/** Maps ASCII digits and letters to their base-36 value; every other character maps to -1. */
public abstract class HexDigits {
    public static final byte[] HEX_VALUES;

    static {
        // The 128 entries cover ASCII only. Indexing with a char of 128 or above throws
        // ArrayIndexOutOfBoundsException, so callers must range-check first.
        final byte[] table = new byte[32 * 4];
        Arrays.fill(table, (byte) -1);
        for (int i = 0; i < 10; i++) {
            table['0' + i] = (byte) i;
        }
        for (int i = 0; i < 26; i++) {
            table['A' + i] = (byte) (10 + i);
            table['a' + i] = (byte) (10 + i);
        }
        HEX_VALUES = table;
    }
}
