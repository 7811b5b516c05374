package com.quavadex.launcher;

/**
 * A function object that knows how many arguments it takes.
 */
public interface Counted {
    int getArity();
}
