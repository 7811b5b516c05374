package com.quavadex.launcher;

/**
 * The input a page seeker reads from.
 */
public interface InputReader {
}
