package com.quavadex.launcher;

/**
 * A LazyValue over a provider that is not Serializable.
 */
public final class SimpleLazyValue extends LazyValue {
    public SimpleLazyValue(ValueProvider provider) {
        super(provider);
    }
}
