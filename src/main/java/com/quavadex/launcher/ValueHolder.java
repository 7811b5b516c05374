package com.quavadex.launcher;

/**
 * A mutable box for one value, shared between the code that sets it and the code that reads it
 * later.
 */
public final class ValueHolder {
    public Object value;

    public ValueHolder() {
    }

    public ValueHolder(Object value) {
        this.value = value;
    }

    public final Object currentValue() {
        return this.value;
    }
}
