package com.quavadex.launcher;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

/**
 * A value made on first use by its factory, once, under a lock; later calls return the same value.
 */
public final class LazyProvider implements Lazy {
    private Function0 factory;
    private volatile Object value;
    private volatile boolean initialized;

    public LazyProvider(Function0 factory) {
        this.factory = factory;
    }

    @Override
    public final Object getValue() {
        if (initialized) {
            return value;
        }
        synchronized (this) {
            if (!initialized) {
                value = factory.invoke();
                initialized = true;
                // The factory is dropped so that what it captured can be collected.
                factory = null;
            }
            return value;
        }
    }

    public final Object get() {
        return getValue();
    }

    @Override
    public final boolean isInitialized() {
        return initialized;
    }

    @Override
    public final String toString() {
        return initialized ? String.valueOf(value) : "Lazy value not initialized yet.";
    }
}
