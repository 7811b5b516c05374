package com.quavadex.launcher;

/**
 * Marks a value that is written to and restored from a Bundle by a bundler elsewhere.
 */
public interface BundleConvertible {
}
