package com.quavadex.launcher;

import java.io.Serializable;

/**
 * A LazyValue over a Serializable provider; it is Serializable itself.
 */
public final class SerializableLazyValue extends LazyValue implements Serializable {
    public SerializableLazyValue(ValueProvider provider) {
        super(provider);
    }
}
