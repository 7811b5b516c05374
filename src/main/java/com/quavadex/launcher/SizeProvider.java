/*
 * Declares a single int size() query.
 */
package com.quavadex.launcher;

public interface SizeProvider {
    int size();
}
