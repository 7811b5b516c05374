package com.quavadex.launcher;

/**
 * A two-argument function (a suspending block takes its receiver and its continuation).
 */
public interface BinaryFunction {
    Object apply(Object first, Object second);
}
