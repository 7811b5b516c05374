package com.quavadex.launcher;

/**
 * Fold state over context elements: combine takes in one more element and returns the state to
 * carry on with.
 */
public interface ElementAccumulator {
    Object combine(ContextEntry element);
}
