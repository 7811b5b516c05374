package com.quavadex.launcher;

/**
 * Constants of the running VM read when the coroutine dispatchers start: the processor count.
 */
public final class RuntimeConstants {
    public static final int value = Runtime.getRuntime().availableProcessors();

    private RuntimeConstants() {
    }
}
