package com.quavadex.launcher;

import java.util.Random;

/**
 * Thread-local holder that gives each thread its own java.util.Random.
 */
public final class RandomThreadLocal extends ThreadLocal {
    public final int kind;

    public RandomThreadLocal(int kind) {
        this.kind = kind;
    }

    @Override
    protected final Object initialValue() {
        return new Random();
    }
}
