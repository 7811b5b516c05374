/*
 * Single-method interface whose get returns a value as an Object.
 */
package com.quavadex.launcher;

public interface ValueProvider {
    Object get();
}
