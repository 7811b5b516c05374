package com.quavadex.launcher;

/**
 * A function of two arguments (e.g. the segment factory: id and previous segment).
 */
public interface TwoArgFunction {
    Object apply(Object first, Object second);
}
