/*
 * Supplier wrapper that calls the delegate at most once and caches the result for all later calls.
 */
package com.quavadex.launcher;

import java.io.Serializable;

public final class MemoizingSupplier implements ValueProvider, Serializable {
    public final transient Object lock = new Object();
    public final ValueProvider delegate;
    public transient volatile boolean initialized;
    public transient Object value;

    public MemoizingSupplier(ValueProvider valueProvider) {
        this.delegate = valueProvider;
    }

    @Override
    public final Object get() {
        // Double-checked locking: the volatile flag is set only after value is stored, so a thread
        // that sees true also sees the value and skips the lock.
        if (!this.initialized) {
            Object monitor = this.lock;
            synchronized (monitor) {
                if (!this.initialized) {
                    // A null result is cached too, because the flag, not the value, marks the call
                    // as done.
                    Object result = this.delegate.get();
                    this.value = result;
                    this.initialized = true;
                    return result;
                }
            }
        }
        return this.value;
    }

    @Override
    public final String toString() {
        Object description;
        StringBuilder sb = new StringBuilder("Suppliers.memoize(");
        // Before the first get, this shows the delegate; after it, it shows the cached value.
        if (this.initialized) {
            description = "<supplier that returned " + this.value + ">";
        } else {
            description = this.delegate;
        }
        sb.append(description);
        sb.append(")");
        return sb.toString();
    }
}
