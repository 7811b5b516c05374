/*
 * Declares a MathUtils subclass with no behaviour of its own, shared as one instance.
 */
package com.quavadex.launcher;

public final class NoOpChainCleaner extends MathUtils {
    public static final NoOpChainCleaner instance = new NoOpChainCleaner();

    public NoOpChainCleaner() {
        super(0);
    }
}
