package com.quavadex.launcher;

/**
 * A function from one value to another (a key function, a list element transform).
 */
public interface Transformer {
    Object apply(Object input);
}
