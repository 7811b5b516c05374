package com.quavadex.launcher;

/**
 * A value made by its provider on first use, then kept. Concurrent first calls make it once.
 */
public class LazyValue {
    private ValueProvider provider;
    private volatile Object value;
    private volatile boolean initialized;

    public LazyValue(ValueProvider provider) {
        this.provider = provider;
    }

    public final Object getValue() {
        if (!this.initialized) {
            synchronized (this) {
                if (!this.initialized) {
                    this.value = this.provider.get();
                    this.initialized = true;
                    // The provider is no longer needed once the value exists.
                    this.provider = null;
                }
            }
        }
        return this.value;
    }

    public final Object get() {
        return getValue();
    }
}
