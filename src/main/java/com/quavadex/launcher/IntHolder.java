package com.quavadex.launcher;

/**
 * A mutable int shared by reference between a screen and its listeners.
 */
public final class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
