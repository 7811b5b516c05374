package com.quavadex.launcher;

import java.util.concurrent.Executors;

/**
 * Creates a shared executor on first use, picked by kind: 8 is the Simkl watched-data pool (two
 * "SimklWatched-SingleFlight" daemon threads).
 */
public final class ExecutorSupplier implements ValueProvider {
    public final int kind;

    public ExecutorSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        return Executors.newFixedThreadPool(2, new NamedThreadFactory(10));
    }
}
