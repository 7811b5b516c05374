/*
 * Lookup table sized by the count of Kind constants, mapping slots 0, 1 and 2 to case labels 1, 2
 * and 3; any other slot stays 0.
 */
package com.quavadex.launcher;

public abstract class EnumSwitchMapHolder {
    public static final int[] $SwitchMap$com$streamer$launcher$Kind;

    static {
        int[] is = new int[Kind.values().length];
        try {
            is[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[2] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$streamer$launcher$Kind = is;
    }
}
