package com.quavadex.launcher;

/**
 * A unique marker value, compared by identity; its text is its name.
 */
public final class SemaphoreToken {
    public final String name;

    public SemaphoreToken(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return '<' + name + '>';
    }
}
