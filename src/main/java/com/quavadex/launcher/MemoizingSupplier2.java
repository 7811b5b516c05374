/*
 * Lazily calls the wrapped ValueProvider once and caches its result. After that first get,
 * delegate is set to the UNSET sentinel, which marks the value as ready.
 */
package com.quavadex.launcher;

public final class MemoizingSupplier2 implements ValueProvider {
    public static final ConstantSupplier UNSET = new ConstantSupplier(3);
    public final Object lock = new Object();
    public volatile ValueProvider delegate;
    public Object value;

    public MemoizingSupplier2(ValueProvider valueProvider) {
        this.delegate = valueProvider;
    }

    @Override // com.quavadex.launcher.ValueProvider
    public final Object get() {
        // Double-checked locking: the volatile delegate is read without the lock. value is written
        // before the volatile write of UNSET, so any thread that sees UNSET also sees value.
        if (this.delegate != UNSET) {
            synchronized (this.lock) {
                if (this.delegate != UNSET) {
                    Object obj = this.delegate.get();
                    this.value = obj;
                    // Replacing the delegate releases it after its one use.
                    this.delegate = UNSET;
                    return obj;
                }
            }
        }
        return this.value;
    }

    @Override
    public final String toString() {
        Object obj = this.delegate;
        // Once computed, the cached value is shown in place of the delegate.
        if (obj == UNSET) {
            obj = "<supplier that returned " + this.value + ">";
        }
        return "Suppliers.memoize(" + obj + ")";
    }
}
