package com.quavadex.launcher;

/**
 * A mutable long, for totals summed inside a loop and read afterwards.
 */
public final class LongHolder {
    public long value;
}
