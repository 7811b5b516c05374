package com.quavadex.launcher;

/**
 * The reflection factory: without Kotlin reflection, references stand for themselves and
 * lambdas are described by their class.
 */
public final class Debug {
    public static final Debug instance = new Debug();
    public static final Debug INSTANCE = instance;

    private Debug() {
    }
}
