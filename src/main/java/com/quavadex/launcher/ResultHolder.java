package com.quavadex.launcher;

/**
 * A value computed on one thread and handed to a callback on another.
 */
public final class ResultHolder {
    public Object value;

    public ResultHolder(Object value) {
        this.value = value;
    }
}
