package com.quavadex.launcher;

/**
 * A test on single characters, e.g. the delimiters a splitter cuts at.
 */
public interface CharPredicate {
    boolean matches(char c);
}
