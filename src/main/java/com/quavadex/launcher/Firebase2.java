package com.quavadex.launcher;

/**
 * Type of the fold state that OperatorFunction kind 4 passes through unchanged.
 */
public interface Firebase2 {
}
