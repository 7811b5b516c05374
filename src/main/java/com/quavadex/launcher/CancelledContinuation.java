/*
 * Represents a continuation that finished by cancellation, as a kind of exceptional completion,
 * with an int resumed flag that is updated atomically.
 */
package com.quavadex.launcher;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class CancelledContinuation extends CompletedExceptionally {
    public static final AtomicIntegerFieldUpdater resumedUpdater = AtomicIntegerFieldUpdater.newUpdater(CancelledContinuation.class, "_resumed$volatile");
    // Looked up by name through resumedUpdater.
    private volatile int _resumed$volatile = 0;

    public CancelledContinuation(Continuation continuation, Throwable cause, boolean z) {
        // A null cause becomes a CancellationException naming the continuation; z is passed
        // through to the parent unchanged.
        super(cause == null ? new CancellationException("Continuation " + continuation + " was cancelled normally") : cause, z);
    }
}
